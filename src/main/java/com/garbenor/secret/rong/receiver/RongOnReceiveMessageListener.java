/*
 * Reacts to each incoming chat message: it posts an app event, caches the sender's user info and
 * drops the user's own messages. It then reads the JSON `notice_settings` from `UserStore` to
 * decide whether to notify, vibrate and play a sound, where a flag value of 2 means on and a
 * missing settings string means everything is on. `notifyIfNeed` picks the messages that notify,
 * by mention, by encrypted type or by the conversation's notification status, which it fetches
 * asynchronously. `notify` hands non-chat-room messages to `RongNotificationManager` while the app
 * is in the background. `sound` keeps at most one `MediaPlayer` in a field and releases the old
 * one before starting a new one.
 */
package com.garbenor.secret.rong.receiver;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.garbenor.secret.base.MyApplication;

import app.base.EventMessage;

import app.store.UserStore;

import io.rong.callkit.R;
import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongNotificationManager;
import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.Event;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.NotificationUtil;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RongOnReceiveMessageListener extends RongIMClient.OnReceiveMessageWrapperListener {

    /**
     * Player for the current message sound. `sound` replaces it and its completion listener clears
     * it, so it is null whenever nothing is playing.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Time in milliseconds of the last message that passed the sound checks. `notify` reads it for
     * its 3000 ms window.
     */
    public long lastSoundTime;

    @Override
    public boolean onReceived(Message message, int left, boolean hasPackage, boolean isOffline) {
        // This event with code 10023 is posted for every received message, including the user's
        // own, before any filtering.
        EventBus.getDefault().post(new EventMessage(10023));
        // The kit itself posts the receive event to its event bus for every message, before
        // calling this listener.

        UserInfo mUserInfo;
        if (message.getContent() != null && message.getContent().getUserInfo() != null) {
            //收到消息，同步消息用户信息到本地刷新内存缓存
            mUserInfo = message.getContent().getUserInfo();
            // Caches the user info carried inside the message, so that names and avatars are
            // updated without a separate lookup.
            RongUserInfoManager.getInstance().setUserInfo(mUserInfo);
        }

        /** 如果是自己的消息过滤掉 */
        if (message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {
            // Returns true for the user's own messages, so they never reach the settings,
            // notification, vibration or sound steps below.
            return true;
        }

        // The remaining-message count is posted only when the message has no positive id.
        if (message.getMessageId() <= 0)
            RongContext.getInstance().getEventBus().post(new Event.MessageLeftEvent(left));

        String obj = UserStore.INSTANCE.getString("notice_settings");
        Gson gs = new Gson();
        Map<String, Object> jsonObject;
        // With a raw `Map`, Gson parses JSON numbers as `Double`, which the casts below depend on.
        // A null settings string yields a null map, which keeps every default of 2. A stored
        // object must hold numeric `isChat`, `isShake` and `isVoice` keys, because each value is
        // unboxed directly.
        jsonObject = gs.fromJson(obj, Map.class);
        // 没有设置时按全部开启处理
        double chat = 2;
        if (jsonObject != null) {
            chat = ((Double) jsonObject.get("isChat")).doubleValue();
        }
        // For example, with `isChat` set to 1.0, the method returns here, so there is no
        // notification, vibration or sound.
        if (chat != 2) return false;

        notifyIfNeed(MyApplication.getInstance(), message, left);

        double shake = 2;
        if (jsonObject != null) {
            shake = ((Double) jsonObject.get("isShake")).doubleValue();
        }
        if (shake == 2)
            vibrate();

        double voice = 2;
        if (jsonObject != null) {
            voice = ((Double) jsonObject.get("isVoice")).doubleValue();
        }
        if (voice == 2) {
            if (MyApplication.getInstance().getResources().getBoolean(R.bool.rc_sound_in_foreground)) {
                // The time is recorded before the ringer check, so a message received in silent or
                // vibrate mode still restarts the 3000 ms window read by `notify`.
                lastSoundTime = System.currentTimeMillis();
                int ringerMode = NotificationUtil.getRingerMode(MyApplication.getInstance());
                // When the ringer is silent or on vibrate, the method returns before any sound is
                // played. Vibration has already run above.
                if (ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager
                        .RINGER_MODE_VIBRATE) {
                    return false;
                }
                sound();
            } else {
                RLog.d("MessageNotificationManager", "message sound is disabled in rc_config.xml");
            }
        }
        return false;
    }

    /**
     * Decides whether a message may notify. Mentions of everyone, mentions that include the
     * current user and encrypted conversations notify at once. Any other message notifies only if
     * the conversation's status is `NOTIFY`. The message content must be non-null, because its
     * mention info is read first.
     */
    public void notifyIfNeed(final Context context, final Message message, final int left) {
        if (message.getContent().getMentionedInfo() != null) {
            MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
            if (mentionedInfo.getType().equals(MentionedInfo.MentionedType.ALL)) {
                notify(context, message, left);
                return;
            } else if (mentionedInfo.getType().equals(MentionedInfo.MentionedType.PART) && mentionedInfo.getMentionedUserIdList() != null && mentionedInfo.getMentionedUserIdList().contains(RongIMClient.getInstance().getCurrentUserId())) {
                notify(context, message, left);
                return;
            }
        }
        if (message.getConversationType().equals(Conversation.ConversationType.ENCRYPTED)) {
            notify(context, message, left);
            return;
        }
        // The status arrives in a callback, so `notify` may run after `onReceived` has already
        // returned.
        RongIM.getInstance().getConversationNotificationStatus(message.getConversationType(), message.getTargetId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.NOTIFY))
                    RongOnReceiveMessageListener.this.notify(context, message, left);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // On error, the failure is only logged, and no notification is shown for this
                // message.
                Log.e("mmp", e.getMessage());
            }
        });
    }

    private void notify(Context context, Message message, int left) {

        boolean inBackground = SystemUtils.isInBackground(context);
        RLog.d("MessageNotificationManager", "isInBackground:" + inBackground);

        // Chat-room messages are never passed on. Other messages reach the notification manager
        // only when the app is in the background, together with the `left` count.
        if (message.getConversationType() != Conversation.ConversationType.CHATROOM) {
            if (inBackground) {
                RongNotificationManager.getInstance().onReceiveMessageFromApp(message, left);
            } else if (!isInConversationPager(message.getTargetId(), message.getConversationType())) {
                // In the foreground, this branch needs three things: the user is not viewing this
                // conversation, no messages are left in the batch, and more than 3000 ms have
                // passed since `lastSoundTime`. Recall notices are excluded.
                if (left == 0 && (System.currentTimeMillis() - lastSoundTime > 3000) && !(message.getContent() instanceof RecallNotificationMessage)) {
                    if (message.getObjectName().equals("RCJrmf:RpOpendMsg")) {
                    }
                }
            }
        }
    }

    /**
     * 判断用户是否正在对话界面
     */
    private boolean isInConversationPager(String targetId, Conversation.ConversationType type) {

        // Scans the kit's open conversations and returns true on the first one whose target id and
        // conversation type both match.
        boolean inConversationPager = false;
        List<ConversationInfo> list = RongContext.getInstance().getCurrentConversationList();
        for (ConversationInfo c : list) {
            if (targetId.equals(c.getTargetId()) && type == c.getConversationType()) {
                inConversationPager = true;
                break;
            }
        }
        return inConversationPager;
    }


    /** 消息震动 */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) RongContext.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The pattern alternates off and on: a 0 ms wait, 200 ms of vibration, a 250 ms pause,
            // then another 200 ms of vibration. A repeat index of -1 plays it once.
            vibrator.vibrate(new long[]{0, 200, 250, 200}, -1);
        }
    }

    /** 消息声音 */
    private void sound() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Uses the kit's configured notification sound when one is set and non-empty. Otherwise
        // the system default notification sound is used.
        if (RongContext.getInstance().getNotificationSound() != null && !TextUtils.isEmpty(RongContext.getInstance().getNotificationSound().toString())) {
            uri = RongContext.getInstance().getNotificationSound();
        }
        try {
            // Stops and releases the previous player first, so two message sounds never overlap.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {

                    // When playback ends, the finished player is released and the field is
                    // cleared.
                    if (mp != null) {
                        try {
                            mp.stop();
                            mp.reset();
                            mp.release();
                        } catch (Exception e) {
                            RLog.e("MessageNotificationManager", "sound", e);
                        }
                    }

                    if (mediaPlayer != null) {
                        mediaPlayer = null;
                    }
                }
            });
            // Plays on the ring stream, so the volume follows the ringer volume.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setDataSource(RongContext.getInstance(), uri);
            // `prepare` is synchronous, so the calling thread waits while the sound source is
            // opened.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            // On any failure, the error is logged and the field is cleared, so the next call
            // builds a fresh player.
            RLog.e("MessageNotificationManager", "sound", e);
            if (mediaPlayer != null) {
                mediaPlayer = null;
            }
        }
    }
}
