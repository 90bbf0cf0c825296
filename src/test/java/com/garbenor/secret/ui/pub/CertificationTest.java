package com.garbenor.secret.ui.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.store.UserStore;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Face certification from the certification centre: a selfie through the camera stand-in, compared by the server. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    private static final String XIAOYU = "13800000001";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @Before
    public void setUp() throws Exception {
        // her avatar, uploaded to the storage as her app did
        File face = AppDriver.pictureOnDevice(0xD09070);
        StubServer.update(XIAOYU, "avatar", AppDriver.storedPicture("face01.jpg", face));
        System.setProperty("camerax.image", face.getPath());
        AppDriver.logIn(XIAOYU);
    }

    @After
    public void tearDown() {
        System.clearProperty("camerax.image");
    }

    /** Opens the centre, starts the face check and hands its result back; returns the result dialog's text. */
    private static String certify() throws Exception {
        Activity center = AppDriver.launch(CertifacationCenterActivity.class, new Intent());
        center.findViewById(R.id.btn_cer).performClick();
        Intent request = AppDriver.nextStarted();
        Activity people = AppDriver.launch(CertifacationPeopleActivity.class, request);
        AppDriver.waitUntil(people::isFinishing); // a five second countdown, the capture, the upload and the check
        Shadows.shadowOf(center).receiveResult(request, Shadows.shadowOf(people).getResultCode(), null);
        return ((TextView) AppDriver.latestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void aSelfieLikeHerOwnPhotoCertifiesHer() throws Exception {
        assertEquals("恭喜您！通过了人脸识别认证，快去撩一下小哥哥们吧～", certify());
        assertEquals(3, StubServer.userByPhone(XIAOYU).get("authType"));
        assertEquals(3, UserStore.INSTANCE.getUserInfo().getAuthType());
    }

    @Test
    public void theSelfieIsUploadedWithoutOverwritingThePhotoTheCameraSaved() throws Exception {
        byte[] sensor = Files.readAllBytes(new File(System.getProperty("camerax.image")).toPath()); // a PNG
        certify();
        File[] shots = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "takePhoto").listFiles();
        Arrays.sort(shots); // named by the time they were taken
        assertArrayEquals(sensor, Files.readAllBytes(shots[shots.length - 1].toPath()));
    }

    @Test
    public void aSelfieUnlikeHerPhotosLeadsToPhotoCertificationAndAnotherTry() throws Exception {
        System.setProperty("camerax.image", AppDriver.pictureOnDevice(0x203040).getPath());
        assertEquals("", certify());
        assertEquals(1, StubServer.userByPhone(XIAOYU).get("authType"));
        assertTrue(UserStore.INSTANCE.getUserInfo().getAuthType() != 3);

        // the result dialog's button opens photo certification, which asks for two photos of herself
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        Activity photos = AppDriver.follow();
        assertEquals(CertificationPhotoActivity.class, photos.getClass());
        photos.findViewById(R.id.tv_right).performClick();
        assertEquals("请至少上传2张本人照片", ((TextView) AppDriver.latestDialog().findViewById(android.R.id.message)).getText().toString());

        List<View> cells = AppDriver.viewsWithId(photos.getWindow().getDecorView(), R.id.iv_img);
        cells.get(cells.size() - 1).performClick();
        AppDriver.latestDialog().findViewById(R.id.btn_album).performClick();
        int picked = Math.min(5, new File(System.getProperty("imagepicker.dir")).list().length); // newest first, hers among them
        AppDriver.waitUntil(() -> AppDriver.viewsWithId(photos.getWindow().getDecorView(), R.id.iv_img).size() == picked + 1);
        photos.findViewById(R.id.tv_right).performClick();
        AppDriver.waitUntil(photos::isFinishing);
        assertEquals("上传成功，请重新认证", AppDriver.latestToast());

        // her new album photos look like her selfie
        assertEquals("恭喜您！通过了人脸识别认证，快去撩一下小哥哥们吧～", certify());
        assertEquals(3, StubServer.userByPhone(XIAOYU).get("authType"));
    }
}
