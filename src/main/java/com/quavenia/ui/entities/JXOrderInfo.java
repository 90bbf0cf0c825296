/*
 * Holds one order summary (id, creation time, store id, name and logo URL, product URL and paid
 * price) as a Serializable bean whose public fields can be read and written directly or through
 * the getters and setters.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;

public class JXOrderInfo implements Serializable{

    public String OrderId;
    public String orderCreatTime;
    public String StoreId;
    public String StoreName;
    public String StoreLogoUrl;
    public String ProdUrl;
    public double OrderPayPrice;

    public String getOrderCreatTime() {
        return orderCreatTime;
    }

    public String getOrderId() {
        return OrderId;
    }

    public double getOrderPayPrice() {
        return OrderPayPrice;
    }

    public String getProdUrl() {
        return ProdUrl;
    }

    public String getStoreId() {
        return StoreId;
    }

    public String getStoreLogoUrl() {
        return StoreLogoUrl;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setOrderCreatTime(String orderCreatTime) {
        this.orderCreatTime = orderCreatTime;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    /**
     * Takes an int, which Java widens into the double field, e.g. 12 is stored as 12.0; a
     * fractional price can only be written through the public field.
     */
    public void setOrderPayPrice(int orderPayPrice) {
        OrderPayPrice = orderPayPrice;
    }

    public void setProdUrl(String prodUrl) {
        ProdUrl = prodUrl;
    }

    public void setStoreId(String storeId) {
        StoreId = storeId;
    }

    public void setStoreLogoUrl(String storeLogoUrl) {
        StoreLogoUrl = storeLogoUrl;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    @Override
    public String toString() {
        // Prints only creation time, id, price and product URL; the three store fields are left
        // out, and unset strings appear as null.
        return "JXOrderInfo{" +
                "orderCreatTime='" + orderCreatTime + '\'' +
                ", OrderId='" + OrderId + '\'' +
                ", OrderPayPrice=" + OrderPayPrice +
                ", ProdUrl='" + ProdUrl + '\'' +
                '}';
    }
}
