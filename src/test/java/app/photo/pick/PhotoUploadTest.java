package app.photo.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.ExifInterface;

import app.store.UserStore;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.pub.UpAvatarActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Picker uploads (PhotoPickActivity through UploadHelper's OBS client) as registration's avatar screen makes them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    @Rule
    public final TestRule server = AppDriver.stubServer();

    private UpAvatarActivity screen;

    @Before
    public void setUp() throws Exception {
        AppDriver.pictureOnDevice(0xCC3366);
        UserInfoBean user = new UserInfoBean();
        user.setId(AppDriver.id("13800000001"));
        UserStore.INSTANCE.saveUserInfo(user);
        screen = AppDriver.launch(UpAvatarActivity.class, new Intent());
    }

    private void pickAvatarFromAlbum() {
        screen.findViewById(R.id.iv_avatar).performClick();
        AppDriver.latestDialog().findViewById(R.id.btn_album).performClick();
    }

    @Test
    public void avatarIsPutToStorageAndServedBack() throws Exception {
        pickAvatarFromAlbum();
        AppDriver.waitUntil(() -> screen.findViewById(R.id.btn_next).isEnabled());
        String url = screen.userInfo.getAvatar();
        assertTrue(url, url.startsWith(System.getProperty(StubServer.OBS_ENDPOINT_PROPERTY) + "/uploads/"));
        try (InputStream in = new URL(url).openStream()) {
            byte[] jpeg = in.readAllBytes();
            assertEquals(0xFF, jpeg[0] & 0xFF); // the JPEG the picker compressed
            assertEquals(0xD8, jpeg[1] & 0xFF);
        }
    }

    /** A photo in the device's picture folder, beside the album's. */
    private static File cameraPhoto() {
        return new File(System.getProperty("imagepicker.dir"), System.nanoTime() + ".jpg");
    }

    /** Makes the photo the newest, which the picker's camera hands back, and takes it as the avatar. */
    private void takeAvatarWithCamera(File photo) {
        photo.setLastModified(System.currentTimeMillis() + 60_000);
        screen.findViewById(R.id.iv_avatar).performClick();
        AppDriver.latestDialog().findViewById(R.id.btn_phone).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPhotoTurnedByItsExifIsUploadedUpright() throws Exception {
        File photo = cameraPhoto();
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        takeAvatarWithCamera(photo);
        AppDriver.waitUntil(() -> screen.findViewById(R.id.btn_next).isEnabled());
        try (InputStream in = new URL(screen.userInfo.getAvatar()).openStream()) {
            BufferedImage uploaded = ImageIO.read(in);
            assertEquals(8, uploaded.getWidth());
            assertEquals(16, uploaded.getHeight());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPhotoThatCannotBeReadIsRefused() throws Exception {
        File photo = cameraPhoto();
        Files.write(photo.toPath(), "no picture".getBytes());
        takeAvatarWithCamera(photo);
        AppDriver.waitUntil(() -> "上传失败".equals(AppDriver.latestToast()));
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void uploadTheStorageNeverGotIsRefused() {
        System.setProperty(StubServer.OBS_ENDPOINT_PROPERTY, "http://127.0.0.1:1");
        pickAvatarFromAlbum();
        AppDriver.waitUntil(() -> "上传失败".equals(AppDriver.latestToast()));
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
        assertEquals("", screen.userInfo.getAvatar());
    }
}
