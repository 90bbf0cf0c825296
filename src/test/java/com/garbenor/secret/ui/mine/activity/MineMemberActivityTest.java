package com.garbenor.secret.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;
import com.garbenor.secret.ui.mine.activity.setting.AboutActivityTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Membership from the mine tab: the plans, and opening one through WeChat Pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MineMemberActivityTest {
    private static final String AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    private static MineMemberActivity openMember(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_mine).performClick();
        main.findViewById(R.id.ll_vip).performClick();
        MineMemberActivity member = (MineMemberActivity) AppDriver.follow();
        TextView wx = member.findViewById(R.id.tv_wx_count);
        AppDriver.waitUntil(() -> "每天3次免费查\n看女生微信或解\n锁私聊".equals(wx.getText().toString()));
        TextView price = member.findViewById(R.id.tv_num);
        AppDriver.waitUntil(() -> "¥68".equals(price.getText().toString()));
        return member;
    }

    @Test
    public void aPlanPaidThroughWeChatMakesTheUserAMember() throws Exception {
        MainActivity main = AppDriver.logIn(AJIE);
        MineMemberActivity member = openMember(main);
        assertEquals("未开通尊享会员", ((TextView) member.findViewById(R.id.tv_name)).getText().toString());

        member.findViewById(R.id.tv_send).performClick();
        Dialog pay = AppDriver.latestDialog();
        assertEquals("¥ 68", ((TextView) pay.findViewById(R.id.tv_money_num)).getText().toString());
        pay.findViewById(R.id.view_select_vx).performClick();
        pay.findViewById(R.id.tv_ok_sex).performClick();
        AppDriver.waitUntil(() -> "请先安装微信".equals(AppDriver.latestToast()));
        AppDriver.wechatPayAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付取消", AppDriver.latestToast());
        assertEquals(1, StubServer.userByPhone(AJIE).get("isVip"));

        StubServer.payLatestOrder(AJIE);
        AppDriver.wechatPayAnswers(BaseResp.ErrCode.ERR_OK);
        AppDriver.waitUntil(() -> "开通成功".equals(AppDriver.latestToast()));
        assertTrue(member.isFinishing());
        assertEquals(2, StubServer.userByPhone(AJIE).get("isVip"));
        assertEquals("立即续费", ((TextView) openMember(main).findViewById(R.id.tv_send)).getText().toString());
    }

    @Test
    public void theAgreementLinkOpensTheMembershipTermsTheServerHolds() throws Exception {
        MineMemberActivity member = openMember(AppDriver.logIn(AJIE));
        String terms = AboutActivityTest.shownHtml(AboutActivityTest.open(member.findViewById(R.id.tv_file), "会员服务协议", null));
        assertTrue(terms, terms.contains("<p>会员服务协议</p>"));
    }
}
