package com.garbenor.secret.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.rong.imlib.RongCloudServer;
import io.rong.message.TextMessage;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The messages tab (MsgFragment): notices, interactions and the chats, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MsgFragmentTest {
    // seeded users: 1 小雨 and 2 安然 are women, 3 阿杰 and 4 子墨 men; 小雨 posted "野餐"
    private static final String XIAOYU = "13800000001", AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    private static MainActivity openTab(String phone) {
        MainActivity main = AppDriver.logIn(phone);
        main.findViewById(R.id.tv_msg).performClick();
        return main;
    }

    /** The id of the user's seeded post. */
    static int postOf(String phone) throws Exception {
        JsonArray list = new JsonParser().parse(AppDriver.post("app/active/getActiveList", "userId=" + AppDriver.id(phone)))
                .getAsJsonObject().getAsJsonArray("data");
        for (JsonElement a : list) {
            if (a.getAsJsonObject().get("userId").getAsInt() == AppDriver.id(phone)) return a.getAsJsonObject().get("id").getAsInt();
        }
        throw new AssertionError("no post of " + phone);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The row of a list screen (BaseListFragment) that shows the text, once loaded. */
    private static View row(Activity screen, String text) {
        ViewGroup list = screen.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        AppDriver.waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.visibleTexts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void aNoticeIsListedAndOpeningItMarksItRead() throws Exception {
        String phone = "13900000009"; // registering leaves a welcome notice
        AppDriver.post("app/sms/getSmsCode", "phone=" + phone);
        AppDriver.post("app/user/login", "phone=" + phone + "&code=" + StubServer.smsCodeFor(phone));
        AppDriver.post("app/user/setSex", "phone=" + phone + "&sex=2");
        AppDriver.post("app/user/setUserData", "userId=" + AppDriver.id(phone) + "&nickname=小林");
        MainActivity main = openTab(phone);
        AppDriver.waitUntil(() -> text(main, R.id.tv_notice_content).equals("欢迎加入"));
        assertEquals("1", text(main, R.id.tv_notice_num));

        main.findViewById(R.id.rl_notice).performClick();
        Activity notices = AppDriver.follow();
        row(notices, "欢迎加入").performClick();
        Activity details = AppDriver.follow();
        assertEquals(NoticeDetailsActivity.class, details.getClass());
        assertEquals("欢迎加入", ((TextView) details.findViewById(R.id.tv_notice_title)).getText().toString());
        WebView content = details.findViewById(R.id.tv_notice_content); // a link in the notice, tapped
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "https://example.com/offer");
        Intent link = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/offer", link.getDataString());
        assertNotEquals("https://example.com/offer", shadowOf(content).getLastLoadedUrl());
        AppDriver.waitUntil(() -> unreadNotices(phone) == 0);
    }

    private static int unreadNotices(String phone) {
        try {
            return new JsonParser().parse(AppDriver.post("app/me/getRedPointInfo", "userId=" + AppDriver.id(phone)))
                    .getAsJsonObject().getAsJsonObject("data").get("notice").getAsInt();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anInteractionIsListedAndDeleted() throws Exception {
        AppDriver.post("app/active/praiseOpt", "optType=1&userId=" + AppDriver.id(AJIE) + "&activeId=" + postOf(XIAOYU));
        MainActivity main = openTab(XIAOYU);
        main.findViewById(R.id.rl_interaction).performClick();
        Activity interactions = AppDriver.follow();
        row(interactions, "阿杰").performLongClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        AppDriver.waitUntil(() -> "删除成功".equals(AppDriver.latestToast()));
        assertEquals(0, ((ViewGroup) interactions.findViewById(R.id.recycler_view)).getChildCount());
        String left = AppDriver.post("app/message/geInteractionList", "userId=" + AppDriver.id(XIAOYU));
        assertTrue(left, left.contains("\"data\":[]"));
    }

    @Test
    public void aMessageFromAnotherUserShowsInTheChatsAndTheBadge() throws Exception {
        AppDriver.post("app/active/praiseOpt", "optType=1&userId=" + AppDriver.id(AJIE) + "&activeId=" + postOf(XIAOYU));
        MainActivity main = openTab(XIAOYU);
        AppDriver.waitUntil(() -> text(main, R.id.tv_interaction_content).equals("阿杰"));
        assertEquals("1", text(main, R.id.tv_interaction_num));

        RongCloudServer.send(String.valueOf(AppDriver.id(AJIE)), String.valueOf(AppDriver.id(XIAOYU)), TextMessage.obtain("周末有空吗"));
        View chats = main.findViewById(R.id.fl_conversation);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(chats).containsAll(Arrays.asList("阿杰", "周末有空吗")));
        assertEquals(1, main.getChatUnreadCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_red_chat).getVisibility());
    }
}
