package com.quavenia.im.callback;

/**
 * Customer-service agent status: the agent of a skills group went offline.
 */
public interface JXMcsStatusListener {

    void onMcsOffline(String mcsId);
}
