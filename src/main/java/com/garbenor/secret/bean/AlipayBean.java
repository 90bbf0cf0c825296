package com.garbenor.secret.bean;

/**
 * Reply to a pay order: data carries the Alipay order string and the WeChat pay fields.
 */
public class AlipayBean {
    public int code;
    public String msg;
    public OrderPayBean data;

    public OrderPayBean getData() {
        return data;
    }
}
