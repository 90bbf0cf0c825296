// Stands in for the customer-service SDK's servers (com.quavenia.*), which can't be had: Apache Vysper
// (XMPP) in process on a free localhost port, with STARTTLS on the self-signed certificate beside this
// file (xmpp-localhost.jks, CN and SAN localhost) and SASL PLAIN against the tokens the REST part
// issues; multi-user chat rooms (Vysper's XEP-0045 module, "conference."); and a small workgroup
// module ("workgroup.") for the packets the app's Smack fork sends: join-queue is answered, the queue
// status (position) follows, and when the workgroup's agent is online the agent opens a session
// room, the visitor is invited into it (MUC invite with the workgroup and sub-organisation
// extensions), the agent joins once the visitor is in and answers there; with no agent online the
// request is refused as service-unavailable naming the leave-word JID (offlineReception).
// depart-queue takes the visitor out. The agent is a Smack client of this server.
// The SDK's REST part (token, exclusive agent, routes, workgroups) is served under /rest/ by
// StubServer's HTTP server through rest(). start() sets the settings the SDK reads
// (jx.server.*, jx.xmpp.*) and points the JVM's trust store at the certificate.
package com.garbenor.secret.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.mina.core.session.IoSession;
import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.protocol.QueuedStanzaProcessor;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.server.components.Component;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class CustomerService {
    public static final String DOMAIN = "localhost";
    private static final String WORKGROUP_NS = "http://jabber.org/protocol/workgroup";
    private static final File KEYSTORE = new File("stubs/com/garbenor/secret/stub/xmpp-localhost.jks");
    private static final String KEYSTORE_PASSWORD = "vysper7";
    /** Checks the name the client connects to against the DNS names of the server's certificate. */
    static final HostnameVerifier CERTIFICATE_NAMES = (host, session) -> {
        try {
            Collection<List<?>> names = ((X509Certificate) session.getPeerCertificates()[0]).getSubjectAlternativeNames();
            return names != null && names.stream().anyMatch(n -> host.equalsIgnoreCase(String.valueOf(n.get(1))));
        } catch (Exception e) {
            return false;
        }
    };

    private static CustomerService running;

    private final XMPPServer xmpp;
    private final Conference conference = new Conference("sessions");
    private final AccountManagement accounts;
    private final int port;
    private final String agentPassword = UUID.randomUUID().toString();
    // workgroup name ("service") -> sub-organisation, display name, agent nickname; agents online
    private final Map<String, String[]> workgroups = new LinkedHashMap<>();
    private final List<String> agentsOnline = new ArrayList<>();
    // visitors waiting in a workgroup's queue (full JIDs), and the session rooms opened
    private final Map<String, List<String>> queues = new LinkedHashMap<>();
    private final List<String> rooms = new ArrayList<>();
    private XMPPTCPConnection agent;
    private ServerRuntimeContext context;

    /** Starts a fresh server beside the given HTTP server and sets the SDK's settings at both. */
    static synchronized void start(HttpServer http) {
        stop();
        for (int tries = 1; running == null; tries++) {
            try {
                running = new CustomerService();
            } catch (Exception e) { // the free port found may be taken before the server binds it: take another
                if (tries == 3) throw new IllegalStateException("customer-service server did not start", e);
            }
        }
        http.createContext("/rest/", running::rest);
        System.setProperty("jx.server.protocol", "http");
        System.setProperty("jx.server.host", "127.0.0.1");
        System.setProperty("jx.server.port", String.valueOf(http.getAddress().getPort()));
        System.setProperty("jx.xmpp.host", "127.0.0.1");
        System.setProperty("jx.xmpp.port", String.valueOf(running.port));
        System.setProperty("jx.xmpp.domain", DOMAIN);
        System.setProperty("javax.net.ssl.trustStore", KEYSTORE.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
        HttpsURLConnection.setDefaultHostnameVerifier(CERTIFICATE_NAMES);
    }

    /** Stops the server (StubServer.stop(); a test's hook for a server out of reach). */
    public static synchronized void stop() {
        if (running != null) {
            if (running.agent != null) {
                running.agent.disconnect();
            }
            running.xmpp.stop();
            running = null;
        }
    }

    /** Test hook: the workgroup's agent comes online or goes offline. */
    public static void agentOnline(String workgroup, boolean online) {
        synchronized (running) {
            running.agentsOnline.remove(workgroup);
            if (online) {
                running.agentsOnline.add(workgroup);
            }
        }
    }

    /** Test hook: the session rooms opened so far. */
    public static List<String> rooms() {
        synchronized (running) {
            return new ArrayList<>(running.rooms);
        }
    }

    /** Test hook: the connection of a user (bare JID) is lost: its sockets close at once, as a network loss closes them. */
    public static void dropConnection(String user) throws Exception {
        for (SessionContext session : running.context.getResourceRegistry().getSessions(EntityImpl.parse(user))) {
            // Vysper's own endSession marks the connection closed before closing it and so leaves the socket open
            Field socket = session.getClass().getDeclaredField("minaSession");
            socket.setAccessible(true);
            ((IoSession) socket.get(session)).close(true);
        }
        // until the server has ended the sessions
        long end = System.currentTimeMillis() + 10_000;
        while (!running.context.getResourceRegistry().getSessions(EntityImpl.parse(user)).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Test hook: the token a user (bare JID) logged in with is no longer valid, as when it has expired. */
    public static void expireToken(String user) throws Exception {
        running.accounts.changePassword(EntityImpl.parse(user), UUID.randomUUID().toString());
    }

    /** Test hook: whether a user (full JID) is in a session room ("session1"). */
    public static boolean inRoom(String room, String user) {
        Room r = running.conference.findRoom(EntityImpl.parseUnchecked(room + "@conference." + DOMAIN));
        return r != null && r.isInRoom(EntityImpl.parseUnchecked(user));
    }

    /** Test hook: the agent writes a text into a session room ("session1"). */
    public static void say(String room, String text) throws Exception {
        MultiUserChatManager.getInstanceFor(running.agent()).getMultiUserChat(room + "@conference." + DOMAIN)
                .sendMessage(new JSONObject().put("type", "text").put("content", text).toString());
    }

    private CustomerService() throws Exception {
        // one merchant: the app's own customer service, workgroup "service", its agent online
        workgroups.put("service", new String[]{"secret", "业务咨询", "客服小美"});
        agentsOnline.add("service");
        StorageProviderRegistry storage = new MemoryStorageProviderRegistry();
        accounts = (AccountManagement) storage.retrieve(AccountManagement.class);
        accounts.addUser(EntityImpl.parse("agent@" + DOMAIN), agentPassword);
        xmpp = new XMPPServer(DOMAIN);
        xmpp.setStorageProviderRegistry(storage);
        TCPEndpoint endpoint = new TCPEndpoint();
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        endpoint.setPort(port);
        xmpp.addEndpoint(endpoint);
        xmpp.setTLSCertificateInfo(KEYSTORE, KEYSTORE_PASSWORD);
        xmpp.start();
        xmpp.addModule(new MUCModule("conference", conference));
        xmpp.addModule(new Workgroups());
        context = xmpp.getServerRuntimeContext();
        // As XMPP servers do (RFC 6120 10.1), a client's stanzas are handled, and reach their addressees, in the order
        // they were sent; Vysper handles them and hands them on with pools of threads, which delivered a sender's quick
        // messages out of order and let a reconnecting client's leave and join of a room swap (leaving it out)
        Field internal = context.getStanzaRelay().getClass().getDeclaredField("internalRelay");
        internal.setAccessible(true);
        inOrder(internal.get(context.getStanzaRelay()), DeliveringInternalInboundStanzaRelay.class);
        inOrder(context.getStanzaProcessor(), QueuedStanzaProcessor.class);
        // As XMPP servers do (RFC 6120 8.1.2.1), a client's stanza is taken as from its own session: a 'from'
        // naming a resource the session has not bound (a client reconnecting names its last one) is dropped,
        // where Vysper would refuse the stanza
        StanzaProcessor core = context.getStanzaProcessor();
        Field processor = context.getClass().getDeclaredField("stanzaProcessor");
        processor.setAccessible(true);
        processor.set(context, new StanzaProcessor() {
            @Override
            public void processStanza(ServerRuntimeContext server, SessionContext session, Stanza stanza, SessionStateHolder state) {
                Entity from = stanza.getFrom();
                if (!session.isServerToServer() && from != null && from.getResource() != null
                        && server.getResourceRegistry().getSessionContext(from.getResource()) != session) {
                    List<Attribute> attributes = new ArrayList<>(stanza.getAttributes());
                    attributes.removeIf(a -> "from".equals(a.getName()));
                    stanza = new Stanza(stanza.getNamespaceURI(), stanza.getName(), stanza.getNamespacePrefix(), attributes, stanza.getInnerFragments());
                }
                core.processStanza(server, session, stanza, state);
            }

            @Override
            public void processTLSEstablished(SessionContext session, SessionStateHolder state) {
                core.processTLSEstablished(session, state);
            }
        });
    }

    /** Makes one of Vysper's stages (its "executor") work on one thread, in the order it is given the work. */
    private static void inOrder(Object stage, Class<?> type) throws Exception {
        Field executor = type.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(stage)).shutdown();
        executor.set(stage, Executors.newSingleThreadExecutor());
    }

    // ---- REST: /rest/{org}/{app}/... as the SDK's JXUri names them; answers {"code":200, ...}
    private void rest(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String appKey = path[2];
        String what = path.length > 4 ? path[4] : "";
        String query = ex.getRequestURI().getRawQuery();
        JSONObject out = new JSONObject();
        try {
            synchronized (this) {
                switch (what) {
                    case "token": {
                        JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                        String token = UUID.randomUUID().toString();
                        accounts.addUser(EntityImpl.parse(in.getString("username") + "@" + DOMAIN), token);
                        out.put("code", 200).put("token", token).put("expiredTime", System.currentTimeMillis() + 86_400_000L);
                        break;
                    }
                    case "exclusiveAgent":
                        // no agent is set apart for a visitor: the request takes the routes
                        out.put("code", 200);
                        break;
                    case "imroutes": {
                        JSONArray routes = new JSONArray();
                        for (String name : workgroups.keySet()) {
                            routes.put(new JSONObject()
                                    .put("main", new JSONObject().put("workgroupJID", appKey + "_exclusive-workgroup"))
                                    .put("alternative", new JSONObject().put("workgroupJID", appKey + "_" + name)));
                        }
                        out.put("code", 200).put("imroutes", routes);
                        break;
                    }
                    case "workgroups": {
                        String suborgId = query == null ? "" : query.replaceAll(".*suborgId=([^&]*).*", "$1");
                        JSONArray list = new JSONArray();
                        for (Map.Entry<String, String[]> w : workgroups.entrySet()) {
                            if (w.getValue()[0].equals(suborgId)) {
                                list.put(new JSONObject().put("workgroupName", w.getKey()).put("displayName", w.getValue()[1]));
                            }
                        }
                        out.put("code", 200).put("workgroups", list);
                        break;
                    }
                    case "suborg":
                        // the merchant's sensitive words (none) and settings
                        out.put("code", 200).put("sensitiveWords", new JSONArray()).put("messageStoreEnabled", true);
                        break;
                    default:
                        out.put("code", 404).put("message", "no such path: " + ex.getRequestURI().getPath());
                }
            }
        } catch (Exception e) {
            out = null;
            e.printStackTrace();
        }
        byte[] bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- the workgroup module: join-queue / depart-queue addressed to {appKey}_{name}@workgroup.localhost
    private final class Workgroups extends DefaultModule implements Component, StanzaProcessor {
        @Override
        public String getName() {
            return "workgroups";
        }

        @Override
        public String getVersion() {
            return "1";
        }

        @Override
        public String getSubdomain() {
            return "workgroup";
        }

        @Override
        public StanzaProcessor getStanzaProcessor() {
            return this;
        }

        @Override
        public void processTLSEstablished(SessionContext session, SessionStateHolder state) {
        }

        @Override
        public void processStanza(ServerRuntimeContext server, SessionContext session, Stanza stanza, SessionStateHolder state) {
            XMLElement request = stanza.getFirstInnerElement();
            if (!"iq".equals(stanza.getName()) || request == null || !WORKGROUP_NS.equals(request.getNamespaceURI())) {
                return;
            }
            Entity visitor = stanza.getFrom() != null ? stanza.getFrom() : session.getInitiatingEntity();
            // the workgroup's JID as the visitor wrote it ({appKey}_{name}@workgroup.localhost)
            String workgroupJid = stanza.getAttributeValue("to").replaceAll("/.*", "");
            String node = workgroupJid.substring(0, workgroupJid.indexOf('@'));
            String name = workgroups.keySet().stream().filter(w -> node.toLowerCase().endsWith("_" + w)).findFirst().orElse(node);
            String id = stanza.getAttributeValue("id");
            synchronized (CustomerService.this) {
                List<String> queue = queues.computeIfAbsent(name, k -> new ArrayList<>());
                if ("depart-queue".equals(request.getName())) {
                    queue.remove(visitor.getFullQualifiedName());
                    send(stanza("iq", workgroupJid, visitor).addAttribute("type", "result").addAttribute("id", id).build());
                } else if (!"join-queue".equals(request.getName())) {
                    return;
                } else if (!workgroups.containsKey(name) || !agentsOnline.contains(name)) {
                    send(stanza("iq", workgroupJid, visitor).addAttribute("type", "error").addAttribute("id", id)
                            .startInnerElement("error").addAttribute("type", "cancel")
                            .startInnerElement("service-unavailable", "urn:ietf:params:xml:ns:xmpp-stanzas").endInnerElement()
                            .startInnerElement("offlineReception", "jx:mcs:offlineReception")
                            .addText(node + "_leaveword@" + workgroupJid.substring(workgroupJid.indexOf('@') + 1)).endInnerElement()
                            .endInnerElement().build());
                } else {
                    queue.remove(visitor.getFullQualifiedName());
                    queue.add(visitor.getFullQualifiedName());
                    send(stanza("iq", workgroupJid, visitor).addAttribute("type", "result").addAttribute("id", id).build());
                    send(stanza("message", workgroupJid, visitor)
                            .startInnerElement("queue-status", WORKGROUP_NS)
                            .startInnerElement("position", WORKGROUP_NS).addText(String.valueOf(queue.size() - 1)).endInnerElement()
                            .startInnerElement("time", WORKGROUP_NS).addText("30").endInnerElement()
                            .endInnerElement().build());
                    String[] workgroup = workgroups.get(name);
                    new Thread(() -> putThrough(workgroupJid, visitor, name, workgroup), "agent-" + name).start();
                }
            }
        }
    }

    private static StanzaBuilder stanza(String name, String from, Entity to) {
        return new StanzaBuilder(name, "jabber:client").addAttribute("from", from).addAttribute("to", to.getFullQualifiedName());
    }

    private void send(Stanza stanza) {
        try {
            context.getStanzaRelay().relay(stanza.getTo(), stanza, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The agent opens a session room, the visitor is invited, and the agent joins once the visitor is in. */
    private void putThrough(String workgroupJid, Entity visitor, String name, String[] workgroup) {
        try {
            String room;
            synchronized (this) {
                room = "session" + (rooms.size() + 1) + "@conference." + DOMAIN;
                rooms.add(room);
                queues.get(name).remove(visitor.getFullQualifiedName());
            }
            Entity roomJid = EntityImpl.parse(room);
            send(stanza("message", room, visitor)
                    .startInnerElement("x", "http://jabber.org/protocol/muc#user")
                    .startInnerElement("invite", "http://jabber.org/protocol/muc#user")
                    .addAttribute("from", workgroupJid).endInnerElement().endInnerElement()
                    .startInnerElement("workgroup", WORKGROUP_NS).addAttribute("jid", workgroupJid).endInnerElement()
                    .startInnerElement("sp", "urn:xmpp:suborg").addText(workgroup[0]).endInnerElement()
                    .build());
            long end = System.currentTimeMillis() + 10_000;
            while (true) {
                Room r = conference.findRoom(roomJid);
                if (r != null && r.isInRoom(visitor)) {
                    // the agent takes the visitor a moment after the visitor is in
                    Thread.sleep(300);
                    break;
                }
                if (System.currentTimeMillis() > end) {
                    return;
                }
                Thread.sleep(20);
            }
            final MultiUserChat muc = MultiUserChatManager.getInstanceFor(agent()).getMultiUserChat(room);
            muc.addMessageListener(new MessageListener() {
                @Override
                public void processMessage(Message message) {
                    answer(muc, workgroup[2], message);
                }
            });
            muc.join(workgroup[2]);
        } catch (Exception e) {
            System.err.println("CustomerService: agent could not take " + visitor + ": " + e);
        }
    }

    /** The agent answers each text the visitor sends in the room. */
    private static void answer(MultiUserChat muc, String nick, Message message) {
        String from = message.getFrom();
        if (message.getBody() == null || from == null || from.endsWith("/" + nick)) {
            return;
        }
        try {
            JSONObject body = new JSONObject(message.getBody());
            String reply;
            if ("text".equals(body.optString("type"))) {
                reply = "您好，我是" + nick + "，关于“" + body.optString("content") + "”，我来为您解答。";
            } else {
                reply = nick + "已收到您发来的" + body.optString("type");
            }
            muc.sendMessage(new JSONObject().put("type", "text").put("content", reply).toString());
        } catch (Exception e) {
            System.err.println("CustomerService: agent could not answer: " + e);
        }
    }

    private synchronized XMPPTCPConnection agent() throws Exception {
        if (agent == null || !agent.isConnected()) {
            agent = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setHost("127.0.0.1").setPort(port).setServiceName(DOMAIN)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setHostnameVerifier(CERTIFICATE_NAMES)
                    .setUsernameAndPassword("agent", agentPassword).setResource("desk").build());
            agent.connect().login();
        }
        return agent;
    }
}
