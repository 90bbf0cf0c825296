package com.quavenia.im.callback;

/**
 * The visitor's own state in a customer-service queue. Status: 1 requesting, 2 waiting, 3 robot,
 * 4 agent assigned, 5 recalled, 6 ended, 8 reconnected.
 */
public interface JXUserSelfQueueListener {

    void onUserSelfStatus(String uid, int status, String msg);

    void onUserSelfQueueUpdate(String uid, int position, String msg);

    void onEnded(String uid, int status);
}
