package com.garbenor.secret.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.store.UserStore;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.PersionMainBean;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;
import com.garbenor.secret.ui.act.SendActActivity;
import app.share.ShareActivity;
import com.garbenor.secret.ui.main.InviteActivity;
import com.garbenor.secret.ui.main.ShopActivity;
import com.garbenor.secret.ui.mine.activity.HistoryFriendActivity;
import com.garbenor.secret.ui.mine.activity.MineMemberActivity;
import com.garbenor.secret.ui.mine.activity.WalletActivity;
import com.garbenor.secret.ui.mine.activity.setting.SettingActivity;
import com.garbenor.secret.ui.pub.CertifacationCenterActivity;
import com.quavenia.ui.view.JXInitActivity;
import com.garbenor.secret.ui.mine.activity.MineAlbumActivity;
import com.garbenor.secret.ui.mine.activity.MineDynActivity;
import com.garbenor.secret.ui.mine.activity.MineMainActivity;
import com.garbenor.secret.ui.mine.activity.UpPhoneActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab (MineFragment) and the screens it opens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class MineTabTest {
    // seeded users: 1 小雨 and 2 安然 are women, 3 阿杰 and 4 子墨 men
    private static final String XIAOYU = "13800000001", AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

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
        Activity history = AppDriver.launch(HistoryFriendActivity.class, new Intent()); // the own profile page's 历史访客
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(history.getWindow().getDecorView()).contains("阿杰"));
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
        StubServer.update(XIAOYU, "isActive", 1);
        MainActivity main = mineTab(XIAOYU, "小雨");

        // help a friend: asking for an invite code, and again too soon
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.ll_in_code).performClick();
            AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
            String expected = i == 0 ? "申请成功" : "您最近已经申请过邀请码，请耐心等待审核";
            AppDriver.waitUntil(() -> AppDriver.latestDialog().isShowing() && AppDriver.visibleTexts(
                    AppDriver.latestDialog().getWindow().getDecorView()).contains(expected));
        }
        for (Dialog shown : ShadowDialog.getShownDialogs()) { // the loading dialog is gone on the error too
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        AppDriver.latestDialog().dismiss();

        // burn-after-reading photos may be seen again (the toast comes first: the app shows one a second)
        main.findViewById(R.id.ll_read_del).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
        AppDriver.waitUntil(() -> "设置成功".equals(AppDriver.latestToast()));

        // finished activities stay on show, then no longer
        for (int isActive : new int[]{2, 1}) {
            main.findViewById(R.id.ll_act_show).performClick();
            AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
            AppDriver.waitUntil(() -> main.findViewById(R.id.iv_act).isSelected() == (isActive == 2));
            assertEquals(isActive, StubServer.userByPhone(XIAOYU).get("isActive"));
        }
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        MainActivity main = mineTab(XIAOYU, "小雨");
        Object[][] rows = {{R.id.ll_wallet_woman, WalletActivity.class}, {R.id.ll_vip, MineMemberActivity.class},
                {R.id.ll_invite_woman, InviteActivity.class}, {R.id.ll_share, ShareActivity.class},
                {R.id.ll_goods, ShopActivity.class}, {R.id.ll_setting, SettingActivity.class}, {R.id.tv_service, JXInitActivity.class}};
        for (Object[] row : rows) {
            main.findViewById((int) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), AppDriver.nextStarted().getComponent().getClassName());
        }

        // certification takes the first album photo as its base; with none it asks for one
        main.findViewById(R.id.ll_cer).performClick();
        assertEquals("请上传真人相册", AppDriver.latestToast());
        String photo = System.getProperty(StubServer.BASE_URL_PROPERTY) + "img/me.png";
        StubServer.update(XIAOYU, "photoUrlStr", photo);
        main.getMineFragment().loadProfile(String.valueOf(AppDriver.id(XIAOYU)));
        AppDriver.waitUntil(() -> main.getMineFragment().albumCount == 1);
        main.findViewById(R.id.ll_cer).performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals(CertifacationCenterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(photo, intent.getStringExtra("baseImg"));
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

    /** The album's photo URLs in the order another user is shown them. */
    private static String albumSeenByAjie() {
        try {
            return AppDriver.post("app/me/lookPersonalHome", "userId=" + AppDriver.id(AJIE) + "&beUserId=" + AppDriver.id(XIAOYU))
                    .replaceAll(".*?\"userAlbumList\":\\[(.*?)\\].*", "$1");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> shown(MineAlbumActivity album) {
        List<String> urls = new ArrayList<>();
        for (PersionMainBean.UserAlbumListBean photo : album.getMineAlbumFragment().getAdapter().getData()) {
            if (photo.getImageUrl() != null) urls.add(photo.getImageUrl().replaceAll(".*/", ""));
        }
        return urls;
    }

    /** Long-presses one cell of the grid and drags it onto another, as a finger would. */
    private static void drag(RecyclerView grid, int from, int to) {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        float x0 = a.getLeft() + a.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f;
        float x1 = b.getLeft() + b.getWidth() / 2f, y1 = b.getTop() + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        for (int i = 1; i <= 20; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, now + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, now + 400, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theAlbumIsReorderedByDraggingAndAPhotoDeleted() throws Exception {
        String base = System.getProperty(StubServer.BASE_URL_PROPERTY) + "img/";
        StubServer.update(XIAOYU, "photoUrlStr", base + "a.png," + base + "b.png," + base + "c.png");
        MainActivity main = mineTab(XIAOYU, "小雨");
        main.findViewById(R.id.tv_album).performClick();
        Intent intent = AppDriver.nextStarted();
        MineAlbumActivity album = AppDriver.launch(MineAlbumActivity.class, intent);
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        AppDriver.waitUntil(() -> grid.getChildCount() == 4);
        assertEquals(".ui.mine.activity.UpPhoneActivity", started(grid.getChildAt(0))); // its upload tile

        album.tv_Right.performClick(); // 排序
        drag(grid, 1, 3);
        List<String> dragged = shown(album);
        assertNotEquals(Arrays.asList("a.png", "b.png", "c.png"), dragged);
        album.tv_Right.performClick(); // 确认
        AppDriver.waitUntil(() -> {
            String order = albumSeenByAjie();
            return order.indexOf(dragged.get(0)) < order.indexOf(dragged.get(1)) && order.indexOf(dragged.get(1)) < order.indexOf(dragged.get(2));
        });
        MineAlbumActivity reopened = AppDriver.launch(MineAlbumActivity.class, intent);
        AppDriver.waitUntil(() -> shown(reopened).equals(dragged));

        // a tap on a photo opens it, where its owner may delete it
        ((RecyclerView) reopened.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        Activity look = AppDriver.follow();
        look.findViewById(R.id.tv_del).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
        AppDriver.waitUntil(() -> "删除成功".equals(AppDriver.latestToast()));
        assertFalse(albumSeenByAjie().contains(dragged.get(0)));
        AppDriver.waitUntil(() -> shown(reopened).equals(dragged.subList(1, 3)));
    }

    @Test
    public void photosAddedFromTheMineTabJoinTheAlbumAsRedPhotos() throws Exception {
        File picture = AppDriver.pictureOnDevice(0x3366CC);
        for (File other : picture.getParentFile().listFiles()) if (!other.equals(picture)) other.delete(); // other tests' pictures
        MainActivity main = mineTab(XIAOYU, "小雨");
        RecyclerView tiles = main.findViewById(R.id.rv_photo);
        AppDriver.waitUntil(() -> tiles.getChildCount() == 1);
        tiles.getChildAt(0).performClick();
        UpPhoneActivity up = (UpPhoneActivity) AppDriver.follow();
        RecyclerView picked = up.findViewById(R.id.recycler_view);
        AppDriver.waitUntil(() -> picked.getChildCount() == 1);
        picked.getChildAt(0).findViewById(R.id.iv_img).performClick();
        AppDriver.latestDialog().findViewById(R.id.btn_album).performClick();
        AppDriver.waitUntil(() -> picked.getAdapter().getItemCount() == 2);

        up.findViewById(R.id.iv_red).performClick();
        up.findViewById(R.id.btn_login).performClick();
        assertEquals("红包金额不能为0", AppDriver.latestToast());
        ((EditText) up.findViewById(R.id.et_red_num)).setText("1.5"); // not a whole number of gold
        up.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写红包金额", AppDriver.latestToast());
        assertFalse(up.isFinishing());
        ((EditText) up.findViewById(R.id.et_red_num)).setText("20");
        up.findViewById(R.id.btn_login).performClick();
        AppDriver.waitUntil(up::isFinishing);
        String album = albumSeenByAjie();
        assertTrue(album, album.contains("\"type\":3") && album.contains("\"money\":20") && album.contains("\"isCan\":1"));
        AppDriver.waitUntil(() -> tiles.getChildCount() == 2); // the tab shows it too

        // nine photos are the most an album holds
        String base = System.getProperty(StubServer.BASE_URL_PROPERTY) + "img/";
        List<String> eight = new ArrayList<>();
        for (int i = 0; i < 8; i++) eight.add(base + i + ".png");
        StubServer.update(XIAOYU, "photoUrlStr", String.join(",", eight));
        main.getMineFragment().loadProfile(String.valueOf(AppDriver.id(XIAOYU)));
        AppDriver.waitUntil(() -> main.getMineFragment().albumCount == 9);
        tiles.getChildAt(0).performClick();
        assertEquals("最多9张照片", AppDriver.latestToast());
    }
}
