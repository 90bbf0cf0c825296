package com.garbenor.secret.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.act.SetRemarkActivity;
import com.garbenor.secret.ui.main.HomeTest;
import com.garbenor.secret.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Another user's profile, opened from a home row, and what it offers: posts, photo, remark, report, block, WeChat,
 * evaluation, a paying-only album; and one's own, with its visitors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class UserMainActivityTest {
    private static final String XIAOYU = "13800000001", ANRAN = "13800000002", AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    /** Logs the viewer in and taps the shown user's row on the home list. */
    public static UserMainActivity open(String viewer, String shownName) throws Exception {
        MainActivity main = AppDriver.logIn(viewer);
        HomeTest.row(main.getMainFragment().getFragments().get(2).getView(), shownName).performClick();
        UserMainActivity profile = (UserMainActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> profile.getMainBean() != null);
        return profile;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of a showing dialog, the latest first. */
    public static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).getWindow().getDecorView().findViewById(id);
            if (view != null && shown.get(i).isShowing()) return view;
        }
        return null;
    }

    private static void menu(UserMainActivity profile, int item) {
        profile.getRightIcon().performClick(); // the title bar's "more"
        inDialog(item).performClick();
    }

    @Test
    public void theProfileShowsTheUserTheirPostsAndPhotoAndCountsTheVisit() throws Exception {
        String avatar = System.getProperty(StubServer.BASE_URL_PROPERTY) + "img/ajie.png";
        StubServer.update(AJIE, "avatar", avatar);
        UserMainActivity profile = open(XIAOYU, "阿杰");
        assertEquals("阿杰", text(profile.getWindow().getDecorView(), R.id.tv_name));
        assertTrue(AppDriver.post("app/me/getHistoryVisitor", "userId=" + AppDriver.id(AJIE)).contains("小雨"));

        profile.findViewById(R.id.ll_dyn).performClick();
        HerDynActivity posts = (HerDynActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(posts.getWindow().getDecorView()).contains("周末爬山，缺两个队友。"));
        assertEquals("阿杰", text(posts.getWindow().getDecorView(), R.id.tv_name));

        profile.findViewById(R.id.view_head).performClick();
        Intent head = AppDriver.nextStarted();
        assertEquals(avatar, head.getStringExtra("url"));
        AppDriver.launch(HeadActivity.class, head);
    }

    @Test
    public void onTheirOwnProfileAUserFindsTheirVisitors() throws Exception {
        AppDriver.post("app/me/lookPersonalHome", "userId=" + AppDriver.id(AJIE) + "&beUserId=" + AppDriver.id(XIAOYU));
        MainActivity main = AppDriver.logIn(XIAOYU);
        UserMainActivity.companion.openProfileWithDistance(0, AppDriver.id(XIAOYU), 2, main); // as a list row of her own does
        UserMainActivity own = (UserMainActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> own.tvRight.getVisibility() == View.VISIBLE);
        own.tvRight.performClick(); // "历史访客"
        HistoryFriendActivity visitors = (HistoryFriendActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(visitors.getWindow().getDecorView()).contains("阿杰"));
    }

    @Test
    public void aRemarkIsShownOnTheProfileAndAReportNeedsAReason() throws Exception {
        UserMainActivity profile = open(XIAOYU, "阿杰");
        menu(profile, R.id.tv_item_right_remark);
        SetRemarkActivity remark = (SetRemarkActivity) AppDriver.follow();
        EditText field = remark.findViewById(R.id.et_remark);
        assertEquals("阿杰", field.getText().toString());
        field.setText("  ");
        remark.findViewById(R.id.btn_login).performClick();
        assertEquals("备注不能为空", AppDriver.latestToast());
        field.setText("爬山的阿杰");
        remark.findViewById(R.id.btn_login).performClick();
        AppDriver.waitUntil(remark::isFinishing);
        UserMainActivity again = AppDriver.launch(UserMainActivity.class, profile.getIntent());
        AppDriver.waitUntil(() -> text(again.getWindow().getDecorView(), R.id.tv_name).equals("爬山的阿杰"));

        menu(again, R.id.tv_item_right_pull);
        Intent intent = AppDriver.nextStarted();
        assertEquals(String.valueOf(AppDriver.id(AJIE)), intent.getStringExtra("id"));
        ReportActivity report = AppDriver.launch(ReportActivity.class, intent);
        report.findViewById(R.id.btn_login).performClick();
        assertEquals("请选择原因", AppDriver.latestToast());
        report.findViewById(R.id.iv_select_three).performClick();
        report.findViewById(R.id.btn_login).performClick();
        AppDriver.waitUntil(report::isFinishing);
        assertEquals(report.getString(R.string.report_success), AppDriver.latestToast());
    }

    @Test
    public void aBlockLeavesTheProfileAndListsTheUserAndTakingHimOffBringsBackTheChatEntry() throws Exception {
        UserMainActivity profile = open(XIAOYU, "阿杰");
        menu(profile, R.id.tv_item_right_black);
        inDialog(R.id.tv_ok_sex).performClick(); // "确认拉黑"
        AppDriver.waitUntil(profile::isFinishing);
        assertTrue(AppDriver.post("app/me/getBlackList", "userId=" + AppDriver.id(XIAOYU)).contains("阿杰"));

        UserMainActivity again = AppDriver.launch(UserMainActivity.class, profile.getIntent());
        AppDriver.waitUntil(() -> again.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.rl_chat).getVisibility());

        menu(again, R.id.tv_item_right_black); // now "移除黑名单"
        inDialog(R.id.tv_ok_sex).performClick(); // "确认移出"
        AppDriver.waitUntil(() -> again.findViewById(R.id.ll_error).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_chat).getVisibility());
    }

    @Test
    public void theWeChatNumberIsOfferedForPayOrMembershipAndAMemberUnlocksItFree() throws Exception {
        StubServer.update(XIAOYU, "wxNo", "xiaoyu_wx");
        UserMainActivity profile = open(AJIE, "小雨");
        profile.findViewById(R.id.iv_wx).performClick();
        AppDriver.waitUntil(() -> inDialog(R.id.ll_content_code) != null);
        assertTrue(((TextView) inDialog(R.id.tv_pay)).getText().toString().startsWith("查看微信"));
        inDialog(R.id.tv_vip).performClick();
        assertEquals(MineMemberActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        StubServer.update(AJIE, "isVip", 2);
        profile.findViewById(R.id.iv_wx).performClick();
        // the home's own prompts (youth mode, location) are showing too, with the same button: take the profile's
        AppDriver.waitUntil(() -> profile.getDialog().isShowing());
        profile.getDialog().findViewById(R.id.tv_ok_sex).performClick();
        AppDriver.waitUntil(() -> inDialog(R.id.tv_wx_no) != null);
        assertEquals("解锁成功", AppDriver.latestToast());
        assertEquals("xiaoyu_wx", ((TextView) inDialog(R.id.tv_wx_no)).getText().toString());
    }

    @Test
    public void aPayingOnlyAlbumOpensWithTheDaysFreeUnlockThenIsOfferedForPayOrMembership() throws Exception {
        for (String phone : new String[]{XIAOYU, ANRAN}) {
            StubServer.update(phone, "photoUrlStr", System.getProperty(StubServer.BASE_URL_PROPERTY) + "img/p1.png");
            StubServer.update(phone, "isPay", 2); // her privacy setting: the album is for paying viewers
        }
        UserMainActivity profile = open(AJIE, "小雨");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_lock).getVisibility());
        profile.findViewById(R.id.tv_del_block).performClick(); // the free unlock runs 3 s after its notice
        AppDriver.waitUntil(() -> profile.findViewById(R.id.ll_lock).getVisibility() == View.GONE);
        assertEquals("解锁成功", AppDriver.latestToast());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.rcy_phone).getVisibility());

        UserMainActivity second = AppDriver.launch(UserMainActivity.class,
                new Intent(profile.getIntent()).putExtra("userId", AppDriver.id(ANRAN)));
        AppDriver.waitUntil(() -> second.getMainBean() != null);
        second.findViewById(R.id.tv_del_block).performClick();
        AppDriver.waitUntil(() -> inDialog(R.id.ll_content_code) != null);
        assertTrue(((TextView) inDialog(R.id.tv_pay)).getText().toString().startsWith("解锁相册"));
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_lock).getVisibility());
    }

    @Test
    public void herLockedAlbumAndWeChatNumberStayOnTheServerUntilAGiftOpensTheAlbum() throws Exception {
        String photo = AppDriver.storedPicture("burn.png", AppDriver.pictureOnDevice(0xCC3366));
        AppDriver.post("app/me/addPhotoOpt", "userId=" + AppDriver.id(XIAOYU) + "&photoUrlStr=" + photo + "&photoTypeStr=1&isReadDelete=2");
        StubServer.update(XIAOYU, "isPay", 2);
        StubServer.update(XIAOYU, "wxNo", "xiaoyu_wx");
        UserMainActivity profile = open(AJIE, "小雨");
        assertEquals("一共1张照片，其中1张阅后即焚照片", text(profile.getWindow().getDecorView(), R.id.tv_phone_num));
        assertEquals("", profile.getMainBean().getData().getUserAlbumList().get(0).imageUrl);
        assertNull(profile.getUserDetail().wxNo);

        StubServer.update(AJIE, "balance", 100.0); // he gives her her own cake from her goods, as his app sends it
        AppDriver.post("app/goods/send", "sendUserId=" + AppDriver.id(AJIE) + "&receiveUserId=" + AppDriver.id(XIAOYU)
                + "&goodsId=" + profile.getMainBean().getData().goodsVoList.get(0).getId() + "&num=1");
        UserMainActivity again = AppDriver.launch(UserMainActivity.class, profile.getIntent());
        AppDriver.waitUntil(() -> again.getMainBean() != null);
        assertEquals(View.GONE, again.findViewById(R.id.ll_lock).getVisibility());
        assertEquals(photo, again.getMainBean().getData().getUserAlbumList().get(0).imageUrl);
    }

    @Test
    public void anEvaluationNeedsATagAndIsGivenOnce() throws Exception {
        UserMainActivity profile = open(AJIE, "小雨");
        profile.findViewById(R.id.tv_eval_holder).performClick();
        View dialog = inDialog(R.id.tv_ok_comment).getRootView();
        dialog.findViewById(R.id.tv_ok_comment).performClick();
        assertEquals("请选择评价内容", AppDriver.latestToast());
        RecyclerView tags = dialog.findViewById(R.id.recy_comment);
        AppDriver.waitUntil(() -> tags.getChildCount() > 1);
        tags.getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_ok_comment).performClick();
        AppDriver.waitUntil(() -> profile.findViewById(R.id.tv_eval).getVisibility() == View.GONE);
        assertEquals("评价成功", AppDriver.latestToast());
        assertTrue(AppDriver.post("app/me/lookPersonalHome", "userId=" + AppDriver.id("13800000004") + "&beUserId="
                + AppDriver.id(XIAOYU)).contains("{\"type\":2,\"num\":\"1\"}"));
    }
}
