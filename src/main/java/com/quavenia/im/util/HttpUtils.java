package com.quavenia.im.util;

import com.quavenia.im.chat.common.http.JXResponseEntity;

public final class HttpUtils {

    public static JXResponseEntity request(String url, String body, String method) throws Exception {
        return HttpUtil.request(url, body, method);
    }
}
