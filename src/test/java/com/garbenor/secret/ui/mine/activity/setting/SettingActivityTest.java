package com.garbenor.secret.ui.mine.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.store.UserStore;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;
import com.garbenor.secret.ui.pub.LoginActivity;
import com.garbenor.secret.ui.pub.PersionInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SettingActivity, from the mine tab's settings icon: version check, cache, logout and its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SettingActivityTest {
    private static final String XIAOYU = "13800000001";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    /** Logs in, opens the mine tab and its settings icon. */
    public static SettingActivity openSettings(String phone) throws Exception {
        MainActivity main = AppDriver.logIn(phone);
        main.findViewById(R.id.tv_mine).performClick();
        AppDriver.waitUntil(() -> main.findViewById(R.id.ll_setting) != null && main.findViewById(R.id.ll_setting).isShown());
        main.findViewById(R.id.ll_setting).performClick();
        return (SettingActivity) AppDriver.follow();
    }

    private static String dialogText() {
        return AppDriver.visibleTexts(AppDriver.latestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void checksTheVersionAndOffersANewerOne() throws Exception {
        SettingActivity settings = openSettings(XIAOYU);
        settings.findViewById(R.id.ll_version).performClick();
        AppDriver.waitUntil(() -> AppDriver.latestDialog().isShowing() && dialogText().contains("当前APP版本已是最新版，\n无需更新！"));
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
        assertFalse(AppDriver.latestDialog().isShowing());

        StubServer.release("1.1.0", "apk/secret-1.1.0.apk");
        settings.findViewById(R.id.ll_version).performClick();
        AppDriver.waitUntil(() -> AppDriver.latestDialog().isShowing() && dialogText().contains("APP有新版本了！"));
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
        DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("apk/secret-1.1.0.apk"));
    }

    @Test
    public void clearsTheCacheAndLogsOut() throws Exception {
        SettingActivity settings = openSettings(XIAOYU);
        assertEquals("小雨", ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());
        settings.findViewById(R.id.ll_clear).performClick();
        assertEquals("0KB", ((TextView) settings.findViewById(R.id.tv_cache)).getText().toString());
        assertEquals("清除缓存成功!", AppDriver.latestToast());

        settings.findViewById(R.id.tv_back).performClick();
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertFalse(UserStore.INSTANCE.getUserInfo().isRegister());
    }

    @Test
    public void itsRowsOpenTheirScreens() throws Exception {
        SettingActivity settings = openSettings(XIAOYU);
        int[] rows = {R.id.ll_persion, R.id.ll_count_safe, R.id.ll_msg, R.id.ll_feedback, R.id.ll_about};
        Class<?>[] screens = {PersionInfoActivity.class, CountSafeActivity.class, MsgHintActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), AppDriver.nextStarted().getComponent().getClassName());
        }
    }
}
