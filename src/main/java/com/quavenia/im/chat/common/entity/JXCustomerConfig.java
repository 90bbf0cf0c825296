package com.quavenia.im.chat.common.entity;

/**
 * The visitor's profile handed to customer service: the app's user id as cid, name, phone, sex
 * and location.
 */
public class JXCustomerConfig {
    public String cid;
    public String name;
    public String phone;
    public int sex = -1;
    public String address;
    public String city;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
