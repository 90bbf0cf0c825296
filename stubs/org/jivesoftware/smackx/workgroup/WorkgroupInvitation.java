// Stands in for the app's Smack fork's WorkgroupInvitation (it replaces Smack 4.1.9's class of
// the same name): the invitation to the chat room of a customer-service session, with the
// members the fork added, the sub-organisation and the invitation type (e.g. "recall").
package org.jivesoftware.smackx.workgroup;

public class WorkgroupInvitation {
    private final String groupChatName;
    private final String issuingWorkgroupName;
    private final String suborgId;
    private final String type;

    public WorkgroupInvitation(String roomName, String workgroupName, String suborgId, String type) {
        this.groupChatName = roomName;
        this.issuingWorkgroupName = workgroupName;
        this.suborgId = suborgId;
        this.type = type;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public String getWorkgroupName() {
        return issuingWorkgroupName;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public String getType() {
        return type;
    }
}
