package com.garbenor.secret.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.act.list.PhotoDetailFragment;
import app.init.ToastManager;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.PersionMainBean;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.HomeTest;
import com.garbenor.secret.ui.main.MainActivity;
import com.garbenor.secret.ui.mine.activity.UserMainActivity;
import com.garbenor.secret.ui.mine.activity.UserMainActivityTest;
import com.garbenor.secret.ui.mine.activity.VideoActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Another user's photos, opened from their profile's album: a paid red-packet photo, a video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ImageLookActivityTest {
    private static final String XIAOYU = "13800000001", AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @Before
    public void setUp() throws Exception {
        String base = System.getProperty(StubServer.BASE_URL_PROPERTY);
        StubServer.update(XIAOYU, "photoUrlStr", base + "img/p1.png," + base + "img/p2.png," + base + "img/v1.mp4");
        // her second photo is a red packet of 5 gold, as she set it in her album
        String own = "userId=" + AppDriver.id(XIAOYU);
        PersionMainBean album = new Gson().fromJson(AppDriver.post("app/me/lookPersonalHome", own + "&beUserId=" + AppDriver.id(XIAOYU)), PersionMainBean.class);
        AppDriver.post("app/me/setSinglePhoto", own + "&photoId=" + album.getData().getUserAlbumList().get(1).id + "&isReadDelete=1&isRedPhoto=2&num=5");
    }

    /** 阿杰 opens 小雨's profile from home and taps the album's photo at this position. */
    private static ImageLookActivity look(int position) throws Exception {
        MainActivity main = AppDriver.logIn(AJIE);
        HomeTest.row(main.getMainFragment().getFragments().get(2).getView(), "小雨").performClick();
        UserMainActivity profile = (UserMainActivity) AppDriver.follow();
        RecyclerView album = profile.findViewById(R.id.rcy_phone);
        AppDriver.waitUntil(() -> album.getChildCount() == 3);
        album.getChildAt(position).performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals(position, intent.getIntExtra("num", -1));
        return AppDriver.launch(ImageLookActivity.class, intent);
    }

    private static View page(ImageLookActivity look, String file) {
        for (Fragment f : look.getSupportFragmentManager().getFragments()) {
            if (((PhotoDetailFragment) f).getData().imageUrl.endsWith(file)) return f.requireView();
        }
        throw new AssertionError("no page for " + file);
    }

    private static void payWithGold() {
        AppDriver.waitUntil(() -> UserMainActivityTest.inDialog(R.id.tv_ok_sex) != null
                && ((TextView) UserMainActivityTest.inDialog(R.id.tv_ok_sex)).getText().toString().equals("确认支付"));
        UserMainActivityTest.inDialog(R.id.tv_ok_sex).performClick();
    }

    @Test
    public void aRedPacketPhotoIsPaidInGoldOrRefusedWhenTooLittle() throws Exception {
        ImageLookActivity look = look(1);
        assertEquals("2", ((TextView) look.findViewById(R.id.tv_current_num)).getText().toString());
        View page = page(look, "p2.png");
        assertEquals("5觅币", ((TextView) page.findViewById(R.id.tv_num_red)).getText().toString());

        page.findViewById(R.id.rl_read_del_red).performClick();
        payWithGold();
        AppDriver.waitUntil(() -> UserMainActivityTest.inDialog(R.id.tv_content_sex) != null && ((TextView) UserMainActivityTest
                .inDialog(R.id.tv_content_sex)).getText().toString().equals("您的觅币不足\n请您充值后再完成支付！"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_read_del_red).getVisibility());

        StubServer.update(AJIE, "balance", 12.0);
        page.findViewById(R.id.rl_read_del_red).performClick();
        payWithGold();
        AppDriver.waitUntil(() -> page.findViewById(R.id.rl_read_del_red).getVisibility() == View.GONE);
        assertEquals(7.0, (double) StubServer.userByPhone(AJIE).get("balance"), 0.001);
        assertEquals(5.0, (double) StubServer.userByPhone(XIAOYU).get("balance"), 0.001);
    }

    @Test
    public void theOwnerTurningOnARedPacketMustGiveACountOfOneTo100() throws Exception {
        AppDriver.logIn(XIAOYU);
        String own = "userId=" + AppDriver.id(XIAOYU);
        PersionMainBean album = new Gson().fromJson(AppDriver.post("app/me/lookPersonalHome", own + "&beUserId=" + AppDriver.id(XIAOYU)), PersionMainBean.class);
        ImageLookActivity look = AppDriver.launch(ImageLookActivity.class, new Intent().putExtra("data", album).putExtra("num", 0));
        look.findViewById(R.id.ll_red).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String[][] refused = {{"abc", "最大数量不能超过100"}, {"00", "输入数量不能为0"}};
        for (String[] input : refused) {
            ToastManager.lastShowTime = 0; // the app shows one toast a second
            ((EditText) popup.findViewById(R.id.et_red_num)).setText(input[0]);
            popup.findViewById(R.id.tv_ok).performClick();
            assertEquals(input[1], AppDriver.latestToast());
        }
        assertFalse(look.findViewById(R.id.iv_red).isSelected());
    }

    @Test
    public void aVideoPlaysInTheVideoScreen() throws Exception {
        ImageLookActivity look = look(2);
        View page = page(look, "v1.mp4");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_play).getVisibility());
        page.findViewById(R.id.iv_play).performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("img/v1.mp4"));
        AppDriver.launch(VideoActivity.class, intent);
    }
}
