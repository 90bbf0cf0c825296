package com.garbenor.secret.base;

import app.init.AppInitializer;

/**
 * Robolectric uses this in place of MyApplication in tests: each test gets a new app, and the
 * store's preferences, which the app keeps in a static, are opened anew from it.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        AppInitializer.prefs = null;
        super.onCreate();
    }
}
