package com.quavenia.im.chat.common.entity;

/**
 * The merchant (sub-organisation) a conversation is held with.
 */
public class JXTraderConfig {
    public String name;
    public String pid;
    public String logoUrl;
    public String suborgId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId;
    }
}
