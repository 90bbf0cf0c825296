package com.quavenia.im.chat.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quavenia.im.chat.common.config.JXUri;
import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.common.entity.JXMcsSettings;
import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.http.JXResponseEntity;
import com.quavenia.im.chat.common.trie.WordTrie;
import com.quavenia.im.util.HttpUtil;
import com.quavenia.im.util.log.JXLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SDK's configuration. The app key reads "org#app". Server addresses come from the settings
 * screen (preferences "jx_setting": protocol, host, port) or from the system properties
 * jx.server.protocol / jx.server.host / jx.server.port (REST) and jx.xmpp.host / jx.xmpp.port /
 * jx.xmpp.domain (XMPP); without them nothing is contacted. Sub-organisation settings and
 * sensitive words are read from the REST interface.
 */
public final class JXConfigManager {

    public static String xmppDomain = "";
    public static String conferenceDomain = "";

    public static JXConfigManager instance;

    public String appKey = "";
    public String channelNo = "";
    public Server.Host serverAddress = new Server.Host("http", "", 0, "");
    public Server.Host xmppHost;
    public JXMcsSettings mcsSettings = new JXMcsSettings();
    public boolean robotSatisfyEnabled;
    public boolean messageStoreEnabled = true;
    public JXCustomerConfig customerConfig;
    public JXTraderConfig traderConfig;
    public String suborgId;
    public final Set<String> sensitiveWords = new HashSet<String>();
    public final WordTrie sensitiveTrie = new WordTrie();

    public static synchronized JXConfigManager getInstance() {
        if (instance == null) {
            instance = new JXConfigManager();
        }
        return instance;
    }

    public void init(Context context, String appKey) {
        this.appKey = appKey;
        SharedPreferences settings = context.getSharedPreferences("jx_setting", Context.MODE_PRIVATE);
        String protocol = settings.getString("protocol", System.getProperty("jx.server.protocol", "http"));
        String host = settings.getString("host", System.getProperty("jx.server.host", ""));
        String port = settings.getString("port", System.getProperty("jx.server.port", "0"));
        serverAddress = new Server.Host(TextUtils.isEmpty(protocol) ? "http" : protocol, host, parsePort(port), host);
        String xmppServer = System.getProperty("jx.xmpp.host");
        if (!TextUtils.isEmpty(xmppServer)) {
            String domain = System.getProperty("jx.xmpp.domain", xmppServer);
            xmppHost = new Server.Host("xmpp", xmppServer, parsePort(System.getProperty("jx.xmpp.port", "5222")), domain);
            xmppDomain = domain;
            conferenceDomain = "conference." + domain;
        }
        WordTrie.initPunctuation();
    }

    public static int parsePort(String port) {
        try {
            return Integer.parseInt(port);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public String getOrgName() {
        int index = appKey.indexOf('#');
        return index < 0 ? appKey : appKey.substring(0, index);
    }

    public String getAppName() {
        int index = appKey.indexOf('#');
        return index < 0 ? appKey : appKey.substring(index + 1);
    }

    /**
     * The "org/app" part of the SDK's URLs.
     */
    public String getUrlOfAppKey() {
        return getOrgName() + "/" + getAppName();
    }

    public Server.Host getServerAddress() {
        return serverAddress;
    }

    public Server.Host getCurrentServerHost() {
        return xmppHost;
    }

    public String getRequestUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return serverAddress.protocol + "://" + serverAddress.ip + ":" + serverAddress.port + path;
    }

    public String getXmppUsername(String username) {
        return appKey + "_" + username;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public JXCustomerConfig getCustomerConfig() {
        return customerConfig;
    }

    public void setCustomerConfig(JXCustomerConfig customerConfig) {
        this.customerConfig = customerConfig;
    }

    public JXTraderConfig getTraderConfig() {
        return traderConfig;
    }

    public void setTraderConfig(JXTraderConfig traderConfig) {
        this.traderConfig = traderConfig;
        if (traderConfig != null) {
            this.suborgId = traderConfig.getSuborgId();
        }
    }

    public String getSuborgId() {
        return suborgId;
    }

    /**
     * The visitor's profile as JSON, sent with a queue request.
     */
    public String getVisitorProfile() {
        if (customerConfig == null) {
            return null;
        }
        try {
            JSONObject profile = new JSONObject();
            profile.put("cid", customerConfig.getCid());
            profile.put("name", customerConfig.getName());
            profile.put("phone", customerConfig.getPhone());
            profile.put("sex", customerConfig.getSex());
            profile.put("address", customerConfig.getAddress());
            profile.put("city", customerConfig.getCity());
            return profile.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The visitor's tags, comma separated: the city when known.
     */
    public String getVisitorTags() {
        return customerConfig == null ? null : customerConfig.getCity();
    }

    public JXMcsSettings getMcsSettings() {
        return mcsSettings;
    }

    public boolean isRobotSatisfyEnabled() {
        return robotSatisfyEnabled;
    }

    public boolean isMessageStoreEnabled() {
        return messageStoreEnabled;
    }

    /**
     * Reads the sub-organisation's sensitive words: {"code":200,"sensitiveWords":["..", ..]}.
     */
    public void loadSuborgConfig(String suborgId) {
        try {
            JXResponseEntity response = HttpUtil.request(getRequestUrl(JXUri.getSuborgConfigPath(suborgId)), null, "GET");
            if (response.getCode() != 200) {
                JXLog.w(JXLog.Module.config, "configmng", "loadSuborgConfig", "answered " + response.getCode());
                return;
            }
            JSONObject json = new JSONObject(response.getContent());
            JSONArray words = json.optJSONArray("sensitiveWords");
            if (words != null) {
                synchronized (sensitiveTrie) {
                    for (int i = 0; i < words.length(); i++) {
                        String word = words.getString(i);
                        if (!TextUtils.isEmpty(word)) {
                            sensitiveWords.add(word);
                        }
                    }
                    sensitiveTrie.build(sensitiveWords);
                }
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.config, "configmng", "loadSuborgConfig", "load config of " + suborgId + " failed", e);
        }
    }

    /**
     * Reads the sub-organisation's customer-service settings: {"code":200, "chatStateEnabled",
     * "workgroupType", "appChannelType", "robotSatisfyEnabled", "messageStoreEnabled"}.
     */
    public void loadSuborgSettings(String suborgId) {
        try {
            JXResponseEntity response = HttpUtil.request(getRequestUrl(JXUri.getSuborgSettingsPath(suborgId)), null, "GET");
            if (response.getCode() != 200) {
                JXLog.w(JXLog.Module.config, "configmng", "loadSuborgSettings", "answered " + response.getCode());
                return;
            }
            JSONObject json = new JSONObject(response.getContent());
            mcsSettings.chatStateEnabled = json.optBoolean("chatStateEnabled", false);
            mcsSettings.workgroupType = json.optInt("workgroupType", 0);
            mcsSettings.appChannelType = json.optInt("appChannelType", 0);
            robotSatisfyEnabled = json.optBoolean("robotSatisfyEnabled", false);
            messageStoreEnabled = json.optBoolean("messageStoreEnabled", true);
        } catch (Exception e) {
            JXLog.e(JXLog.Module.config, "configmng", "loadSuborgSettings", "load settings of " + suborgId + " failed", e);
        }
    }

    /**
     * The sensitive words found in a text sent to the given recipient; empty when there are none.
     */
    public List<String> checkSensitiveWords(String to, String content) {
        synchronized (sensitiveTrie) {
            return sensitiveTrie.segment(content == null ? "" : content);
        }
    }
}
