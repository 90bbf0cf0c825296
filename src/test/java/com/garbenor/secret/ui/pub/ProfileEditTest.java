package com.garbenor.secret.ui.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing the own profile (PersionInfoActivity, opened with typeBy 2 from settings or the own page). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    private static final String AJIE = "13800000003";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppDriver.pictureOnDevice(0x55AA55);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aNewAvatarAndNameAreSavedAfterTheAvatarIsAskedFor() throws Exception {
        AppDriver.logIn(AJIE);
        Activity edit = AppDriver.launch(PersionInfoActivity.class, new Intent().putExtra("typeBy", 2));
        assertEquals("阿杰", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        edit.findViewById(R.id.btn_login).performClick();
        assertEquals("请选择头像", AppDriver.latestToast());

        edit.findViewById(R.id.ll_head).performClick();
        AppDriver.latestDialog().findViewById(R.id.btn_album).performClick();
        AppDriver.waitUntil(() -> !((PersionInfoActivity) edit).getUserInfo().getAvatar().isEmpty());
        ((EditText) edit.findViewById(R.id.et_name)).setText("阿杰杰");
        edit.findViewById(R.id.btn_login).performClick();
        AppDriver.waitUntil(edit::isFinishing);
        assertEquals("阿杰杰", StubServer.userByPhone(AJIE).get("nickname"));
        assertTrue(((String) StubServer.userByPhone(AJIE).get("avatar")).startsWith(System.getProperty(StubServer.OBS_ENDPOINT_PROPERTY)));
    }
}
