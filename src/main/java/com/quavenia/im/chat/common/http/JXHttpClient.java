package com.quavenia.im.chat.common.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's REST client on OkHttp. The "jxtimeout" header is not sent: it sets the read timeout of
 * that request in milliseconds.
 */
public final class JXHttpClient {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static JXHttpClient instance;

    public OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static synchronized JXHttpClient getInstance() {
        if (instance == null) {
            instance = new JXHttpClient();
        }
        return instance;
    }

    public JXResponseEntity execute(String url, Map<String, String> headers, String body, String method) throws IOException {
        OkHttpClient callClient = client;
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if ("jxtimeout".equals(header.getKey())) {
                    callClient = client.newBuilder().readTimeout(Long.parseLong(header.getValue()), TimeUnit.MILLISECONDS).build();
                } else if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        String verb = method == null ? "GET" : method.toUpperCase();
        RequestBody requestBody = null;
        if ("POST".equals(verb) || "PUT".equals(verb) || "PATCH".equals(verb)) {
            requestBody = RequestBody.create(JSON, body == null ? "" : body);
        } else if ("DELETE".equals(verb) && body != null) {
            requestBody = RequestBody.create(JSON, body);
        }
        builder.method(verb, requestBody);
        Response response = callClient.newCall(builder.build()).execute();
        try {
            return new JXResponseEntity(response.code(), response.body() == null ? null : response.body().string());
        } finally {
            response.close();
        }
    }
}
