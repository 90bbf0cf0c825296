package com.quavenia.im.chat.mcs.entity;

/**
 * A workgroup and optionally one agent in it; the routes table maps a route to its alternative,
 * so two routes are equal when both JIDs are equal.
 */
public class WorkgroupRoute {
    public String workgroupJid;
    public String agentJid;

    public WorkgroupRoute() {
    }

    public WorkgroupRoute(String workgroupJid, String agentJid) {
        this.workgroupJid = workgroupJid;
        this.agentJid = agentJid;
    }

    public String getWorkgroupJid() {
        return workgroupJid;
    }

    public void setWorkgroupJid(String workgroupJid) {
        this.workgroupJid = workgroupJid;
    }

    public String getAgentJid() {
        return agentJid;
    }

    public void setAgentJid(String agentJid) {
        this.agentJid = agentJid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WorkgroupRoute)) return false;
        WorkgroupRoute other = (WorkgroupRoute) o;
        return (workgroupJid == null ? other.workgroupJid == null : workgroupJid.equals(other.workgroupJid))
                && (agentJid == null ? other.agentJid == null : agentJid.equals(other.agentJid));
    }

    @Override
    public int hashCode() {
        return (workgroupJid == null ? 0 : workgroupJid.hashCode()) * 31 + (agentJid == null ? 0 : agentJid.hashCode());
    }

    @Override
    public String toString() {
        return "WorkgroupRoute{" + workgroupJid + ", " + agentJid + "}";
    }
}
