// Stands in for the app's Smack fork's WorkgroupInvitation (it replaces Smack 4.1.9's class of
// the same name): the invitation to the chat room of a customer-service session, with the
// members the fork added, the sub-organisation and the invitation type (e.g. "recall").
package org.jivesoftware.smackx.workgroup;

import java.util.List;
import java.util.Map;

public class WorkgroupInvitation {
    private final String uniqueID;
    private final String sessionID;
    private final String groupChatName;
    private final String issuingWorkgroupName;
    private final String messageBody;
    private final String invitationSender;
    private final Map<String, List<String>> metaData;
    private final String suborgId;
    private final String type;

    public WorkgroupInvitation(String invitee, String roomName, String workgroupName, String sessionID, String messageBody,
                               String sender, Map<String, List<String>> metaData, String suborgId, String type) {
        this.uniqueID = invitee;
        this.sessionID = sessionID;
        this.groupChatName = roomName;
        this.issuingWorkgroupName = workgroupName;
        this.messageBody = messageBody;
        this.invitationSender = sender;
        this.metaData = metaData;
        this.suborgId = suborgId;
        this.type = type;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getGroupChatName() {
        return groupChatName;
    }

    public String getWorkgroupName() {
        return issuingWorkgroupName;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getInvitationSender() {
        return invitationSender;
    }

    public Map<String, List<String>> getMetaData() {
        return metaData;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public String getType() {
        return type;
    }
}
