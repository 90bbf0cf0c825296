package com.garbenor.secret.base;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.rong.provider.MaskPrivateConversationProvider;
import com.garbenor.secret.rong.provider.PrivateTextMessageItemProvider;
import com.garbenor.secret.rong.provider.UserInfoProvider;
import com.garbenor.secret.rong.receiver.RongOnReceiveMessageListener;

import app.init.AppInitializer;
import app.store.UserStore;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * The application: the preferences and the image views are ready from the start; the IM SDK is
 * set up only once the privacy agreement is accepted (initThirdParty). The last location fix is
 * kept in the static fields below for the request parameters.
 */
public class MyApplication extends Application {
    public static MyApplication instance;

    public static double latitude;
    public static double longitude;
    /**
     * The located city name.
     */
    public static String locationStatus = "";
    /**
     * The located province name.
     */
    public static String locationAddress = "";
    public static String ProvinceName = "";
    /**
     * The home screen's city; holds the placeholder until the first location fix.
     */
    public static String cityName = "定位中...";

    public boolean thirdPartyReady;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInitializer.init(this);
        Fresco.initialize(this);
    }

    /**
     * Sets up the IM SDK: the user info provider, the message listener and the app's item views.
     * Runs once; later calls do nothing.
     */
    public void initThirdParty() {
        if (thirdPartyReady) {
            return;
        }
        thirdPartyReady = true;
        RongIM.init(this);
        RongIM.setUserInfoProvider(new UserInfoProvider(), true);
        RongIM.setOnReceiveMessageListener(new RongOnReceiveMessageListener());
        RongIM.registerMessageTemplate(new PrivateTextMessageItemProvider());
        RongIM.registerConversationTemplate(new MaskPrivateConversationProvider());
    }

    /**
     * Connects the stored user to IM with the token the server issued at login; without a token
     * nothing happens.
     */
    public void connectRongIM() {
        UserInfoBean userInfo = UserStore.instance.getUserInfo();
        String token = userInfo.getRongToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                Log.i("MyApplication", "IM connected as " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("MyApplication", "IM connect failed: " + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                Log.e("MyApplication", "IM token rejected");
            }
        });
    }
}
