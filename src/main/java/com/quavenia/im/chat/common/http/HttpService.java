package com.quavenia.im.chat.common.http;

import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.util.log.JXLog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads message files as multipart/form-data (parts "file", "type" and "messageId"). The server
 * answers with UploadResult's JSON.
 */
public final class HttpService {

    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    public static HttpService instance;

    public interface UploadListener {
        void onSuccess(String messageId, UploadResult result);

        void onUploading(String messageId, long total, long sofar);

        void onError(String messageId, Exception e, int status);
    }

    public static synchronized HttpService getInstance() {
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    public Request buildRequest(final String path, JXMessage.Type type, String uploadUrl, final String messageId, final UploadListener listener) {
        final File file = new File(path);
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET_STREAM;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = file.length();
                long sofar = 0;
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        sink.write(buffer, 0, n);
                        sofar += n;
                        if (listener != null) {
                            listener.onUploading(messageId, total, sofar);
                        }
                    }
                } finally {
                    in.close();
                }
            }
        };
        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", type.name().toLowerCase(Locale.ROOT))
                .addFormDataPart("file", file.getName(), fileBody);
        if (messageId != null) {
            body.addFormDataPart("messageId", messageId);
        }
        return new Request.Builder().url(uploadUrl).post(body.build()).build();
    }

    /**
     * Starts the upload in the background and returns its call, or null when it could not start.
     */
    public Call uploadFile(String path, String uploadUrl, final String messageId, JXMessage.Type type, final UploadListener listener) {
        try {
            Call call = JXHttpClient.getInstance().client.newCall(buildRequest(path, type, uploadUrl, messageId, listener));
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onError(messageId, e, -1);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String body = response.body() == null ? null : response.body().string();
                        UploadResult result = response.code() == 200 ? getUploadResult(body) : null;
                        if (result != null && result.getCode() == 10000) {
                            listener.onSuccess(messageId, result);
                        } else {
                            listener.onError(messageId, new IOException("upload answered " + response.code() + ": " + body), response.code());
                        }
                    } finally {
                        response.close();
                    }
                }
            });
            return call;
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "httpservice", "upload", "upload " + path + " failed", e);
            return null;
        }
    }

    /**
     * Uploads on the calling thread; the caller reads and closes the response.
     */
    public Response uploadFile(String path, JXMessage.Type type, String uploadUrl) throws IOException {
        return JXHttpClient.getInstance().client.newCall(buildRequest(path, type, uploadUrl, null, null)).execute();
    }

    public static UploadResult getUploadResult(String body) {
        try {
            JSONObject json = new JSONObject(body);
            UploadResult result = new UploadResult();
            result.code = json.getInt("code");
            result.url = json.optString("url", null);
            result.text = json.optString("text", null);
            result.expiredTime = json.optLong("expiredTime", 0);
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
