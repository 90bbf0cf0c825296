package com.quavenia.im.chat.common.config;

/**
 * A server address. The REST server is reached at protocol://ip:port, the XMPP server at ip:port
 * with the service name domain.
 */
public final class Server {

    public static final class Host {
        public String protocol;
        public String ip;
        public int port;
        public String domain;

        public Host(String protocol, String ip, int port, String domain) {
            this.protocol = protocol;
            this.ip = ip;
            this.port = port;
            this.domain = domain;
        }

        @Override
        public String toString() {
            return protocol + "://" + ip + ":" + port + " (" + domain + ")";
        }
    }
}
