package com.garbenor.secret.ui.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.act.list.PreviewFragment;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;
import com.garbenor.secret.ui.mine.activity.VideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A post's pictures and video in the picture viewer (ImageUpLookActivity, PreviewFragment), from the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ImageUpLookActivityTest {
    private static final String XIAOYU = "13800000001", ANRAN = "13800000002";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aPostsVideoAndPicturesPageInTheViewerAndTheVideoPlays() throws Exception {
        String base = System.getProperty(StubServer.BASE_URL_PROPERTY);
        AppDriver.post("app/active/sendActive", "userId=" + AppDriver.id(ANRAN) + "&type=1&introduce=海边&titleTypeId=501"
                + "&imageUrlStr=" + base + "img/a.png," + base + "img/b.png&videoUrlStr=" + base + "img/v.mp4");
        MainActivity main = AppDriver.logIn(XIAOYU);
        main.findViewById(R.id.tv_act).performClick();
        RecyclerView feed = main.getActFragment().getView().findViewById(R.id.recycler_view);
        AppDriver.waitUntil(() -> ActDetailActivityTest.row(feed, "海边") != null);
        RecyclerView media = ActDetailActivityTest.row(feed, "海边").findViewById(R.id.recycler_view_img);
        AppDriver.waitUntil(() -> media.getChildCount() == 3); // the video first, then the pictures
        media.getChildAt(2).performClick();

        ImageUpLookActivity look = (ImageUpLookActivity) AppDriver.follow();
        View screen = look.getWindow().getDecorView();
        assertEquals("3", text(screen, R.id.tv_current_num));
        assertEquals("/3", text(screen, R.id.tv_num));
        assertEquals(View.INVISIBLE, look.findViewById(R.id.tv_del).getVisibility());
        ((ViewPager) look.findViewById(R.id.view_pager)).setCurrentItem(0);
        AppDriver.waitUntil(() -> text(screen, R.id.tv_current_num).equals("1"));

        View play = null;
        for (Fragment f : look.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreviewFragment && ((PreviewFragment) f).getUrl().endsWith("mp4")) {
                play = f.getView().findViewById(R.id.iv_play);
            }
        }
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent video = AppDriver.nextStarted();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(base + "img/v.mp4", video.getStringExtra("url"));
    }
}
