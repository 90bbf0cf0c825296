package com.garbenor.secret.ui.pub;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The member center a man without an invite code reaches from registration: membership paid in gold. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MemberCenterActivityTest {
    private static final String AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    private static void confirmPay(MemberCenterActivity center) {
        center.findViewById(R.id.tv_send).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
    }

    @Test
    public void membershipIsPaidInGoldOrRefusedWhenTooLittleIsHeld() throws Exception {
        AppDriver.logIn(AJIE);
        AppDriver.launch(RegisterPleaseCodeActivity.class, new Intent()).findViewById(R.id.tv_member).performClick();
        MemberCenterActivity center = (MemberCenterActivity) AppDriver.follow();
        TextView price = center.findViewById(R.id.tv_price);
        AppDriver.waitUntil(() -> "68觅币".equals(price.getText().toString()));

        confirmPay(center);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(AppDriver.latestDialog().getWindow().getDecorView())
                .contains("您的觅币不足\n请您充值后再完成支付！"));
        assertEquals(1, StubServer.userByPhone(AJIE).get("isVip"));

        StubServer.update(AJIE, "balance", 100.0);
        confirmPay(center);
        assertEquals(PersionInfoActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertEquals(2, StubServer.userByPhone(AJIE).get("isVip"));
        assertEquals(32.0, (double) StubServer.userByPhone(AJIE).get("balance"), 0);
    }
}
