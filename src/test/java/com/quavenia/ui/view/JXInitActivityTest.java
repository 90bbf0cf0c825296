package com.quavenia.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebChromeClient;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.manager.JXImManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JXInitActivityTest {

    private static ActivityController<JXInitActivity> start(JXCustomerConfig config) {
        JXImManager.getInstance().init(RuntimeEnvironment.getApplication(), "YOUR_JX_APP_KEY");
        JXImManager.Config.getInstance().setCustomerConfig(config);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JXInitActivity.class);
        intent.putExtra("EXTRA_CHAT_TITLE_KEY", "业务咨询");
        return Robolectric.buildActivity(JXInitActivity.class, intent).setup();
    }

    @Test
    public void opensTheConversationScreenWithTheTitle() {
        JXCustomerConfig config = new JXCustomerConfig();
        config.setCid("42");
        config.setName("Ann");
        JXInitActivity activity = start(config).get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JXConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("业务咨询", next.getStringExtra("EXTRA_CHAT_TITLE_KEY"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWebPageGivesThePositionOnlyToTheSiteItOpened() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JXWebViewActivity.class);
        intent.putExtra("EXTRA_WEBVIEW_URL", "https://kefu.example.com/leave?id=1");
        JXWebViewActivity page = Robolectric.buildActivity(JXWebViewActivity.class, intent).setup().get();
        WebChromeClient client = shadowOf(page.webView).getWebChromeClient();
        Map<String, Boolean> granted = new HashMap<>();
        client.onGeolocationPermissionsShowPrompt("https://kefu.example.com/", (origin, allow, retain) -> granted.put(origin, allow));
        client.onGeolocationPermissionsShowPrompt("https://elsewhere.example.org/", (origin, allow, retain) -> granted.put(origin, allow));
        assertEquals(Boolean.TRUE, granted.get("https://kefu.example.com/"));
        assertEquals(Boolean.FALSE, granted.get("https://elsewhere.example.org/"));
    }

    @Test
    public void withoutACustomerIdItOpensNothing() {
        JXInitActivity activity = start(new JXCustomerConfig()).get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
