package com.quavenia.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
    public void withoutACustomerIdItOpensNothing() {
        JXInitActivity activity = start(new JXCustomerConfig()).get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
