package com.garbenor.secret.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.ActBean;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An activity's detail, opened from the feed: likes, comments and joins, the "more" menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ActDetailActivityTest {
    // seeded: 阿杰 posted HIKE, 小雨 posted a picnic
    static final String XIAOYU = "13800000001", ANRAN = "13800000002", AJIE = "13800000003", HIKE = "周末爬山，缺两个队友。",
            PICNIC = "周六下午去公园野餐，有人一起吗？";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    /** Logs in, opens the activities tab and taps the feed row showing this text; returns the detail screen. */
    static ActDetailActivity openFromFeed(String phone, String text) throws Exception {
        MainActivity main = AppDriver.logIn(phone);
        main.findViewById(R.id.tv_act).performClick();
        RecyclerView feed = main.getActFragment().getView().findViewById(R.id.recycler_view);
        AppDriver.waitUntil(() -> row(feed, text) != null);
        row(feed, text).performClick();
        ActDetailActivity detail = (ActDetailActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> detail.findViewById(R.id.tv_name).isShown()
                && !((TextView) detail.findViewById(R.id.tv_name)).getText().toString().isEmpty());
        return detail;
    }

    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aLikeFromTheDetailIsKeptAndTakenBack() throws Exception {
        ActDetailActivity detail = openFromFeed(XIAOYU, HIKE);
        assertEquals(HIKE, text(detail, R.id.tv_content));
        assertEquals("阿杰", text(detail, R.id.tv_name));
        assertEquals("0", text(detail, R.id.tv_praised_count));

        detail.findViewById(R.id.tv_praised_count).performClick();
        AppDriver.waitUntil(() -> text(detail, R.id.tv_praised_count).equals("1"));
        assertEquals(Set.of(AppDriver.id(XIAOYU)), StubServer.activeByIntroduce(HIKE).get("praisedBy"));

        detail.findViewById(R.id.tv_praised_count).performClick();
        AppDriver.waitUntil(() -> text(detail, R.id.tv_praised_count).equals("0"));
        assertTrue(((Set<?>) StubServer.activeByIntroduce(HIKE).get("praisedBy")).isEmpty());
    }

    @Test
    public void theOwnerSeesWhoLikedCommentedAndJoinedAndDeletesACommentThenThePost() throws Exception {
        int active = (int) StubServer.activeByIntroduce(HIKE).get("id");
        AppDriver.post("app/active/praiseOpt", "optType=1&activeId=" + active + "&userId=" + AppDriver.id(XIAOYU));
        AppDriver.post("app/active/praiseOpt", "optType=2&activeId=" + active + "&userId=" + AppDriver.id(XIAOYU) + "&content=算我一个");
        AppDriver.post("app/active/praiseOpt", "optType=3&activeId=" + active + "&userId=" + AppDriver.id(ANRAN) + "&content=img/me.png");
        ActDetailActivity detail = openFromFeed(AJIE, HIKE);
        RecyclerView comments = detail.findViewById(R.id.recy_comment), joins = detail.findViewById(R.id.recy_add);
        AppDriver.waitUntil(() -> comments.getChildCount() == 1 && joins.getChildCount() == 1);
        assertEquals("1", text(detail, R.id.tv_praised_count));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recy_zan)).getChildCount());
        List<String> comment = AppDriver.visibleTexts(comments.getChildAt(0));
        assertTrue(comment.toString(), comment.contains("小雨") && comment.contains("算我一个"));
        assertTrue(AppDriver.visibleTexts(joins.getChildAt(0)).contains("安然"));

        comments.getChildAt(0).findViewById(R.id.iv_more).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_item_right_over).performClick();
        AppDriver.waitUntil(() -> comments.getChildCount() == 0);
        assertTrue(((List<?>) StubServer.activeByIntroduce(HIKE).get("comments")).isEmpty());

        detail.leftIcon().performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_item_right_detele).performClick();
        AppDriver.waitUntil(detail::isFinishing);
        assertEquals("操作成功", AppDriver.latestToast());
        assertNull(StubServer.activeByIntroduce(HIKE));
    }

    @Test
    public void theOwnerClosesCommentsThenEndsTheActivityFromTheMoreMenu() throws Exception {
        ActDetailActivity detail = openFromFeed(AJIE, HIKE);
        detail.leftIcon().performClick();
        TextView comments = AppDriver.latestDialog().findViewById(R.id.tv_item_right_none);
        assertEquals("关闭评论", comments.getText().toString());
        comments.performClick();
        AppDriver.waitUntil(() -> "已禁止".equals(AppDriver.latestToast()));
        assertEquals(2, StubServer.activeByIntroduce(HIKE).get("isComment"));

        detail.leftIcon().performClick();
        Dialog menu = AppDriver.latestDialog();
        assertEquals("开启评论", ((TextView) menu.findViewById(R.id.tv_item_right_none)).getText().toString());
        menu.findViewById(R.id.tv_item_right_over).performClick();
        AppDriver.waitUntil(() -> "活动已结束".equals(AppDriver.latestToast()));
        assertEquals(2, StubServer.activeByIntroduce(HIKE).get("isOver"));
        detail.leftIcon().performClick(); // an activity over keeps only delete and cancel
        assertEquals(List.of("删除", "取消"), AppDriver.visibleTexts(AppDriver.latestDialog().getWindow().getDecorView()));
    }

    @Test
    public void anotherUsersPostIsReportedFromTheMoreMenu() throws Exception {
        ActDetailActivity detail = openFromFeed(XIAOYU, HIKE);
        detail.leftIcon().performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_item_right_detele).performClick();
        Activity report = AppDriver.follow();
        report.findViewById(R.id.btn_login).performClick();
        assertEquals("请选择原因", AppDriver.latestToast());

        report.findViewById(R.id.iv_select_three).performClick();
        report.findViewById(R.id.btn_login).performClick();
        AppDriver.waitUntil(report::isFinishing);
        List<?> reports = (List<?>) StubServer.activeByIntroduce(HIKE).get("reports");
        assertEquals("虚假照片", ((Map<?, ?>) reports.get(0)).get("reportReason"));
    }

    @Test
    public void aPostDeletedMeanwhileCannotBeLiked() throws Exception {
        ActDetailActivity detail = openFromFeed(XIAOYU, HIKE);
        AppDriver.post("app/active/onAndOffCommentOpt", "optType=3&activeId=" + detail.getIntent()
                .<ActBean>getSerializableExtra("act", ActBean.class).getId() + "&userId=" + AppDriver.id(AJIE));
        detail.findViewById(R.id.tv_praised_count).performClick();
        AppDriver.waitUntil(() -> "动态不存在".equals(AppDriver.latestToast()));
        assertEquals("0", text(detail, R.id.tv_praised_count));
    }

    private static String dialogText() {
        Dialog d = AppDriver.latestDialog();
        return d != null && d.isShowing() ? AppDriver.visibleTexts(d.getWindow().getDecorView()).toString() : "";
    }

    private static String chatOne(String phone, String other) throws Exception {
        return AppDriver.post("app/me/chatOneOpt", "userId=" + AppDriver.id(phone) + "&beUserId=" + AppDriver.id(other));
    }

    @Test
    public void aWomanChatsWithTheAuthorAtOnce() throws Exception {
        ActDetailActivity detail = openFromFeed(XIAOYU, HIKE);
        detail.findViewById(R.id.tv_chat).performClick();
        Intent chat = AppDriver.nextStarted();
        assertEquals(String.valueOf(AppDriver.id(AJIE)), chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void aMemberSpendsHisFreeUnlockToChat() throws Exception {
        StubServer.update(AJIE, "isVip", 2);
        ActDetailActivity detail = openFromFeed(AJIE, PICNIC);
        detail.findViewById(R.id.tv_chat).performClick();
        AppDriver.waitUntil(() -> dialogText().contains("今日还可免费查看3次，是否查看"));
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        Intent chat = AppDriver.nextStarted();
        assertEquals(String.valueOf(AppDriver.id(XIAOYU)), chat.getData().getQueryParameter("targetId"));
        assertEquals("解锁成功", AppDriver.latestToast());
        String after = chatOne(AJIE, XIAOYU);
        assertTrue(after, after.contains("\"isPaid\":1") && after.contains("\"canNum\":2"));
    }

    @Test
    public void aNonMembersUnlockOrderStaysUnpaidAndNoChatOpens() throws Exception {
        AppDriver.post("app/me/chatTwoOpt", "userId=" + AppDriver.id(AJIE) + "&beUserId=" + AppDriver.id(ANRAN)); // today's free chat
        ActDetailActivity detail = openFromFeed(AJIE, PICNIC);
        detail.findViewById(R.id.tv_chat).performClick();
        AppDriver.waitUntil(() -> detail.getCurrentDialog() != null && detail.getCurrentDialog().isShowing());
        detail.getCurrentDialog().findViewById(R.id.tv_pay).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick(); // Alipay, ¥ 9.9
        AppDriver.waitUntil(() -> "支付取消".equals(AppDriver.latestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertTrue(chatOne(AJIE, XIAOYU).contains("\"isPaid\":2"));
    }
}
