package com.garbenor.secret.ui.mine.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.example.emanagercar.ui.base.BaseWebActivity;
import com.example.emanagercar.ui.uis.pub.AdvertActivity;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.ui.pub.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AboutActivity's pages from the server (getHtmlInfo) in BaseWebActivity, and the advert screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AboutActivityTest {
    @Rule
    public final TestRule server = AppDriver.stubServer();

    /** Clicks the row (or link) that asks for a page, and opens the page the app starts with its title and hint. */
    public static BaseWebActivity open(View row, String title, String hint) {
        row.performClick();
        Intent intent = AppDriver.nextStarted();
        assertEquals(BaseWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(hint, intent.getStringExtra("hint"));
        assertNotNull(row.getContext().getPackageManager().resolveActivity(intent, 0));
        BaseWebActivity page = AppDriver.launch(BaseWebActivity.class, intent);
        assertEquals(title, page.titleTextView.getText().toString());
        return page;
    }

    public static String shownHtml(BaseWebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheAgreementsAndAboutPageTheServerHolds() throws Exception {
        SettingActivity settings = SettingActivityTest.openSettings("13800000001");
        settings.findViewById(R.id.ll_about).performClick();
        AboutActivity about = (AboutActivity) AppDriver.follow();

        BaseWebActivity privacy = open(about.findViewById(R.id.ll_agreement), "隐私政策", null);
        assertTrue(shownHtml(privacy), shownHtml(privacy).contains("<p>隐私协议</p>"));
        assertEquals(View.GONE, privacy.findViewById(R.id.tv_hint_bottom).getVisibility());
        BaseWebActivity terms = open(about.findViewById(R.id.ll_agreement_user), "用户服务协议", null);
        assertTrue(shownHtml(terms).contains("<p>用户服务协议</p>"));
        BaseWebActivity aboutUs = open(about.findViewById(R.id.ll_about_me), "关于密觅", "1");
        assertTrue(shownHtml(aboutUs).contains("<p>关于我们</p>"));
        assertEquals(View.VISIBLE, aboutUs.findViewById(R.id.tv_hint_bottom).getVisibility());
    }

    @Test
    public void aWebAddressLoadsAsAPageAndTheAdvertLeadsToLogin() {
        Intent intent = new Intent().putExtra("url", "http://localhost/help").putExtra("title", "帮助");
        BaseWebActivity page = AppDriver.launch(BaseWebActivity.class, intent);
        WebView web = page.findViewById(R.id.webView);
        assertEquals("http://localhost/help", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());

        AdvertActivity advert = AppDriver.launch(AdvertActivity.class, new Intent());
        advert.findViewById(R.id.iv_advert).performClick();
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }
}
