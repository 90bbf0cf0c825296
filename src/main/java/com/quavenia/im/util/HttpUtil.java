package com.quavenia.im.util;

import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.http.JXHttpClient;
import com.quavenia.im.chat.common.http.JXResponseEntity;

import java.util.HashMap;
import java.util.Map;

public final class HttpUtil {

    /**
     * A REST request carrying the session token; JSON body for POST and PUT.
     */
    public static JXResponseEntity request(String url, String body, String method) throws Exception {
        Map<String, String> headers = new HashMap<String, String>();
        String token = JXEntityFactory.getInstance().getSession().getToken();
        if (token != null) {
            headers.put("X-Token", token);
        }
        return JXHttpClient.getInstance().execute(url, headers, body, method);
    }
}
