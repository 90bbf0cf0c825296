package com.garbenor.secret.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing the own profile (PersionInfoActivity, opened with typeBy 2 from the own page or settings). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private static final String AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @Before
    public void setUp() throws Exception {
        AppDriver.pictureOnDevice(0x55AA55);
    }

    @Test
    public void aNewAvatarNameTagsAndCareerAreSavedAndShownOnTheOwnPage() throws Exception {
        MainActivity main = AppDriver.logIn(AJIE);
        main.findViewById(R.id.tv_mine).performClick();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(main.findViewById(R.id.content_fl)).contains("阿杰"));
        main.findViewById(R.id.rl_persion).performClick();
        Activity page = AppDriver.follow();
        page.findViewById(R.id.tv_eidt_info).performClick();
        Intent request = AppDriver.nextStarted();
        assertEquals(2, request.getIntExtra("typeBy", 0));
        Activity edit = AppDriver.launch(PersionInfoActivity.class, request);
        assertEquals("阿杰", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        edit.findViewById(R.id.btn_login).performClick();
        assertEquals("请选择头像", AppDriver.latestToast());

        edit.findViewById(R.id.ll_head).performClick();
        AppDriver.latestDialog().findViewById(R.id.btn_album).performClick();
        AppDriver.waitUntil(() -> !((PersionInfoActivity) edit).getUserInfo().getAvatar().isEmpty());
        ((EditText) edit.findViewById(R.id.et_name)).setText("");
        edit.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写昵称", AppDriver.latestToast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("阿杰杰");
        // his tags (the tag screen of his sex's type, at least three) and his career, the first of the list
        assertEquals(2, RegistrationTest.pickTags(edit, R.id.ll_like).getIntExtra("type", 0));
        edit.findViewById(R.id.ll_role).performClick();
        AppDriver.waitUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().findViewById(R.id.tv_select_confirm) != null);
        AppDriver.latestDialog().findViewById(R.id.tv_select_confirm).performClick();
        assertEquals("学生", ((TextView) edit.findViewById(R.id.tv_role)).getText().toString());

        edit.findViewById(R.id.btn_login).performClick();
        AppDriver.waitUntil(edit::isFinishing);
        Map<String, Object> held = StubServer.userByPhone(AJIE);
        assertEquals(Arrays.asList("阿杰杰", "201,202,203", 601), Arrays.asList(held.get("nickname"), held.get("hobbyStr"), held.get("identityId")));
        assertTrue(((String) held.get("avatar")).startsWith(System.getProperty(StubServer.OBS_ENDPOINT_PROPERTY)));

        // the mine tab's own page, opened again, shows them
        main.findViewById(R.id.rl_persion).performClick();
        View again = AppDriver.follow().getWindow().getDecorView();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(again).contains("旅行、美食、电影"));
    }
}
