package com.garbenor.secret.base;

import app.init.AppInitializer;

import org.greenrobot.eventbus.EventBus;

/**
 * Robolectric uses this in place of MyApplication in tests: each test gets a new app, and the
 * store's preferences, which the app keeps in a static, are opened anew from it. Earlier tests'
 * screens are never destroyed, so the default EventBus that still holds them is dropped too.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        AppInitializer.prefs = null;
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
