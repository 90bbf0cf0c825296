package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.config.JXUri;
import com.quavenia.im.chat.common.entity.Token;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.http.JXHttpClient;
import com.quavenia.im.chat.common.http.JXResponseEntity;
import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.util.log.JXLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The visitor's token, issued by POST {app}/token with the app key, user name and cid and
 * answered as {"code":200,"token":"..","expiredTime":..}.
 */
public final class TokenManager {

    public static TokenManager instance;

    public Token token;

    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public synchronized Token getToken() {
        return token;
    }

    public synchronized void refreshToken() {
        try {
            String url = JXConfigManager.getInstance().getRequestUrl(JXUri.getTokenPath());
            JSONObject request = new JSONObject();
            request.put("appKey", JXConfigManager.getInstance().getAppKey());
            request.put("username", JXEntityFactory.getInstance().getSession().getCurrentXmppUsername());
            JXCustomerConfig customer = JXConfigManager.getInstance().getCustomerConfig();
            if (customer != null && customer.getCid() != null) {
                request.put("cid", customer.getCid());
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("jxtimeout", "30000");
            JXResponseEntity response = JXHttpClient.getInstance().execute(url, headers, request.toString(), "POST");
            if (response.getCode() != 200) {
                JXLog.w(JXLog.Module.login, "tokenmng", "refresh", "token request answered " + response.getCode());
                return;
            }
            JSONObject json = new JSONObject(response.getContent());
            if (json.getInt("code") != 200) {
                JXLog.w(JXLog.Module.login, "tokenmng", "refresh", "token refused: " + json.optString("message"));
                return;
            }
            token = new Token(json.getString("token"), json.optLong("expiredTime", 0));
        } catch (Exception e) {
            JXLog.e(JXLog.Module.login, "tokenmng", "refresh", "refresh token failed", e);
        }
    }
}
