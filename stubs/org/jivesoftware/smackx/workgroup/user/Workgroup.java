// Stands in for the app's Smack fork's Workgroup (it replaces Smack 4.1.9's class of the same
// name): the user's side of one workgroup. Joining sends a join-queue IQ through the connection
// and answers with the server's reply; departing sends Smack's DepartQueuePacket. The fork's
// members: the 9-argument joinQueue, setRquestAccepted (settles the last request, so the next
// one starts afresh) and the depart-from-server flag.
//
// join-queue as sent: <iq type="set" to="workgroup"><join-queue xmlns="http://jabber.org/protocol/workgroup"
// type="N"><queue-notifications/>[<user xmlns="http://jivesoftware.com/protocol/workgroup" id="..."/>]
// [<metadata xmlns="http://jivesoftware.com/protocol/workgroup"><value name="k">v</value>...</metadata>]
// [<channel-no>..</channel-no>][<extend-data>..</extend-data>][<request-agent>..</request-agent>]
// [<extend-data-uid>..</extend-data-uid>][<visitor-profile>..</visitor-profile>][<visitor-tags>..</visitor-tags>]
// </join-queue></iq>
package org.jivesoftware.smackx.workgroup.user;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.workgroup.MetaData;
import org.jivesoftware.smackx.workgroup.packet.DepartQueuePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Workgroup {
    private final String workgroupJID;
    private final XMPPConnection connection;
    private volatile boolean inQueue;
    private volatile boolean departFromServer;

    public Workgroup(String workgroupJID, XMPPConnection connection) {
        this.workgroupJID = workgroupJID;
        this.connection = connection;
    }

    public String getWorkgroupJID() {
        return workgroupJID;
    }

    void setInQueue(boolean inQueue) {
        this.inQueue = inQueue;
    }

    public IQ joinQueue(Map<String, Object> metadata, String userID, int type, String channelNo, String extendData,
                        String requestAgent, String extendDataWithUid, String visitorProfile, String visitorTags)
            throws XMPPException, SmackException {
        if (inQueue) {
            throw new IllegalStateException("Already in queue " + workgroupJID);
        }
        Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
        if (metadata != null) {
            for (Map.Entry<String, Object> entry : metadata.entrySet()) {
                if (entry.getValue() != null) {
                    values.put(entry.getKey(), Collections.singletonList(entry.getValue().toString()));
                }
            }
        }
        JoinQueuePacket request = new JoinQueuePacket(type, userID, values, channelNo, extendData, requestAgent,
                extendDataWithUid, visitorProfile, visitorTags);
        request.setTo(workgroupJID);
        IQ reply = connection.createPacketCollectorAndSend(request).nextResultOrThrow();
        inQueue = true;
        WorkGroupManager.getInstanceFor(connection).fireJoinedQueue(workgroupJID);
        return reply;
    }

    public void departQueue() throws SmackException.NoResponseException, XMPPException.XMPPErrorException, SmackException.NotConnectedException {
        if (!inQueue) {
            return;
        }
        DepartQueuePacket departPacket = new DepartQueuePacket(workgroupJID);
        connection.createPacketCollectorAndSend(departPacket).nextResultOrThrow();
        inQueue = false;
    }

    public void setRquestAccepted() {
        inQueue = false;
        departFromServer = false;
    }

    public boolean isIsdepartFromServer() {
        return departFromServer;
    }

    public void setIsdepartFromServer(boolean departFromServer) {
        this.departFromServer = departFromServer;
    }

    private static final class JoinQueuePacket extends IQ {
        private final int queueType;
        private final String userID;
        private final Map<String, List<String>> metadata;
        private final List<String[]> fields = new ArrayList<String[]>();

        JoinQueuePacket(int queueType, String userID, Map<String, List<String>> metadata, String channelNo, String extendData,
                        String requestAgent, String extendDataWithUid, String visitorProfile, String visitorTags) {
            super("join-queue", "http://jabber.org/protocol/workgroup");
            setType(IQ.Type.set);
            this.queueType = queueType;
            this.userID = userID;
            this.metadata = metadata;
            fields.add(new String[]{"channel-no", channelNo});
            fields.add(new String[]{"extend-data", extendData});
            fields.add(new String[]{"request-agent", requestAgent});
            fields.add(new String[]{"extend-data-uid", extendDataWithUid});
            fields.add(new String[]{"visitor-profile", visitorProfile});
            fields.add(new String[]{"visitor-tags", visitorTags});
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            xml.attribute("type", queueType);
            xml.rightAngleBracket();
            xml.emptyElement("queue-notifications");
            if (userID != null) {
                xml.halfOpenElement("user").xmlnsAttribute("http://jivesoftware.com/protocol/workgroup")
                        .attribute("id", userID).closeEmptyElement();
            }
            if (!metadata.isEmpty()) {
                xml.append(new MetaData(metadata).toXML());
            }
            for (String[] field : fields) {
                xml.optElement(field[0], field[1]);
            }
            return xml;
        }
    }
}
