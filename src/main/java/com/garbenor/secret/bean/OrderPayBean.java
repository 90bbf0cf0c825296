package com.garbenor.secret.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An order to pay: orderInfo is the Alipay order string; the other fields are the WeChat pay request.
 */
public class OrderPayBean implements Serializable {
    public String orderInfo;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    @SerializedName("package")
    public String packageValue;
    public String sign;

    public String getOrderInfo() {
        return orderInfo;
    }
}
