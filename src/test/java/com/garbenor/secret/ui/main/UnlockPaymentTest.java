package com.garbenor.secret.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MainActivity's pay dialog for unlocking a private chat (handleUnlockOrder), paid through Alipay or WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class UnlockPaymentTest {
    private static final String XIAOYU = "13800000001", AJIE = "13800000003", ANRAN = "13800000002";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    /** The unlock dialog's pay button (MainActivity$ChatPayClickListener) opens the pay dialog; pays with the chosen method. */
    private static void payUnlock(MainActivity main, String phone, int method) {
        main.showPaymentDialog(String.valueOf(AppDriver.id(phone)));
        Dialog pay = AppDriver.latestDialog();
        assertEquals("¥ 9.9", ((TextView) pay.findViewById(R.id.tv_money_num)).getText().toString());
        pay.findViewById(method).performClick();
        pay.findViewById(R.id.tv_ok_sex).performClick();
    }

    @Test
    public void aPaidUnlockOpensTheChatAndAnUnpaidOneDoesNot() throws Exception {
        MainActivity main = AppDriver.logIn(AJIE);
        payUnlock(main, XIAOYU, R.id.view_select_alipay);
        AppDriver.waitUntil(() -> "支付取消".equals(AppDriver.latestToast()));
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());

        PayTask.payNextOrder();
        payUnlock(main, XIAOYU, R.id.view_select_alipay);
        Intent chat = AppDriver.nextStarted();
        assertEquals("解锁成功", AppDriver.latestToast());
        assertEquals(String.valueOf(AppDriver.id(XIAOYU)), chat.getData().getQueryParameter("targetId"));

        payUnlock(main, ANRAN, R.id.view_select_vx);
        AppDriver.waitUntil(() -> "请先安装微信".equals(AppDriver.latestToast()));
        StubServer.payLatestOrder(AJIE);
        AppDriver.wechatPayAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals(String.valueOf(AppDriver.id(ANRAN)), AppDriver.nextStarted().getData().getQueryParameter("targetId"));
    }
}
