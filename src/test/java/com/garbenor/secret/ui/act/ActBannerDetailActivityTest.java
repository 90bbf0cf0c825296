package com.garbenor.secret.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.ui.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The feed's banners (getBannerList) and the detail a banner opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ActBannerDetailActivityTest {
    private static final String XIAOYU = "13800000001";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @Test
    public void aFeedBannerOpensItsDetail() throws Exception {
        MainActivity main = AppDriver.logIn(XIAOYU);
        main.findViewById(R.id.tv_act).performClick();
        View banner = main.getActFragment().getView().findViewById(R.id.banner_normal);
        AppDriver.waitUntil(() -> !AppDriver.viewsWithId(banner, R.id.iv_img).isEmpty());
        AppDriver.viewsWithId(banner, R.id.iv_img).get(0).performClick();

        ActBannerDetailActivity detail = (ActBannerDetailActivity) AppDriver.follow();
        assertEquals("周末同城活动", ((TextView) detail.findViewById(R.id.tv_banner_title)).getText().toString());
        String page = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.endsWith("<body>和附近的人一起过周末"));
    }
}
