// Stands in for what the app's Smack fork added: the per-connection manager of the user's
// workgroups (Smack 4.1.9 has these listeners on each Workgroup). It hands out one Workgroup per
// JID and, from the stanzas the connection receives, tells
//  - invitation listeners of a room invitation a workgroup sends (a message with a MUC invite and
//    the workgroup extension; the sub-organisation (SuborgIdExtension) and the invitation's
//    type, the metadata value "type", go with it);
//  - queue listeners of queue-status updates (position, remaining time) sent by a workgroup, of a
//    depart-queue IQ a workgroup sends (the server took the user out of the queue), and of a
//    successful join (through Workgroup.joinQueue).
package org.jivesoftware.smackx.workgroup.user;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.workgroup.MetaData;
import org.jivesoftware.smackx.workgroup.WorkgroupInvitation;
import org.jivesoftware.smackx.workgroup.WorkgroupInvitationListener;
import org.jivesoftware.smackx.workgroup.packet.QueueUpdate;
import org.jivesoftware.smackx.workgroup.packet.SuborgIdExtension;
import org.jivesoftware.smackx.workgroup.packet.WorkgroupInformation;
import org.jxmpp.util.XmppStringUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WorkGroupManager extends Manager {
    private static final String WORKGROUP_NS = "http://jabber.org/protocol/workgroup";
    private static final Map<XMPPConnection, WorkGroupManager> INSTANCES = new WeakHashMap<XMPPConnection, WorkGroupManager>();

    private final Map<String, Workgroup> workgroups = new ConcurrentHashMap<String, Workgroup>();
    private final List<WorkgroupInvitationListener> invitationListeners = new CopyOnWriteArrayList<WorkgroupInvitationListener>();
    private final List<WorkGroupQueueListener> queueListeners = new CopyOnWriteArrayList<WorkGroupQueueListener>();

    public static synchronized WorkGroupManager getInstanceFor(XMPPConnection connection) {
        WorkGroupManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new WorkGroupManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    private WorkGroupManager(XMPPConnection connection) {
        super(connection);
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
                handleInvitation((Message) stanza);
            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                return stanza instanceof Message && stanza.getExtension(WorkgroupInformation.ELEMENT_NAME, WorkgroupInformation.NAMESPACE) != null
                        && MUCUser.from(stanza) != null && MUCUser.from(stanza).getInvite() != null;
            }
        });
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza stanza) {
                handleQueueUpdate(stanza);
            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                return stanza.getExtension(QueueUpdate.ELEMENT_NAME, QueueUpdate.NAMESPACE) != null;
            }
        });
        connection.registerIQRequestHandler(new AbstractIqRequestHandler("depart-queue", WORKGROUP_NS, IQ.Type.set, IQRequestHandler.Mode.async) {
            @Override
            public IQ handleIQRequest(IQ request) {
                String workgroupJid = XmppStringUtils.parseBareJid(request.getFrom());
                Workgroup workgroup = workgroups.get(workgroupJid);
                if (workgroup != null) {
                    workgroup.setInQueue(false);
                }
                for (WorkGroupQueueListener listener : queueListeners) {
                    listener.departedQueue(workgroupJid);
                }
                return IQ.createResultIQ(request);
            }
        });
    }

    public Workgroup getWorkgroup(String workgroupJid) {
        Workgroup workgroup = workgroups.get(workgroupJid);
        if (workgroup == null) {
            workgroup = new Workgroup(workgroupJid, connection());
            Workgroup earlier = ((ConcurrentHashMap<String, Workgroup>) workgroups).putIfAbsent(workgroupJid, workgroup);
            if (earlier != null) {
                workgroup = earlier;
            }
        }
        return workgroup;
    }

    public void addInvitationListener(WorkgroupInvitationListener listener) {
        if (!invitationListeners.contains(listener)) {
            invitationListeners.add(listener);
        }
    }

    public void removeInvitationListener(WorkgroupInvitationListener listener) {
        invitationListeners.remove(listener);
    }

    public void addWorkGroupQueueListener(WorkGroupQueueListener listener) {
        if (!queueListeners.contains(listener)) {
            queueListeners.add(listener);
        }
    }

    public void removeWorkGroupQueueListener(WorkGroupQueueListener listener) {
        queueListeners.remove(listener);
    }

    void fireJoinedQueue(String workgroupJid) {
        for (WorkGroupQueueListener listener : queueListeners) {
            listener.joinedQueue(workgroupJid);
        }
    }

    private void handleInvitation(Message message) {
        WorkgroupInformation workgroupInformation = message.getExtension(WorkgroupInformation.ELEMENT_NAME, WorkgroupInformation.NAMESPACE);
        SuborgIdExtension suborg = message.getExtension(SuborgIdExtension.ELEMENT_NAME, SuborgIdExtension.NAMESPACE);
        MetaData metaData = message.getExtension(MetaData.ELEMENT_NAME, MetaData.NAMESPACE);
        Map<String, List<String>> values = metaData == null ? null : metaData.getMetaData();
        String type = values != null && values.get("type") != null && !values.get("type").isEmpty() ? values.get("type").get(0) : null;
        String workgroupJid = workgroupInformation.getWorkgroupJID();
        Workgroup workgroup = workgroups.get(workgroupJid);
        if (workgroup != null) {
            workgroup.setInQueue(false);
        }
        WorkgroupInvitation invitation = new WorkgroupInvitation(message.getFrom(), workgroupJid,
                suborg == null ? null : suborg.getSuborgId(), type);
        for (WorkgroupInvitationListener listener : invitationListeners) {
            listener.invitationReceived(invitation);
        }
    }

    private void handleQueueUpdate(Stanza stanza) {
        String workgroupJid = XmppStringUtils.parseBareJid(stanza.getFrom());
        QueueUpdate update = stanza.getExtension(QueueUpdate.ELEMENT_NAME, QueueUpdate.NAMESPACE);
        StringBuilder details = new StringBuilder();
        for (ExtensionElement extension : stanza.getExtensions()) {
            if (extension != update) {
                details.append(extension.toXML());
            }
        }
        String queueDetails = details.length() == 0 ? null : details.toString();
        for (WorkGroupQueueListener listener : queueListeners) {
            if (update.getPosition() >= 0) {
                listener.queuePositionUpdated(workgroupJid, update.getPosition(), queueDetails);
            }
            if (update.getRemaingTime() >= 0) {
                listener.queueWaitTimeUpdated(workgroupJid, update.getRemaingTime());
            }
        }
    }
}
