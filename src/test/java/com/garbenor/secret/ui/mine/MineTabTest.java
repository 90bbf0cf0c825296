package com.garbenor.secret.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.store.UserStore;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;
import com.garbenor.secret.ui.act.SendActActivity;
import com.garbenor.secret.ui.mine.activity.MineDynActivity;
import com.garbenor.secret.ui.mine.activity.MineMainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mine tab (MineFragment) and the screens it opens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MineTabTest {
    // seeded users: 1 小雨 and 2 安然 are women, 3 阿杰 and 4 子墨 men
    private static final String XIAOYU = "13800000001", AJIE = "13800000003";

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Opens the mine tab and waits for the user's name on it. */
    private static MainActivity mineTab(String phone, String name) {
        MainActivity main = AppDriver.logIn(phone);
        main.findViewById(R.id.tv_mine).performClick();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(main.findViewById(R.id.content_fl)).contains(name));
        return main;
    }

    private static String started(View clicked) {
        clicked.performClick();
        return AppDriver.nextStarted().getComponent().getShortClassName();
    }

    @Test
    public void theOwnProfilePageShowsWhatTheServerHoldsAndOpensItsScreens() throws Exception {
        StubServer.update(XIAOYU, "introduction", "喜欢看书和旅行");
        MainActivity main = mineTab(XIAOYU, "小雨");

        main.findViewById(R.id.rl_persion).performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals(AppDriver.id(XIAOYU), intent.getIntExtra("userId", 0));
        MineMainActivity page = AppDriver.launch(MineMainActivity.class, intent);
        View root = page.getWindow().getDecorView();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(root).contains("喜欢看书和旅行"));
        List<String> texts = AppDriver.visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("北京市"));
        assertEquals(View.GONE, page.findViewById(R.id.rl_chat).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_love).getVisibility());

        assertEquals(".ui.pub.PersionInfoActivity", started(page.findViewById(R.id.tv_eidt_info)));
        assertEquals(".ui.mine.activity.HistoryFriendActivity", started(page.tvRight));
        assertEquals(".ui.mine.activity.MineDynActivity", started(page.findViewById(R.id.ll_dyn)));
        page.findViewById(R.id.ll_mine_phone).performClick();
        intent = AppDriver.nextStarted();
        assertEquals(".ui.mine.activity.MineAlbumActivity", intent.getComponent().getShortClassName());
        assertEquals(AppDriver.id(XIAOYU), intent.getIntExtra("id", 0));
    }

    @Test
    public void theVisitorsListShowsWhoLookedAndClearsTheRedPoint() throws Exception {
        AppDriver.post("app/me/lookPersonalHome", "userId=" + AppDriver.id(AJIE) + "&beUserId=" + AppDriver.id(XIAOYU));
        assertTrue(AppDriver.post("app/me/getRedPointInfo", "userId=" + AppDriver.id(XIAOYU)).contains("\"visitor\":1"));
        MainActivity main = mineTab(XIAOYU, "小雨");

        main.findViewById(R.id.tv_visitor).performClick();
        Activity visitors = AppDriver.follow();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(visitors.getWindow().getDecorView()).contains("阿杰"));
        assertTrue(AppDriver.post("app/me/getRedPointInfo", "userId=" + AppDriver.id(XIAOYU)).contains("\"visitor\":0"));
    }

    @Test
    public void removingAUserFromTheBlackListPutsThemBackOnHome() throws Exception {
        String home = "app/index/getUserList";
        String mine = "userId=" + AppDriver.id(XIAOYU) + "&isSex=1";
        AppDriver.post("app/me/addAndRemoveBlackList", "optType=1&userId=" + AppDriver.id(XIAOYU) + "&beUserId=" + AppDriver.id(AJIE));
        assertFalse(AppDriver.post(home, mine).contains("阿杰"));
        MainActivity main = mineTab(XIAOYU, "小雨");

        main.findViewById(R.id.tv_block).performClick();
        Activity blackList = AppDriver.follow();
        View root = blackList.getWindow().getDecorView();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(root).contains("阿杰"));
        root.findViewById(R.id.tv_del_black).performClick();
        AppDriver.waitUntil(() -> "移出成功".equals(AppDriver.latestToast()));
        assertFalse(AppDriver.visibleTexts(root).contains("阿杰"));
        assertTrue(AppDriver.post(home, mine).contains("阿杰"));
    }

    @Test
    public void myDynamicsListMyOwnPostsAndOpenThePostingScreens() throws Exception {
        MainActivity main = mineTab(AJIE, "阿杰");
        AppDriver.post("app/active/sendActive", "userId=" + AppDriver.id(XIAOYU) + "&type=1&introduce=周日一起打羽毛球&titleTypeId=501");

        main.findViewById(R.id.ll_dyn).performClick();
        MineDynActivity dyn = (MineDynActivity) AppDriver.follow();
        View root = dyn.getWindow().getDecorView();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(root).contains("周末爬山，缺两个队友。"));
        assertFalse(AppDriver.visibleTexts(root).contains("周日一起打羽毛球"));

        dyn.findViewById(R.id.iv_add).performClick();
        assertEquals(".ui.act.SendDynActivity", started(AppDriver.latestDialog().findViewById(R.id.iv_move)));
        dyn.findViewById(R.id.iv_add).performClick();
        AppDriver.latestDialog().findViewById(R.id.iv_act_right).performClick();
        RecyclerView types = AppDriver.latestDialog().findViewById(R.id.recycler_view_act_type);
        AppDriver.waitUntil(() -> types.getChildCount() > 1);
        types.getChildAt(1).performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals(SendActActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
    }

    @Test
    public void theTabsOwnActionsAreStoredByTheServer() throws Exception {
        MainActivity main = mineTab(XIAOYU, "小雨");

        // help a friend: asking for an invite code, and again too soon
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.ll_in_code).performClick();
            AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
            String expected = i == 0 ? "申请成功" : "您最近已经申请过邀请码，请耐心等待审核";
            AppDriver.waitUntil(() -> AppDriver.latestDialog().isShowing() && AppDriver.visibleTexts(
                    AppDriver.latestDialog().getWindow().getDecorView()).contains(expected));
        }
        AppDriver.latestDialog().dismiss();

        // burn-after-reading photos may be seen again (the toast comes first: the app shows one a second)
        main.findViewById(R.id.ll_read_del).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
        AppDriver.waitUntil(() -> "设置成功".equals(AppDriver.latestToast()));

        // finished activities stay on show
        main.findViewById(R.id.ll_act_show).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
        AppDriver.waitUntil(() -> main.findViewById(R.id.iv_act).isSelected());
        assertEquals(2, StubServer.userByPhone(XIAOYU).get("isActive"));
    }

    @Test
    public void privacySettingsAreStoredAndReadBack() throws Exception {
        MainActivity main = mineTab(XIAOYU, "小雨");
        main.findViewById(R.id.tv_privacy).performClick();
        PrivacyActivity privacy = (PrivacyActivity) AppDriver.follow();

        privacy.findViewById(R.id.iv_hide_main).performClick();
        AppDriver.waitUntil(() -> Integer.valueOf(2).equals(StubServer.userByPhone(XIAOYU).get("isHideIndex")));
        assertFalse(AppDriver.post("app/index/getUserList", "userId=" + AppDriver.id(AJIE) + "&isSex=2").contains("小雨"));

        // read back: the mine tab's profile load stores what the server holds
        UserInfoBean stored = UserStore.INSTANCE.getUserInfo();
        stored.isHideIndex = 1;
        UserStore.INSTANCE.saveUserInfo(stored);
        main.getMineFragment().loadProfile(String.valueOf(AppDriver.id(XIAOYU)));
        AppDriver.waitUntil(() -> UserStore.INSTANCE.getUserInfo().isHideIndex == 2);
        privacy = AppDriver.launch(PrivacyActivity.class, new Intent());
        assertTrue(privacy.findViewById(R.id.iv_hide_main).isSelected());
        assertFalse(privacy.findViewById(R.id.iv_pay).isSelected());
    }
}
