package com.garbenor.secret.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import app.store.UserStore;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.ui.mine.activity.setting.SettingActivity;
import com.garbenor.secret.ui.mine.activity.setting.SettingActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's youth-mode prompt and its choices, and the switch in settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class YouthModeTest {
    private static final String PROMPT = "是否需要开启青少年模式？开启后我们只会为你推荐相应的内容。";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    private static Dialog prompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppDriver.visibleTexts(d.getWindow().getDecorView()).contains(PROMPT)) return d;
        }
        return null;
    }

    @Test
    public void thePromptAsksUntilYouthModeIsOnAndSettingsTurnItOff() throws Exception {
        AppDriver.logIn("13800000001");
        prompt().findViewById(R.id.tv_cancel).performClick(); // "不需要"
        assertNull(prompt());
        assertFalse("1".equals(UserStore.INSTANCE.getString("isYouth")));

        AppDriver.launch(MainActivity.class, new Intent());
        prompt().findViewById(R.id.tv_ok).performClick(); // "开启"
        assertEquals("1", UserStore.INSTANCE.getString("isYouth"));
        AppDriver.launch(MainActivity.class, new Intent());
        assertNull(prompt());

        SettingActivity settings = SettingActivityTest.openSettings("13800000001");
        assertTrue(settings.findViewById(R.id.iv_red).isSelected());
        settings.findViewById(R.id.iv_red).performClick();
        assertFalse(settings.findViewById(R.id.iv_red).isSelected());
        assertEquals("", UserStore.INSTANCE.getString("isYouth"));
    }
}
