package com.garbenor.secret.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.store.UserStore;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.HomeTest;
import com.garbenor.secret.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A new user's registration, from the login's new-user path to the main screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    private static final String PHONE = "13912345678";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @Before
    public void setUp() throws Exception {
        AppDriver.pictureOnDevice(0x3366CC);
        UserStore.INSTANCE.putString("isAgreen", "1");
        AppDriver.launch(StartActivity.class, new Intent()); // caches the region list, as at every start
        AppDriver.nextStarted();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Logs a new phone in and chooses the sex (R.id.iv_select_girl or iv_select_man); returns the next screen. */
    private static Activity newUserChoosing(int sex) throws Exception {
        Activity login = AppDriver.launch(LoginActivity.class, new Intent());
        type(login, R.id.et_phone, PHONE);
        login.findViewById(R.id.tv_code).performClick();
        AppDriver.waitUntil(() -> StubServer.smsCodeFor(PHONE) != null);
        type(login, R.id.et_phone2, StubServer.smsCodeFor(PHONE));
        login.findViewById(R.id.imageView4).performClick();
        login.findViewById(R.id.btn_login).performClick();
        Activity select = AppDriver.follow();
        select.findViewById(sex).performClick();
        select.findViewById(R.id.btn_bind).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        return AppDriver.follow();
    }

    private static void pick(Activity screen, int field) {
        screen.findViewById(field).performClick();
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
    }

    /** Picks the row with this text of a list dialog (career, marital status) and confirms. */
    private static void pickRow(Activity screen, int field, String row) {
        screen.findViewById(field).performClick();
        AppDriver.waitUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing()
                && AppDriver.latestDialog().findViewById(R.id.tv_select_confirm) != null);
        Dialog dialog = AppDriver.latestDialog();
        HomeTest.row(dialog.findViewById(R.id.select_recycler_view), row).findViewById(R.id.tv_name).performClick();
        dialog.findViewById(R.id.tv_select_confirm).performClick();
    }

    /** Opens TagActivity from the screen's tag row for a result, checks its first three tags and hands the result back. */
    static Intent pickTags(Activity screen, int tagRow) throws Exception {
        screen.findViewById(tagRow).performClick();
        Intent request = AppDriver.nextStarted();
        TagActivity tags = AppDriver.launch(TagActivity.class, request);
        RecyclerView list = tags.findViewById(R.id.rv_tag);
        AppDriver.waitUntil(() -> list.getChildCount() >= 3);
        for (int i = 0; i < 3; i++) {
            list.getChildAt(i).performClick();
            int row = i; // the list binds the check on its next layout
            AppDriver.waitUntil(() -> list.getChildAt(row).findViewById(R.id.tv_name).isSelected());
        }
        tags.findViewById(R.id.tv_right).performClick();
        Shadows.shadowOf(screen).receiveResult(request, Shadows.shadowOf(tags).getResultCode(), Shadows.shadowOf(tags).getResultIntent());
        return request;
    }

    private static List<Object> values(Map<String, Object> user, String... keys) {
        List<Object> out = new ArrayList<>();
        for (String k : keys) out.add(user.get(k));
        return out;
    }

    @Test
    public void newWomanRegistersStepByStep() throws Exception {
        UpAvatarActivity avatar = (UpAvatarActivity) newUserChoosing(R.id.iv_select_girl);
        avatar.findViewById(R.id.iv_avatar).performClick();
        AppDriver.latestDialog().findViewById(R.id.btn_album).performClick();
        AppDriver.waitUntil(() -> avatar.findViewById(R.id.btn_next).isEnabled());
        avatar.findViewById(R.id.btn_next).performClick();

        Activity base = AppDriver.follow();
        type(base, R.id.et_name, "小鹿");
        pick(base, R.id.tv_age);
        pick(base, R.id.tv_city);
        assertTrue(base.findViewById(R.id.btn_next).isEnabled());
        base.findViewById(R.id.btn_next).performClick();

        Activity wechat = AppDriver.follow();
        assertFalse(wechat.findViewById(R.id.btn_next).isEnabled());
        type(wechat, R.id.et_wechat, "xiaolu88");
        wechat.findViewById(R.id.btn_next).performClick();

        Activity more = AppDriver.follow();
        pick(more, R.id.tv_height);
        pick(more, R.id.tv_weight);
        pickRow(more, R.id.tv_role, "白领");
        pickRow(more, R.id.tv_qinggan, "热恋");
        pickTags(more, R.id.tv_tag);
        more.findViewById(R.id.btn_next).performClick();
        AppDriver.waitUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().findViewById(R.id.tv_ok) != null);
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        Intent main = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("type"));

        Map<String, Object> user = StubServer.userByPhone(PHONE);
        assertEquals(avatar.userInfo.getAvatar(), user.get("avatar"));
        assertTrue(((String) user.get("avatar")).startsWith(System.getProperty(StubServer.OBS_ENDPOINT_PROPERTY)));
        assertEquals(Arrays.asList("小鹿", 1101, "xiaolu88", "150", "35", 602, "热恋", "201,202,203", 2), values(user,
                "nickname", "cityId", "wxNo", "height", "weight", "identityId", "principleStr", "hobbyStr", "isComplete"));
        AppDriver.waitUntil(() -> UserStore.INSTANCE.getUserInfo().isRegister()); // as getUserBasics read it back
        assertEquals(user.get("birthday"), UserStore.INSTANCE.getUserInfo().getBirthday());
        assertEquals("小鹿", UserStore.INSTANCE.getUserInfo().getNickname());
    }

    /** A new man fills his one profile screen; each empty required field is refused with its own message first. */
    @Test
    public void newManRegistersOnHisProfileScreen() throws Exception {
        Activity profile = newUserChoosing(R.id.iv_select_man);
        String[] refusals = {"请填写昵称", "请选择年龄", "请选择城市", "请选择身份", "请选择个性标签"};
        for (int step = 0; step < refusals.length; step++) {
            profile.findViewById(R.id.tv_action).performClick();
            assertEquals(refusals[step], AppDriver.latestToast());
            if (step == 0) type(profile, R.id.et_name, "阿木");
            if (step == 1) pick(profile, R.id.tv_age);
            if (step == 2) pick(profile, R.id.tv_city);
            if (step == 3) pickRow(profile, R.id.tv_role, "学生");
            if (step == 4) pickTags(profile, R.id.tv_tag);
        }
        profile.findViewById(R.id.tv_action).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        Intent main = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Arrays.asList("阿木", 1, 1101, 601, "201,202,203", 2), values(StubServer.userByPhone(PHONE),
                "nickname", "sex", "cityId", "identityId", "hobbyStr", "isComplete"));
        assertTrue(UserStore.INSTANCE.getUserInfo().isRegister());
    }
}
