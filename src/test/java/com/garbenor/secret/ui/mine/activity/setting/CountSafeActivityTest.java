package com.garbenor.secret.ui.mine.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import app.store.UserStore;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.pub.LoginActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Account and security (CountSafeActivity): changing the bound phone, linked accounts, deleting the account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CountSafeActivityTest {
    private static final String ANRAN = "13800000002", NEW_PHONE = "13900000009";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @After
    public void tearDown() {
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
    }

    private static CountSafeActivity openAccount(String phone) throws Exception {
        SettingActivity settings = SettingActivityTest.openSettings(phone);
        settings.findViewById(R.id.ll_count_safe).performClick();
        return (CountSafeActivity) AppDriver.follow();
    }

    private static String codeFor(String phone) {
        AppDriver.waitUntil(() -> StubServer.smsCodeFor(phone) != null);
        return StubServer.smsCodeFor(phone);
    }

    private static String wrong(String code) {
        return code.equals("111111") ? "222222" : "111111";
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void changesTheBoundPhoneWithCodesFromBothPhones() throws Exception {
        CountSafeActivity safe = openAccount(ANRAN);
        assertEquals("138****0002", ((TextView) safe.findViewById(R.id.tv_phone)).getText().toString());
        safe.findViewById(R.id.ll_bind_phone).performClick();
        ChangeBindPhoneActivity bound = (ChangeBindPhoneActivity) AppDriver.follow();
        bound.findViewById(R.id.ll_bind).performClick();
        com.garbenor.secret.ui.mine.activity.ChangeBindPhoneActivity old =
                (com.garbenor.secret.ui.mine.activity.ChangeBindPhoneActivity) AppDriver.follow();
        String oldCode = codeFor(ANRAN);
        type(old, R.id.et_code, wrong(oldCode));
        old.findViewById(R.id.btn_bind).performClick();
        AppDriver.waitUntil(() -> "验证码错误".equals(AppDriver.latestToast()));
        assertFalse(old.isFinishing());

        type(old, R.id.et_code, oldCode);
        old.findViewById(R.id.btn_bind).performClick();
        ChangeBindPhoneByActivity by = (ChangeBindPhoneByActivity) AppDriver.follow();
        type(by, R.id.et_phone, NEW_PHONE);
        by.findViewById(R.id.et_code).performClick();
        type(by, R.id.ets_code, codeFor(NEW_PHONE));
        by.findViewById(R.id.btn_bind).performClick();
        AppDriver.waitUntil(by::isFinishing);
        assertNull(StubServer.userByPhone(ANRAN));
        assertEquals("安然", StubServer.userByPhone(NEW_PHONE).get("nickname"));
        assertEquals(NEW_PHONE, UserStore.INSTANCE.getUserInfo().getPhone());

        AppDriver.post("app/sms/getSmsCode", "type=1&phone=" + NEW_PHONE);
        String login = AppDriver.post("app/user/login", "phone=" + NEW_PHONE + "&code=" + StubServer.smsCodeFor(NEW_PHONE));
        assertTrue(login, login.contains("\"code\":0") && login.contains("安然"));
    }

    @Test
    public void linksAndUnlinksWeChat() throws Exception {
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, Map.of("uid", "wx-anran", "name", "然然"));
        openAccount(ANRAN).findViewById(R.id.ll_relevance_account).performClick();
        RelevanceAccountActivity linked = (RelevanceAccountActivity) AppDriver.follow();
        TextView wx = linked.findViewById(R.id.tv_rec_del);
        assertEquals("去绑定", wx.getText().toString());
        wx.performClick();
        AppDriver.waitUntil(() -> "解除绑定".equals(wx.getText().toString()));
        assertEquals("微信 (然然)", ((TextView) linked.findViewById(R.id.tv_name_wx)).getText().toString());
        assertEquals("wx-anran", StubServer.userByPhone(ANRAN).get("wxId"));
        String login = AppDriver.post("app/user/loginWeChat", "wxId=wx-anran");
        assertTrue(login, login.contains("\"code\":0") && login.contains("安然"));

        wx.performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
        AppDriver.waitUntil(() -> "去绑定".equals(wx.getText().toString()));
        assertEquals("", StubServer.userByPhone(ANRAN).get("wxId"));
        assertFalse(AppDriver.post("app/user/loginWeChat", "wxId=wx-anran").contains("\"code\":0"));
    }

    @Test
    public void deletesTheAccountOnlyWithTheRightCode() throws Exception {
        openAccount(ANRAN).findViewById(R.id.ll_del_account).performClick();
        DelAccountActivity warning = (DelAccountActivity) AppDriver.follow();
        warning.findViewById(R.id.tv_sure).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_cancel).performClick(); // "确认注销"
        DelAccountCodeActivity del = (DelAccountCodeActivity) AppDriver.follow();
        del.findViewById(R.id.btn_del).performClick();
        assertEquals("请输入验证码", AppDriver.latestToast());
        del.findViewById(R.id.tv_code).performClick();
        String code = codeFor(ANRAN);
        type(del, R.id.et_code, wrong(code));
        del.findViewById(R.id.btn_del).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_cancel).performClick();
        AppDriver.waitUntil(() -> "验证码错误".equals(AppDriver.latestToast()));
        assertNotNull(StubServer.userByPhone(ANRAN));

        type(del, R.id.et_code, code);
        del.findViewById(R.id.btn_del).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertNull(StubServer.userByPhone(ANRAN));
        assertFalse(UserStore.INSTANCE.getUserInfo().isRegister());
    }
}
