package com.garbenor.secret.ui.mine.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings' message switches (MsgHintActivity) and feedback (FeedbackActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MsgHintActivityTest {
    private static final String XIAOYU = "13800000001";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    private static int icon(MsgHintActivity hint, int id) {
        return shadowOf(((ImageView) hint.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadsTheSwitchesAndStoresAChange() throws Exception {
        StubServer.update(XIAOYU, "isVoice", 0);
        SettingActivity settings = SettingActivityTest.openSettings(XIAOYU);
        settings.findViewById(R.id.ll_msg).performClick();
        MsgHintActivity hint = (MsgHintActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> hint.noticeSetting != null);
        assertEquals(R.mipmap.ic_switch_on, icon(hint, R.id.iv_chat));
        assertEquals(R.mipmap.ic_switch_off, icon(hint, R.id.iv_voice));

        hint.findViewById(R.id.iv_chat).performClick();
        AppDriver.waitUntil(() -> "设置成功".equals(AppDriver.latestToast()));
        assertEquals(0, StubServer.userByPhone(XIAOYU).get("isChat"));
        assertEquals(2, StubServer.userByPhone(XIAOYU).get("isSystem"));
        assertEquals(R.mipmap.ic_switch_off, icon(hint, R.id.iv_chat));
    }

    @Test
    public void sendsFeedbackButNotAnEmptyOne() throws Exception {
        SettingActivity settings = SettingActivityTest.openSettings(XIAOYU);
        settings.findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity feedback = (FeedbackActivity) AppDriver.follow();
        ((EditText) feedback.findViewById(R.id.et_feed)).setText("  ");
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals("内容不能为空", AppDriver.latestToast());
        assertEquals(Collections.emptyList(), StubServer.feedbackFrom(XIAOYU));

        ((EditText) feedback.findViewById(R.id.et_feed)).setText("希望能按城市筛选活动");
        feedback.findViewById(R.id.btn_commit).performClick();
        AppDriver.waitUntil(feedback::isFinishing);
        assertEquals(Collections.singletonList("希望能按城市筛选活动"), StubServer.feedbackFrom(XIAOYU));
    }
}
