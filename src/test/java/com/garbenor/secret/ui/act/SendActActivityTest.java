package com.garbenor.secret.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Posting an activity from the feed's post button (ActFragment.publish, checkCondition, activePay). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SendActActivityTest {
    private static final String AJIE = "13800000003";

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static String dialogText() {
        Dialog d = AppDriver.latestDialog();
        return d != null && d.isShowing() ? AppDriver.visibleTexts(d.getWindow().getDecorView()).toString() : "";
    }

    /** 阿杰 has used his two free posts today (the seeded one and another) and taps the feed's post button. */
    private static MainActivity outOfFreePosts() throws Exception {
        AppDriver.post("app/active/sendActive", "userId=" + AppDriver.id(AJIE) + "&type=1&introduce=周日一起打羽毛球&titleTypeId=501");
        MainActivity main = AppDriver.logIn(AJIE);
        main.findViewById(R.id.tv_act).performClick();
        main.findViewById(R.id.tv_send).performClick();
        AppDriver.waitUntil(() -> dialogText().contains("今日免费发布次数已用尽，需要支付10觅币才能继续发布哦。"));
        return main;
    }

    @Test
    public void aManOutOfFreePostsPaysTenGoldForOne() throws Exception {
        StubServer.update(AJIE, "balance", 25.0);
        outOfFreePosts();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick(); // 付费(10觅币)
        Intent send = AppDriver.nextStarted();
        assertEquals(SendActActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("支付成功", AppDriver.latestToast());
        assertEquals(15.0, StubServer.userByPhone(AJIE).get("balance"));

        AppDriver.post("app/active/sendActive", "userId=" + AppDriver.id(AJIE) + "&type=1&introduce=付费发布&titleTypeId=501"
                + "&orderNo=" + send.getStringExtra("orderNo"));
        assertEquals(1, StubServer.activeByIntroduce("付费发布").get("type"));
    }

    @Test
    public void withTooLittleGoldARechargeIsOfferedInstead() throws Exception {
        StubServer.update(AJIE, "balance", 9.0);
        MainActivity main = outOfFreePosts();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        AppDriver.waitUntil(() -> dialogText().contains("您的觅币不足\n请您充值后再完成支付！"));
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
        assertEquals(9.0, StubServer.userByPhone(AJIE).get("balance"));
    }
}
