package com.garbenor.secret.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.common.Const;
import com.garbenor.secret.stub.StubServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Inviting friends from the main screen: who registered with the user's code, and sharing the invite link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the poster is drawn, saved and decoded as pictures
public class InviteActivityTest {
    private static final String AJIE = "13800000003", ZIMO = "13800000004";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @Test
    public void theInviteScreenCountsWhoRegisteredWithTheCodeAndSharesTheLink() throws Exception {
        AppDriver.post("app/user/addUserInviteCode", "userId=" + AppDriver.id(ZIMO) + "&inviteCode=" + StubServer.userByPhone(AJIE).get("inviteCode"));
        MainActivity main = AppDriver.logIn(AJIE);
        main.findViewById(R.id.iv_invite).performClick();
        InviteActivity invite = (InviteActivity) AppDriver.follow();
        TextView count = invite.findViewById(R.id.tv_invite_count);
        AppDriver.waitUntil(() -> "1人".equals(count.getText().toString()));
        assertEquals("10.00元", ((TextView) invite.findViewById(R.id.tv_income)).getText().toString());
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(invite.findViewById(R.id.rv_rank)).contains("阿杰"));

        String link = Const.URL + AppDriver.id(AJIE);
        invite.findViewById(R.id.tv_share).performClick();
        AppDriver.latestDialog().findViewById(R.id.ll_wechat_q).performClick(); // event 10018, shared by MainActivity
        Intent shared = AppDriver.nextStarted();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + link));

        invite.findViewById(R.id.tv_share_img).performClick(); // the poster: its QR code drawn to a picture for WeChat
        View poster = AppDriver.latestDialog().findViewById(R.id.rv_img);
        AppDriver.waitUntil(poster::isLaidOut);
        AppDriver.latestDialog().findViewById(R.id.ll_wechat).performClick();
        shared = AppDriver.nextStarted();
        assertEquals("com.tencent.mm", shared.getPackage());
        byte[] png = Files.readAllBytes(Paths.get(shared.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath()));
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(Arrays.asList(poster.getWidth(), poster.getHeight()), Arrays.asList(picture.getWidth(), picture.getHeight()));

        invite.findViewById(R.id.tv_share_img).performClick();
        AppDriver.waitUntil(AppDriver.latestDialog().findViewById(R.id.rv_img)::isLaidOut);
        AppDriver.latestDialog().findViewById(R.id.ll_save).performClick();
        assertEquals("保存成功", AppDriver.latestToast());

        invite.findViewById(R.id.tv_share_img).performClick();
        AppDriver.latestDialog().findViewById(R.id.ll_copy).performClick();
        assertEquals("复制成功", AppDriver.latestToast());
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
