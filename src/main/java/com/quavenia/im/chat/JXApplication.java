package com.quavenia.im.chat;

import android.content.Context;

/**
 * Holds the application context the SDK was initialised with.
 */
public final class JXApplication {

    public static JXApplication instance;

    public Context context;

    public static synchronized JXApplication getInstance() {
        if (instance == null) {
            instance = new JXApplication();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
