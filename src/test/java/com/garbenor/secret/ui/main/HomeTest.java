package com.garbenor.secret.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.init.ToastManager;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.mine.activity.UserMainActivity;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home tab's lists (MainFragment): liking from a row, opening a profile, picking a city, searching; the feed's
 * located-city filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeTest {
    // seeded: 小雨 (woman, 北京), 安然 (woman, 上海); 阿杰 (man, 广州) and 子墨 (man, 杭州)
    private static final String XIAOYU = "13800000001", AJIE = "13800000003", ZIMO = "13800000004";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @Before
    public void setUp() {
        ToastManager.lastShowTime = 0; // as in a fresh process: no toast shown within the last second
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
    }

    /** The row of a list whose texts hold the text, once the list shows it. */
    public static View row(View list, String text) {
        RecyclerView rv = list instanceof RecyclerView ? (RecyclerView) list : list.findViewById(R.id.recycler_view);
        View[] found = new View[1];
        AppDriver.waitUntil(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (AppDriver.visibleTexts(rv.getChildAt(i)).toString().contains(text)) return (found[0] = rv.getChildAt(i)) != null;
            }
            return false;
        });
        return found[0];
    }

    private static String likers(String form) {
        try {
            return AppDriver.post("app/me/getBeckoningList", form);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static String homeList(MainActivity main) {
        return AppDriver.visibleTexts(main.getMainFragment().getFragments().get(2).getView()).toString();
    }

    @Test
    public void aLikeFromARowReachesTheLikedUsersListAndARowOpensTheProfile() throws Exception {
        MainActivity main = AppDriver.logIn(XIAOYU);
        View list = main.getMainFragment().getFragments().get(2).getView();
        String likedBy = "userId=" + AppDriver.id(AJIE);

        row(list, "阿杰").findViewById(R.id.iv_heart).performClick();
        AppDriver.waitUntil(() -> likers(likedBy).contains("小雨") && "已加入心动".equals(AppDriver.latestToast()));
        row(list, "阿杰").findViewById(R.id.iv_heart).performClick(); // its toast waits out ToastManager's second
        AppDriver.waitUntil(() -> !likers(likedBy).contains("小雨"));

        row(list, "阿杰").performClick();
        Intent profile = AppDriver.nextStarted();
        assertEquals(UserMainActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(AppDriver.id(AJIE), profile.getIntExtra("userId", -1));
        assertEquals(2, profile.getIntExtra("type", -1));
    }

    @Test
    public void aManSeesWomensRowsWithOnlyTheirTexts() throws Exception {
        MainActivity main = AppDriver.logIn(AJIE);
        View row = row(main.getMainFragment().getFragments().get(2).getView(), "安然 | ");
        assertEquals(View.GONE, row.findViewById(R.id.rv_male).getVisibility());
        assertEquals(AppDriver.visibleTexts(row.findViewById(R.id.cl_female)), AppDriver.visibleTexts(row));
    }

    /** Logs in as 小雨, located in 北京 (the caller clears amap.location after the test). */
    public static MainActivity logInInBeijing() {
        System.setProperty("amap.location", "39.90,116.40,北京市,北京市");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = AppDriver.logIn(XIAOYU);
        AppDriver.waitUntil(() -> MyApplication.latitude == 39.90);
        return main;
    }

    @Test
    public void aPickedCityNarrowsTheHomeList() throws Exception {
        MainActivity main = logInInBeijing();
        AppDriver.waitUntil(() -> homeList(main).contains("阿杰") && homeList(main).contains("子墨"));

        main.getMainFragment().getView().findViewById(R.id.tv_city).performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals("北京市", intent.getStringExtra("currentName"));
        CityAactivity city = AppDriver.launch(CityAactivity.class, intent);
        row(city.findViewById(R.id.mRecyclerView_citylist), "杭州市").findViewById(R.id.rl_name_citylist).performClick();

        assertTrue(city.isFinishing());
        assertEquals("杭州市", ((TextView) main.getMainFragment().getView().findViewById(R.id.tv_city)).getText().toString());
        AppDriver.waitUntil(() -> !homeList(main).contains("阿杰"));
        assertTrue(homeList(main), homeList(main).contains("子墨"));
    }

    @Test
    public void theFeedsLocatedCityEntryShowsTheCityAndItsActivities() throws Exception {
        MainActivity main = logInInBeijing();
        main.findViewById(R.id.tv_act).performClick();
        View feed = main.getActFragment().getView();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(feed).contains("周末爬山，缺两个队友。"));
        feed.findViewById(R.id.ll_site).performClick();
        row(main.getActFragment().getCityDialog().getView().findViewById(R.id.recy_provider), "北京市").performClick();
        assertEquals("北京市", ((TextView) feed.findViewById(R.id.tv_site_main)).getText().toString());
        AppDriver.waitUntil(() -> !AppDriver.visibleTexts(feed).contains("周末爬山，缺两个队友。"));
        assertTrue(AppDriver.visibleTexts(feed).contains("周六下午去公园野餐，有人一起吗？"));
    }

    @Test
    public void withoutALocatedCityThePickerWaitsForTheLocation() throws Exception {
        MyApplication.locationStatus = ""; // no fix yet in this run of the app
        MainActivity main = AppDriver.logIn(XIAOYU);
        main.getMainFragment().getView().findViewById(R.id.tv_city).performClick();
        assertEquals("获取定位信息...", AppDriver.latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Sets the search screen's filter: the ages (blank for an open end), and the 在线 option when asked. */
    private static void filter(SearchActivity search, String min, String max, boolean online) {
        search.findViewById(R.id.ll_filter).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.<EditText>findViewById(R.id.et_num_min).setText(min);
        popup.<EditText>findViewById(R.id.et_num_max).setText(max);
        if (online) {
            RecyclerView options = popup.findViewById(R.id.recy_filter_main_type);
            AppDriver.waitUntil(() -> options.getChildCount() == 2);
            options.getChildAt(1).performClick();
        }
        popup.findViewById(R.id.tv_filter_ok_main).performClick();
    }

    @Test
    public void aSearchListsTheUsersWhoseNameHoldsTheTextWithinTheChosenAgesAndOnline() throws Exception {
        StubServer.update(ZIMO, "birthday", LocalDate.now().minusYears(40).toString());
        StubServer.update(ZIMO, "newDate", System.currentTimeMillis() - 8 * 86_400_000L); // "最近活跃", not "在线"
        MainActivity main = AppDriver.logIn(XIAOYU);
        main.getMainFragment().getView().findViewById(R.id.iv_search).performClick();
        SearchStartActivity start = (SearchStartActivity) AppDriver.follow();

        start.findViewById(R.id.tv_search).performClick(); // nothing typed
        assertEquals("请输入内容", AppDriver.latestToast());
        assertNull(shadowOf(start).getNextStartedActivity());

        start.<EditText>findViewById(R.id.et_search).setText(" 子 ");
        start.findViewById(R.id.tv_search).performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals("子", intent.getStringExtra("condition"));
        assertEquals(1, intent.getIntExtra("nowSex", -1));
        SearchActivity search = AppDriver.launch(SearchActivity.class, intent);
        View results = search.findViewById(R.id.layout_tab_fragment);
        row(results, "子墨");
        assertFalse(AppDriver.visibleTexts(results).contains("阿杰"));

        filter(search, "29", "35", false);
        AppDriver.waitUntil(() -> !AppDriver.visibleTexts(results).contains("子墨"));
        filter(search, "35", "", false);
        row(results, "子墨");
        filter(search, "35", "", true);
        AppDriver.waitUntil(() -> !AppDriver.visibleTexts(results).contains("子墨"));
    }

    @Test
    public void theCurrentCityRowAfterAWholeProvinceFindsThePeopleOfTheCity() throws Exception {
        StubServer.update(ZIMO, "provinceId", 11); // 子墨 has moved to 北京, 小雨's current city
        StubServer.update(ZIMO, "cityId", 1101);
        logInInBeijing();
        SearchActivity search = AppDriver.launch(SearchActivity.class, new Intent().putExtra("nowSex", 1).putExtra("condition", "子"));
        View results = search.findViewById(R.id.layout_tab_fragment);
        row(results, "子墨");

        search.findViewById(R.id.ll_site).performClick();
        View places = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        row(places.findViewById(R.id.recy_provider), "广东省").performClick();
        row(places.findViewById(R.id.recy_city), "全省").performClick();
        AppDriver.waitUntil(() -> !AppDriver.visibleTexts(results).contains("子墨"));

        search.findViewById(R.id.ll_site).performClick();
        row(places.findViewById(R.id.recy_provider), "北京市").performClick(); // the first row: her current city
        row(results, "子墨");
    }
}
