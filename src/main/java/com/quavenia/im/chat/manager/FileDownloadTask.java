package com.quavenia.im.chat.manager;

import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.chat.common.dao.MessageDao;
import com.quavenia.im.chat.common.http.JXHttpClient;
import com.quavenia.im.chat.common.message.FileMessage;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.util.log.JXLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a received file message's attachment into the media cache and points the message at
 * it; progress and the result go to the callback when one is given.
 */
public class FileDownloadTask implements Runnable {

    public final MessageStatusNotifier notifier;
    public final JXMessage message;
    public final JXMessageCallback callback;
    public final boolean overwrite;
    public final boolean notifyProgress;
    public final boolean history;

    public FileDownloadTask(MessageStatusNotifier notifier, JXMessage message, JXMessageCallback callback,
                            boolean overwrite, boolean notifyProgress, boolean history) {
        this.notifier = notifier;
        this.message = message;
        this.callback = callback;
        this.overwrite = overwrite;
        this.notifyProgress = notifyProgress;
        this.history = history;
    }

    @Override
    public void run() {
        if (!(message instanceof FileMessage) || ((FileMessage) message).getRemoteUrl() == null) {
            return;
        }
        FileMessage fileMessage = (FileMessage) message;
        String url = JXConfigManager.getInstance().getRequestUrl(fileMessage.getRemoteUrl());
        File dest = new File(MessageStatusNotifier.buildCachePath(message.getType(),
                MessageStatusNotifier.cacheDir(message.getType()), fileMessage.getRemoteUrl()));
        try {
            if (!dest.exists() || overwrite) {
                Response response = JXHttpClient.getInstance().client.newCall(new Request.Builder().url(url).build()).execute();
                try {
                    if (response.code() != 200 || response.body() == null) {
                        throw new java.io.IOException("download answered " + response.code());
                    }
                    long total = response.body().contentLength();
                    long sofar = 0;
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(dest);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            sofar += n;
                            if (notifyProgress && callback != null) {
                                callback.onTransfered(message, sofar, total);
                            }
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    response.close();
                }
            }
            fileMessage.setLocalUrl(dest.getAbsolutePath());
            message.setStatus(JXMessage.Status.DELIVERED);
            MessageDao.update(message);
            if (callback != null) {
                callback.onSuccess(message);
            }
        } catch (Exception e) {
            JXLog.e(JXLog.Module.message, "download", "run", "download " + url + " failed", e);
            dest.delete();
            message.setStatus(JXMessage.Status.FAILED);
            MessageDao.update(message);
            if (callback != null) {
                callback.onError(message, 1315, e.getMessage());
            }
        }
    }
}
