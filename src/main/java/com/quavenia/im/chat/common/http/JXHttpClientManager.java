package com.quavenia.im.chat.common.http;

import java.util.Map;

public final class JXHttpClientManager {

    @SuppressWarnings("unchecked")
    public static JXResponseEntity execute(String url, Map headers, String body, String method) throws Exception {
        return JXHttpClient.getInstance().execute(url, (Map<String, String>) headers, body, method);
    }
}
