package com.garbenor.secret.ui.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.act.SelectSiteActiviity;
import com.garbenor.secret.ui.main.MainActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chat's plugin board: album pictures, a photo taken, a place, each sent as a message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ChatPluginTest {
    private static final String XIAOYU = "13800000001", AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @After
    public void tearDown() {
        System.clearProperty("amap.pois");
        System.clearProperty("amap.location");
    }

    /** 小雨 opens a chat with 阿杰 from his post in the feed. */
    private static ChatActivity chatWithAjie(MainActivity main) throws Exception {
        ChatActivityTest.chatFromPost(main, "周末爬山，缺两个队友。");
        return (ChatActivity) AppDriver.follow();
    }

    /** Taps the plugin with this title on the board under the input bar, opening the board first. */
    private static void plugin(ChatActivity chat, String title) {
        View bar = chat.findViewById(R.id.rc_extension);
        Button button = ChatActivityTest.find(bar, Button.class, title);
        if (button == null || !button.isShown()) {
            ChatActivityTest.find(bar, Button.class, "+").performClick();
            button = ChatActivityTest.find(bar, Button.class, title);
        }
        button.performClick();
    }

    /** The pictures the chat's messages show. */
    private static long pictures(View list) {
        return AppDriver.viewsWithId(list, R.id.rc_content).stream().map(c -> ((ViewGroup) c).getChildAt(0))
                .filter(v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null).count();
    }

    @Test
    public void albumPicturesReachTheOtherUsersChat() throws Exception {
        for (int i = 0; i < 10; i++) AppDriver.pictureOnDevice(0x102030 * i);
        ChatActivity chat = chatWithAjie(AppDriver.logIn(XIAOYU));
        plugin(chat, "相册");
        Intent request = AppDriver.nextStarted();
        MsgAlbumActivity album = AppDriver.launch(MsgAlbumActivity.class, request);
        RecyclerView grid = album.findViewById(R.id.recycler);
        AppDriver.waitUntil(() -> grid.getChildCount() >= 10);
        TextView send = album.findViewById(R.id.right_text_send);
        assertFalse(send.isEnabled());
        for (int i = 0; i < 10; i++) grid.getChildAt(i).findViewById(R.id.cb_check).performClick();
        assertEquals("最多选择9张", AppDriver.latestToast());
        assertEquals("发送(9/9)", send.getText().toString());
        send.performClick();
        AppDriver.answer(chat, request, album);
        View list = chat.findViewById(R.id.rc_list);
        AppDriver.waitUntil(() -> pictures(list) == 9);

        // she leaves; 阿杰's app lists the chat with 小雨, her nine pictures unread
        ChatActivityTest.leave(chat);
        MainActivity his = AppDriver.logIn(AJIE);
        his.findViewById(R.id.tv_msg).performClick();
        View chats = his.findViewById(R.id.fl_conversation);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(chats).containsAll(Arrays.asList("小雨", "[图片]")) && his.getChatUnreadCount() == 9);
    }

    @Test
    public void aPhotoTakenInTheChatIsSentThroughTheStorage() throws Exception {
        File photo = AppDriver.pictureOnDevice(0x336699);
        ChatActivity chat = chatWithAjie(AppDriver.logIn(XIAOYU));
        plugin(chat, "拍照");
        View list = chat.findViewById(R.id.rc_list);
        AppDriver.waitUntil(() -> pictures(list) == 1);

        // she leaves; 阿杰 opens her chat from his list: the photo comes from the storage the service put it in
        ChatActivityTest.leave(chat);
        MainActivity his = AppDriver.logIn(AJIE);
        his.findViewById(R.id.tv_msg).performClick();
        ListView chats = ChatActivityTest.find(his.findViewById(R.id.fl_conversation), ListView.class, null);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(chats).contains("小雨"));
        chats.performItemClick(chats.getChildAt(0), 0, 0);
        ChatActivity hers = (ChatActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> pictures(hers.findViewById(R.id.rc_list)) == 1);
        Uri uri = ((ImageMessage) RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE,
                String.valueOf(AppDriver.id(XIAOYU))).get(0).getContent()).getRemoteUri();
        assertTrue(uri.toString(), uri.toString().startsWith(System.getProperty(StubServer.OBS_ENDPOINT_PROPERTY) + "/"));
        try (InputStream in = new URL(uri.toString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aPlaceChosenNearbyIsSentAndNoneChosenSendsNothing() throws Exception {
        System.setProperty("amap.pois", "白云山|23.18|113.30|广州市白云区广园中路|广州市");
        System.setProperty("amap.location", "23.13,113.26");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        MainActivity main = AppDriver.logIn(XIAOYU);
        AppDriver.waitUntil(() -> MyApplication.latitude == 23.13);
        ChatActivity chat = chatWithAjie(main);
        View list = chat.findViewById(R.id.rc_list);

        for (String place : new String[] {null, "白云山"}) {
            plugin(chat, "位置");
            Intent request = AppDriver.nextStarted();
            SelectSiteActiviity site = AppDriver.launch(SelectSiteActiviity.class, request);
            RecyclerView places = site.findViewById(R.id.recy_site);
            AppDriver.waitUntil(() -> AppDriver.visibleTexts(places).contains("白云山"));
            for (int i = 0; place != null && i < places.getChildCount(); i++) {
                if (AppDriver.visibleTexts(places.getChildAt(i)).contains(place)) places.getChildAt(i).performClick();
            }
            site.tvRight.performClick();
            AppDriver.answer(chat, request, site);
        }
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(list).contains("白云山"));
        assertEquals(Arrays.asList("白云山", "未读"), AppDriver.visibleTexts(list));
    }
}
