/*
 * Holds one product order for display: shop, order id, times, status, trade type, its
 * ZhuiyiProductEntity items and totals, as a Serializable bean with public fields plus getters and
 * setters. Status is kept as one of the string codes below and trade type as an int code, and
 * neither setter validates its input. getProductList substitutes an empty list when none is set,
 * while toString prints the raw field.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZhuiyiProductOrderEntity implements Serializable{

    /**
     * Status values for orderStatus, stored as plain strings; setOrderStatus accepts any string,
     * so these must be matched exactly in spelling and case.
     */
    public static final String ORDER_STATUS_WAIT_BUYER_PAY = "WAIT_BUYER_PAY";//等待买家付款
    public static final String ORDER_STATUS_WAIT_SELLER_SEND_GOODS = "WAIT_SELLER_SEND_GOODS";//等待卖家发货
    public static final String ORDER_STATUS_WAIT_BUYER_CONFIRM_GOODS = "WAIT_BUYER_CONFIRM_GOODS";//等待买家确认收货
    public static final String ORDER_STATUS_TRADE_BUYER_SIGNED = "TRADE_BUYER_SIGNED";//买家签收
    public static final String ORDER_STATUS_TRADE_CLOSED = "TRADE_CLOSED";//交易关闭
    /**
     * Trade-type codes 1 to 5 for orderTradeType, matching the inline list on that field; a field
     * never set stays 0, which is none of them.
     */
    public static final int ORDER_TRADE_TYPE_VIRTUAL = 1;//虚拟
    public static final int ORDER_TRADE_TYPE_HAITAO = 2;//海淘
    public static final int ORDER_TRADE_TYPE_MERCHANT = 3;//商家
    public static final int ORDER_TRADE_TYPE_SELF_OPERATED = 4;//自营
    public static final int ORDER_TRADE_TYPE_JD = 5;//京东

    /**
     * 商店Id
     */
    public String shopId;

    /**
     * 商店名称
     */
    public String shopName;

    /**
     * 订单id
     */
    public String orderId;

    /**
     * 下单时间
     */
    public String orderTime;

    /**
     * 订单状态
     */
    public String orderStatus;

    /**
     * 订单交易类型
     */
    public int orderTradeType;//1虚拟、2海淘、3商家、4自营、5京东

    /**
     * 订单支付时间
     */
    public String orderPayTime;

    /**
     * 订单收货时间
     */
    public String orderSignTime;

    /**
     * 商品列表
     */
    public List<ZhuiyiProductEntity> productList;

    /**
     * 订单实付款
     */
    public String orderTotalPay;

    /**
     * 订单商品数
     */
    public int productTotalNum;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPayTime() {
        return orderPayTime;
    }

    public String getOrderSignTime() {
        return orderSignTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    /**
     * Total paid is kept as text and set on its own; it is not computed from the prices in
     * productList.
     */
    public String getOrderTotalPay() {
        return orderTotalPay;
    }

    public int getOrderTradeType() {
        return orderTradeType;
    }

    /**
     * Returns a new empty ArrayList when productList is null, so callers can iterate without a
     * null check; items added to that substitute are not kept unless it is passed to
     * setProductList.
     */
    public List<ZhuiyiProductEntity> getProductList() {
        if (productList == null) {
            return new ArrayList<>();
        }
        return productList;
    }

    /**
     * Set independently of productList; nothing here sums productNum over the items, so the two
     * can disagree.
     */
    public int getProductTotalNum() {
        return productTotalNum;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderPayTime(String orderPayTime) {
        this.orderPayTime = orderPayTime;
    }

    public void setOrderSignTime(String orderSignTime) {
        this.orderSignTime = orderSignTime;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderTotalPay(String orderTotalPay) {
        this.orderTotalPay = orderTotalPay;
    }

    public void setOrderTradeType(int orderTradeType) {
        this.orderTradeType = orderTradeType;
    }

    public void setProductList(List<ZhuiyiProductEntity> productList) {
        this.productList = productList;
    }

    public void setProductTotalNum(int productTotalNum) {
        this.productTotalNum = productTotalNum;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @Override
    public String toString() {
        // Prints productList through List.toString, which calls each ZhuiyiProductEntity.toString;
        // an unset list prints as null rather than as the empty substitute from getProductList.
        return "ZhuiyiProductOrderEntity{" +
                "shopId=" + shopId +
                ", shopName=" + shopName +
                ", orderId=" + orderId +
                ", orderTime=" + orderTime +
                ", orderStatus=" + orderStatus +
                ", orderTradeType=" + orderTradeType +
                ", orderPayTime=" + orderPayTime +
                ", orderSignTime=" + orderSignTime +
                ", productList=" + productList +
                ", orderTotalPay=" + orderTotalPay +
                ", productTotalNum=" + productTotalNum +
                '}';
    }
}
