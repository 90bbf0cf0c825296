package com.garbenor.secret.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.act.ActFragment;
import com.garbenor.secret.ui.act.SendActActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MainActivity's four tabs (home, activities, messages, mine) against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MainActivityTest {
    // seeded users: 1 小雨 and 2 安然 are women, 3 阿杰 and 4 子墨 men; 阿杰 posted "周末爬山", 小雨 "野餐"
    private static final String XIAOYU = "13800000001", AJIE = "13800000003", ZIMO = "13800000004";
    private static final String PICNIC = "周六下午去公园野餐，有人一起吗？", HIKE = "周末爬山，缺两个队友。", SHOW = "周日去看展";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    /** The texts of the home list's page on show ("首页", the third); a woman's card reads "安然 | 30". */
    private static String homeList(MainActivity main) {
        return AppDriver.visibleTexts(main.getMainFragment().getFragments().get(2).getView()).toString();
    }

    private static List<String> tab(MainActivity main, int tab, String expected) {
        main.findViewById(tab).performClick();
        View content = main.findViewById(R.id.content_fl);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(content).contains(expected));
        return AppDriver.visibleTexts(content);
    }

    @Test
    public void eachTabShowsWhatTheServerHolds() throws Exception {
        AppDriver.post("app/me/lookPersonalHome", "userId=" + AppDriver.id(AJIE) + "&beUserId=" + AppDriver.id(XIAOYU));
        MainActivity main = AppDriver.logIn(XIAOYU);

        AppDriver.waitUntil(() -> homeList(main).contains("子墨"));
        String home = homeList(main);
        assertTrue(home, home.contains("阿杰") && !home.contains("安然") && !home.contains("小雨"));

        List<String> feed = tab(main, R.id.tv_act, "周末爬山，缺两个队友。");
        assertTrue(feed.toString(), feed.contains("周六下午去公园野餐，有人一起吗？"));

        AppDriver.waitUntil(() -> main.findViewById(R.id.view_red_chat).getVisibility() == View.VISIBLE);
        tab(main, R.id.tv_msg, "阿杰"); // the latest visitor, and one unread visit
        assertEquals("阿杰", ((TextView) main.findViewById(R.id.tv_visitor_content)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_visitor_num)).getText().toString());

        List<String> mine = tab(main, R.id.tv_mine, "小雨");
        assertFalse(mine.toString(), mine.contains("阿杰"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_man).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_cer).getVisibility());

        tab(main, R.id.tv_main, "子墨");
        assertTrue(main.getMainFragment().isVisible() && !main.getMineFragment().isVisible());
    }

    @Test
    public void aManIsShownTheWomenAndHisOwnName() throws Exception {
        MainActivity main = AppDriver.logIn(AJIE);

        AppDriver.waitUntil(() -> homeList(main).contains("安然"));
        String home = homeList(main);
        assertTrue(home, home.contains("小雨") && !home.contains("子墨") && !home.contains("阿杰"));
        // mine: the man's rows (balance, certification as a goddess), not the woman's (verification, goods, privacy)
        List<String> mine = tab(main, R.id.tv_mine, "阿杰");
        assertTrue(mine.toString(), mine.contains("马上认证") && mine.contains("余额:0.0"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_woman).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_cer).getVisibility());
    }

    @Test
    public void aBlockedUserLeavesHomeAndTheFeed() throws Exception {
        AppDriver.post("app/me/addAndRemoveBlackList", "optType=1&userId=" + AppDriver.id(XIAOYU) + "&beUserId=" + AppDriver.id(AJIE));
        MainActivity main = AppDriver.logIn(XIAOYU);

        AppDriver.waitUntil(() -> homeList(main).contains("子墨"));
        assertFalse(homeList(main).contains("阿杰"));
        List<String> feed = tab(main, R.id.tv_act, "周六下午去公园野餐，有人一起吗？");
        assertFalse(feed.toString(), feed.contains("周末爬山，缺两个队友。"));
    }

    @Test
    public void anActivityPostedMeanwhileAppearsOnRefresh() throws Exception {
        MainActivity main = AppDriver.logIn(XIAOYU);
        tab(main, R.id.tv_act, "周末爬山，缺两个队友。");

        AppDriver.post("app/active/sendActive", "userId=" + AppDriver.id(AJIE) + "&type=1&introduce=周日一起打羽毛球&titleTypeId=501&provinceId=44&cityId=4401");
        main.getActFragment().getView().<SmartRefreshLayout>findViewById(R.id.smart_refresh_layout).autoRefresh();
        List<String> feed = tab(main, R.id.tv_act, "周日一起打羽毛球");
        assertTrue(feed.indexOf("周日一起打羽毛球") < feed.indexOf("周末爬山，缺两个队友。"));
    }

    private static List<String> feed(ActFragment act) {
        return AppDriver.visibleTexts(act.getView().findViewById(R.id.recycler_view));
    }

    /** Clicks the row at the position of a popup's list, once the list shows it. */
    private static void pick(View popup, int list, int position) {
        RecyclerView rv = popup.findViewById(list);
        AppDriver.waitUntil(() -> rv.getChildCount() > position);
        rv.getChildAt(position).performClick();
    }

    @Test
    public void theFeedFollowsTheChosenSortSexAndThemesAndLeavesOutEndedActivities() throws Exception {
        AppDriver.post("app/active/sendActive", "userId=" + AppDriver.id(ZIMO) + "&type=1&introduce=" + SHOW
                + "&titleTypeId=505&planTime=" + (System.currentTimeMillis() + 2 * 86_400_000L)); // 运动, after the seeded ones' day
        AppDriver.post("app/active/onAndOffCommentOpt", "userId=" + AppDriver.id(AJIE) + "&optType=4&activeId="
                + StubServer.activeByIntroduce(HIKE).get("id"));
        MainActivity main = AppDriver.logIn(XIAOYU);
        ActFragment act = main.getActFragment();
        assertFalse(tab(main, R.id.tv_act, SHOW).contains(HIKE)); // ended, and 阿杰's 我的活动 setting does not show it
        assertTrue(feed(act).indexOf(SHOW) < feed(act).indexOf(PICNIC)); // the latest published first

        AppDriver.post("app/me/yesAndNoActiveOpt", "userId=" + AppDriver.id(AJIE) + "&optType=1");
        act.getView().findViewById(R.id.ll_time).performClick();
        act.getTimeDialog().getView().findViewById(R.id.rl_act_time).performClick();
        AppDriver.waitUntil(() -> feed(act).contains(HIKE) && feed(act).indexOf(SHOW) > feed(act).indexOf(PICNIC));

        act.getView().findViewById(R.id.ll_filter).performClick();
        View filter = act.getFilterDialog().getView();
        pick(filter, R.id.recy_filter_type, 2); // 女士
        pick(filter, R.id.recy_filter_act_type, 5); // 运动: 子墨's is a man's, 小雨's is 吃饭
        filter.findViewById(R.id.tv_filter_ok).performClick();
        AppDriver.waitUntil(() -> feed(act).isEmpty());
        act.getView().findViewById(R.id.ll_filter).performClick();
        filter.findViewById(R.id.tv_filter_reset).performClick();
        AppDriver.waitUntil(() -> feed(act).contains(SHOW));

        act.getView().findViewById(R.id.iv_sex).performClick(); // a woman's first choice: women
        AppDriver.waitUntil(() -> !feed(act).contains(SHOW));
        assertTrue(feed(act).contains(PICNIC) && !feed(act).contains(HIKE));
    }

    @Test
    public void aManPostsFreeTwiceADayThenIsOfferedAPaidPost() throws Exception {
        MainActivity main = AppDriver.logIn(AJIE);
        tab(main, R.id.tv_act, "周末爬山，缺两个队友。");
        main.findViewById(R.id.tv_send).performClick(); // his seeded post is today's first
        assertEquals(SendActActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        AppDriver.post("app/active/sendActive", "userId=" + AppDriver.id(AJIE) + "&type=1&introduce=周日一起打羽毛球&titleTypeId=501");
        main.findViewById(R.id.tv_send).performClick();
        AppDriver.waitUntil(() -> AppDriver.latestDialog().isShowing() && AppDriver.visibleTexts(
                AppDriver.latestDialog().getWindow().getDecorView()).toString().contains("今日免费发布次数已用尽，需要支付10觅币"));
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }
}
