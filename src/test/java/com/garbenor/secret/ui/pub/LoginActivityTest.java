package com.garbenor.secret.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.netUtls.ParameterizedObserver;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.init.ToastManager;
import app.store.UserStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoginActivity's jobs and the screens its login sends a user to, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TestRule server = AppDriver.stubServer();

    private LoginActivity login;

    @Before
    public void setUp() {
        UserStore.INSTANCE.putString("isAgreen", "1");
        login = AppDriver.launch(LoginActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Asks for a code for the phone through the screen's code button and returns the one the server sent. */
    private static String requestCode(Activity screen, int phoneField, String phone) {
        type(screen, phoneField, phone);
        screen.findViewById(R.id.tv_code).performClick();
        AppDriver.waitUntil(() -> StubServer.smsCodeFor(phone) != null);
        return StubServer.smsCodeFor(phone);
    }

    /** Logs in with a phone and the code sent to it, the agreement ticked; returns the screen the app opens. */
    private Intent logIn(String phone) {
        type(login, R.id.et_phone2, requestCode(login, R.id.et_phone, phone));
        if (!login.findViewById(R.id.imageView4).isSelected()) {
            login.findViewById(R.id.imageView4).performClick();
        }
        login.findViewById(R.id.btn_login).performClick();
        return AppDriver.nextStarted();
    }

    private static Activity open(Intent intent, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppDriver.launch(expected, intent);
    }

    private static void waitForToast(String text) {
        AppDriver.waitUntil(() -> text.equals(AppDriver.latestToast()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent noNextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void registeredUserLogsInToMain() {
        Intent main = logIn("13800000001");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("type"));
        assertEquals(StubServer.userByPhone("13800000001").get("id"), UserStore.getUserInfo().getId());
        assertTrue(UserStore.getUserInfo().isRegister());
    }

    @Test
    public void newPhoneRegistersChoosingSex() {
        Activity sex = open(logIn("13912345678"), SelectSexActivity.class);
        assertEquals(0, StubServer.userByPhone("13912345678").get("sex"));
        sex.findViewById(R.id.iv_select_girl).performClick();
        sex.findViewById(R.id.btn_bind).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        open(AppDriver.nextStarted(), UpAvatarActivity.class);
        assertEquals(2, StubServer.userByPhone("13912345678").get("sex"));
        assertTrue(sex.isFinishing());
    }

    @Test
    public void refusesUntickedAgreementBadPhoneAndMissingCode() {
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_phone2, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请先阅读并勾选用户服务协议", AppDriver.latestToast());
        type(login, R.id.et_phone, "");
        login.findViewById(R.id.tv_code).performClick();
        assertEquals("请输入正确的手机位数", AppDriver.latestToast());
        login.findViewById(R.id.iv_wx).performClick();
        assertEquals("请先阅读并勾选用户服务协议", AppDriver.latestToast());

        login.findViewById(R.id.imageView4).performClick();
        type(login, R.id.et_phone, "1380000000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机位数", AppDriver.latestToast());
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_phone2, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的验证码位数", AppDriver.latestToast());
        assertNull(noNextScreen());
    }

    @Test
    public void refusesWrongCode() {
        String code = requestCode(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_phone2, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.imageView4).performClick();
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");
        assertNull(noNextScreen());
        assertEquals(code, StubServer.smsCodeFor("13800000001"));
    }

    /** Ticks the agreement and logs in with WeChat, which hands back this account. */
    private void tapWeChat(String uid) {
        Map<String, String> info = new HashMap<>();
        info.put("uid", uid);
        info.put("name", "微信用户");
        info.put("iconurl", "http://img/wx.png");
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, info);
        login.findViewById(R.id.imageView4).performClick();
        login.findViewById(R.id.iv_wx).performClick();
    }

    private Activity weChatLogin(String uid) {
        tapWeChat(uid);
        Intent bind = AppDriver.nextStarted();
        assertEquals(uid, bind.getStringExtra("token"));
        assertEquals(2, bind.getIntExtra("loginType", -1));
        assertEquals("微信用户", bind.getStringExtra("nickname"));
        return open(bind, BindPhoneActivity.class);
    }

    @Test
    public void weChatNewAccountBindsPhoneAndRegisters() {
        Activity bind = weChatLogin("wx-new");
        type(bind, R.id.et_code, requestCode(bind, R.id.et_phone, "13912345678"));
        bind.findViewById(R.id.btn_bind).performClick();
        open(AppDriver.nextStarted(), SelectSexActivity.class);
        assertEquals("wx-new", StubServer.userByPhone("13912345678").get("wxId"));
        assertEquals("13912345678", UserStore.getUserInfo().getPhone());
    }

    @Test
    public void aWeChatLoginThatCannotReachTheServerSaysSoAndClosesTheLoadingDialog() {
        System.setProperty(StubServer.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        ToastManager.lastShowTime = 0; // as in a fresh process: no toast shown within the last second
        tapWeChat("wx-new");
        waitForToast(ParameterizedObserver.NET_ERROR);
        assertFalse(AppDriver.latestDialog().isShowing());
        assertNull(noNextScreen());
    }

    @Test
    public void weChatBindingRegisteredPhoneLogsIn() {
        Activity bind = weChatLogin("wx-old");
        type(bind, R.id.et_code, requestCode(bind, R.id.et_phone, "13800000002"));
        bind.findViewById(R.id.btn_bind).performClick();
        Intent main = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("wx-old", StubServer.userByPhone("13800000002").get("wxId"));
        assertEquals(StubServer.userByPhone("13800000002").get("id"), UserStore.getUserInfo().getId());
    }

    @Test
    public void aManRegisteredWithoutAnInviteCodeIsAskedForOneUntilHeIsAMember() throws Exception {
        open(logIn("13800000003"), RegisterPleaseCodeActivity.class); // 阿杰: no inviter, no membership
        StubServer.update("13800000003", "balance", 100.0);
        AppDriver.post("app/pay/openVip", "userId=" + AppDriver.id("13800000003") + "&vipId=1"); // paid in gold on the member screen
        assertEquals(MainActivity.class.getName(), logIn("13800000003").getComponent().getClassName());
    }

    /** A new man who has chosen his sex logs in again: the app asks for an invite code. */
    private Activity manWithoutInviteCode() {
        Activity sex = open(logIn("13912345678"), SelectSexActivity.class);
        sex.findViewById(R.id.iv_select_man).performClick();
        sex.findViewById(R.id.btn_bind).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        open(AppDriver.nextStarted(), MaleInfoActivity.class);
        return open(logIn("13912345678"), RegisterPleaseCodeActivity.class);
    }

    @Test
    public void inviteCodeLetsANewManOnToHisProfile() {
        Activity invite = manWithoutInviteCode();
        assertFalse(invite.findViewById(R.id.btn_bind).isEnabled());
        type(invite, R.id.et_content, "000000");
        invite.findViewById(R.id.btn_bind).performClick();
        waitForToast("邀请码不存在");
        type(invite, R.id.et_content, (String) StubServer.userByPhone("13800000003").get("inviteCode"));
        invite.findViewById(R.id.btn_bind).performClick();
        assertEquals(PersionInfoActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertEquals(StubServer.userByPhone("13800000003").get("id"), StubServer.userByPhone("13912345678").get("inviterId"));
    }

    @Test
    public void freeInviteCodeApplication() throws Exception {
        AppDriver.launch(StartActivity.class, new Intent()); // caches the region list, as at every start
        AppDriver.nextStarted();
        manWithoutInviteCode().findViewById(R.id.tv_free_invite).performClick();
        Activity apply = open(AppDriver.nextStarted(), FreeGetInviteCodeActivity.class);
        apply.findViewById(R.id.ll_site).performClick();
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        apply.findViewById(R.id.ll_age).performClick();
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        apply.findViewById(R.id.ll_career).performClick();
        RecyclerView careers = AppDriver.follow().findViewById(R.id.recy_city);
        AppDriver.waitUntil(() -> careers.getChildCount() > 0);
        careers.getChildAt(0).performClick();
        assertFalse(apply.findViewById(R.id.btn_bind).isEnabled());
        type(apply, R.id.et_to, "朋友推荐");
        assertEquals(Arrays.asList("北京市北京市", "0岁", "产品经理"), Arrays.asList(text(apply, R.id.tv_city),
                text(apply, R.id.tv_age), text(apply, R.id.tv_career)));
        assertTrue(apply.findViewById(R.id.btn_bind).isEnabled());
        apply.findViewById(R.id.btn_bind).performClick();
        AppDriver.waitUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().findViewById(R.id.tv_content) != null);
        assertEquals(((FreeGetInviteCodeActivity) apply).getSuccessMessage(),
                ((TextView) AppDriver.latestDialog().findViewById(R.id.tv_content)).getText().toString());
        Map<?, ?> stored = (Map<?, ?>) StubServer.userByPhone("13912345678").get("inviteApplication");
        assertEquals(Arrays.asList(1101, 101, "朋友推荐"), Arrays.asList(stored.get("cityId"), stored.get("occupationTwoId"), stored.get("channel")));
        apply.findViewById(R.id.btn_bind).performClick();
        waitForToast("您已经提交过邀请码申请，请耐心等待平台审核");
    }
}
