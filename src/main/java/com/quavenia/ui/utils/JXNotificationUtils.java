package com.quavenia.ui.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.ui.view.JXConversationActivity;

/**
 * Vibration and status-bar notices for incoming customer-service messages; tapping one opens the
 * conversation list.
 */
public final class JXNotificationUtils {

    public static final String CHANNEL_ID = "jx_message";
    public static final int NOTIFY_MESSAGE = 0x4a58;
    public static final int NOTIFY_PUSH = 0x4a59;
    public static final int NOTIFY_RECALL = 0x4a5a;

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    public static String describe(JXMessage message) {
        if (message instanceof TextMessage) {
            return ((TextMessage) message).getContent();
        }
        return "[" + message.getType().name().toLowerCase() + "]";
    }

    public static void notify(Context context, int id, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, JXConversationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(id, builder.build());
    }

    public static void showIncomingMessageNotify(Context context, JXMessage message) {
        notify(context, NOTIFY_MESSAGE, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), describe(message));
    }

    public static void showMessagePushNotify(Context context, JXMessage message) {
        notify(context, NOTIFY_PUSH, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), describe(message));
    }

    public static void notifyRecallIncoming(Context context, String uid) {
        notify(context, NOTIFY_RECALL, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), uid);
    }
}
