package com.quavenia.im.chat.mcs.entity;

/**
 * The visitor's own agent: the agent's JID node and the workgroup node it serves in.
 */
public class ExclusiveAgent {
    public String agentNode;
    public String workgroupNode;

    public ExclusiveAgent(String agentNode, String workgroupNode) {
        this.agentNode = agentNode;
        this.workgroupNode = workgroupNode;
    }

    public String getAgentNode() {
        return agentNode;
    }

    public String getWorkgroupNode() {
        return workgroupNode;
    }
}
