package com.garbenor.secret.ui.mine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The avatar in full (HeadActivity), opened from the head on the own page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadActivityTest {
    private static final String AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @Test
    public void theHeadOnTheOwnPageOpensHisAvatar() throws Exception {
        String avatar = AppDriver.storedPicture("head03.jpg", AppDriver.pictureOnDevice(0x3366CC));
        StubServer.update(AJIE, "avatar", avatar);
        MainActivity main = AppDriver.logIn(AJIE);
        main.findViewById(R.id.tv_mine).performClick();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(main.findViewById(R.id.content_fl)).contains("阿杰"));
        main.findViewById(R.id.rl_persion).performClick();
        MineMainActivity page = (MineMainActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> page.getMainBean() != null);
        page.findViewById(R.id.iv_head).performClick();
        Activity head = AppDriver.follow();
        assertEquals(HeadActivity.class, head.getClass());
        assertEquals(avatar, head.getIntent().getStringExtra("url"));
        ImageView image = head.findViewById(R.id.iv_image);
        AppDriver.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        android.graphics.Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertEquals(0x3366CC, pixel & 0xFFFFFF);
    }
}
