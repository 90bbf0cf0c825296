package com.garbenor.secret.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.store.UserStore;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public final TestRule server = AppDriver.stubServer();

    private static String routeFromSplash() {
        AppDriver.launch(StartActivity.class, new Intent());
        return AppDriver.nextStarted().getComponent().getClassName();
    }

    @Test
    public void firstRunAgreeingStoresTheChoiceCachesTheRegionsAndOpensTheGuide() {
        AppDriver.launch(StartActivity.class, new Intent());
        Dialog agreement = AppDriver.latestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tv_agreet).performClick();

        assertEquals(GrideActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertEquals("1", UserStore.INSTANCE.getString("isAgreen"));
        assertTrue(UserStore.INSTANCE.getString("site_list").contains("广东省"));
    }

    @Test
    public void disagreeingLeavesWithoutStoringOrFetchingAnything() {
        StartActivity splash = AppDriver.launch(StartActivity.class, new Intent());
        AppDriver.latestDialog().findViewById(R.id.tv_none).performClick();
        AppDriver.waitUntil(splash::isFinishing);

        assertEquals("", UserStore.INSTANCE.getString("isAgreen"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tappingTheSplashOnceTheRegionsArrivedStillOpensTheNextScreenOnlyOnce() {
        UserStore.INSTANCE.putString("isAgreen", "1");
        UserStore.INSTANCE.putString("first", "1");
        StartActivity splash = AppDriver.launch(StartActivity.class, new Intent());
        AppDriver.waitUntil(() -> !UserStore.INSTANCE.getString("site_list").isEmpty()); // the regions' reply
        splash.findViewById(R.id.iv_start).performClick();

        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void afterTheGuideALoggedOutUserGoesToLoginAndARegisteredOneToMain() {
        UserStore.INSTANCE.putString("isAgreen", "1");
        UserStore.INSTANCE.putString("first", "1");
        assertEquals(LoginActivity.class.getName(), routeFromSplash());

        UserInfoBean user = new UserInfoBean();
        user.setId(7);
        user.setRegister(false);
        UserStore.INSTANCE.saveUserInfo(user);
        assertEquals(LoginActivity.class.getName(), routeFromSplash());

        user.setRegister(true);
        UserStore.INSTANCE.saveUserInfo(user);
        AppDriver.launch(StartActivity.class, new Intent());
        Intent main = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("type"));
        assertFalse(UserStore.INSTANCE.getString("site_list").isEmpty());
    }
}
