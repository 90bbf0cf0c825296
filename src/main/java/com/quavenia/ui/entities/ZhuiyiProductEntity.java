/*
 * Holds one product line of an order (name, image URL, unit price, quantity, amount actually paid
 * and description) as a Serializable bean whose public fields are also reached through getters and
 * setters. ZhuiyiProductOrderEntity keeps a list of these as its items.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;

public class ZhuiyiProductEntity implements Serializable{

    /**
     * 商品名称
     */
    public String productName;

    /**
     * 商品主图
     */
    public String productImgUrl;

    /**
     * 商品单价
     */
    public String productPrice;

    /**
     * 商品数量
     */
    public int productNum;

    /**
     * 商品实付款
     */
    public String productActualPayment;


    /**
     * 商品描述
     */
     public String productdescription;

    /**
     * Price and paid amount are both text, so no arithmetic or rounding happens here; any currency
     * formatting arrives with the value itself.
     */
    public String getProductActualPayment() {
        return productActualPayment;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Quantity is an int that stays 0 when never set; it is independent of the order-level total
     * count.
     */
    public int getProductNum() {
        return productNum;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductdescription() {
        return productdescription;
    }

    public void setProductActualPayment(String productActualPayment) {
        this.productActualPayment = productActualPayment;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductdescription(String productdescription) {
        this.productdescription = productdescription;
    }

    @Override
    public String toString() {
        // Lists all six fields without quotes, so a string that was never set prints as null and
        // an empty one prints as nothing.
        return "ZhuiyiProductEntity{" +
                "productName=" + productName +
                ", productImgUrl=" + productImgUrl +
                ", productPrice=" + productPrice +
                ", productNum=" + productNum +
                ", productActualPayment=" + productActualPayment +
                ", productdescription=" + productdescription +
                '}';
    }

}
