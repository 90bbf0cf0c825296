/*
 * Handles push-notification events. Arrivals are not marked as handled here. Clicking a
 * notification of the `RONG` push type clears this app's notifications and opens `MainActivity`,
 * and any other push type is left unhandled.
 */
package com.garbenor.secret.rong.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garbenor.secret.ui.main.MainActivity;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver {


    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, final PushNotificationMessage pushNotificationMessage) {
        if (pushType == PushType.RONG) {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // `cancelAll` removes every notification this app is showing, not only the one that
            // was tapped.
            nm.cancelAll();
            Intent intent = new Intent(context, MainActivity.class);
            // `FLAG_ACTIVITY_NEW_TASK` is required because the activity is started from a receiver
            // context rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // Returning true reports that the click was handled here.
            return true;
        }

        return false;
    }
}
