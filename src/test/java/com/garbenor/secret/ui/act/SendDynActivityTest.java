package com.garbenor.secret.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.HomeTest;
import com.garbenor.secret.ui.mine.activity.MineDynActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Posting a dynamic from "my dynamics" (MineDynActivity): members free, others pay gold for one post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SendDynActivityTest {
    private static final String XIAOYU = "13800000001", AJIE = "13800000003", TEXT = "今天的晚霞很好看";

    @Rule
    public final TestRule server = AppDriver.stubServer();
    private MineDynActivity mine;

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
    }

    /** Opens "my dynamics" and its post button's dynamic entry, and writes the text. */
    private SendDynActivity write() throws Exception {
        mine = AppDriver.launch(MineDynActivity.class, new Intent());
        mine.findViewById(R.id.iv_add).performClick();
        AppDriver.latestDialog().findViewById(R.id.iv_move).performClick();
        SendDynActivity send = (SendDynActivity) AppDriver.follow();
        ((EditText) send.findViewById(R.id.et_content)).setText(TEXT);
        return send;
    }

    private static String dialogText() {
        Dialog d = AppDriver.latestDialog();
        return d != null && d.isShowing() ? AppDriver.visibleTexts(d.getWindow().getDecorView()).toString() : "";
    }

    @Test
    public void aMemberPostsADynamicThatHerListShows() throws Exception {
        StubServer.update(XIAOYU, "isVip", 2);
        StubServer.update(XIAOYU, "vipTime", System.currentTimeMillis() + 86_400_000L);
        HomeTest.logInInBeijing();
        SendDynActivity send = write();
        send.tv_Right.performClick();
        AppDriver.waitUntil(send::isFinishing);
        assertEquals(2, StubServer.activeByIntroduce(TEXT).get("type"));
        assertEquals(39.90, StubServer.activeByIntroduce(TEXT).get("lat"));
        assertEquals(116.40, StubServer.activeByIntroduce(TEXT).get("lon"));
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        AppDriver.waitUntil(() -> ActDetailActivityTest.row(list, TEXT) != null);
    }

    @Test
    public void myDynamicsListMyPostsAndOpenTheirDetail() throws Exception {
        AppDriver.logIn(AJIE);
        mine = AppDriver.launch(MineDynActivity.class, new Intent());
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        AppDriver.waitUntil(() -> ActDetailActivityTest.row(list, ActDetailActivityTest.HIKE) != null);
        assertEquals(1, list.getChildCount());
        ActDetailActivityTest.row(list, ActDetailActivityTest.HIKE).performClick();
        ActDetailActivity detail = (ActDetailActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_content)).getText().toString()
                .equals(ActDetailActivityTest.HIKE));
    }

    @Test
    public void aNonMemberPaysOneGoldForThePost() throws Exception {
        StubServer.update(XIAOYU, "balance", 5.0);
        AppDriver.logIn(XIAOYU);
        SendDynActivity send = write();
        send.tv_Right.performClick();
        AppDriver.waitUntil(() -> dialogText().contains("您还不是会员，需要支付1觅币才能发布哦。"));
        AppDriver.latestDialog().findViewById(R.id.tv_cancel).performClick(); // 单次付费(1觅币)
        AppDriver.waitUntil(send::isFinishing);
        assertEquals(2, StubServer.activeByIntroduce(TEXT).get("type"));
        assertEquals(4.0, StubServer.userByPhone(XIAOYU).get("balance"));
    }

    @Test
    public void withoutGoldThePostIsRefusedAndARechargeOffered() throws Exception {
        AppDriver.logIn(XIAOYU);
        SendDynActivity send = write();
        send.tv_Right.performClick();
        AppDriver.waitUntil(() -> dialogText().contains("单次付费(1觅币)"));
        AppDriver.latestDialog().findViewById(R.id.tv_cancel).performClick();
        AppDriver.waitUntil(() -> dialogText().contains("确认支付"));
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
        AppDriver.waitUntil(() -> dialogText().contains("您的觅币不足"));
        assertNull(StubServer.activeByIntroduce(TEXT));
    }
}
