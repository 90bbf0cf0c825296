package com.quavenia.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.chat.manager.MessageStatusNotifier;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.service.JXNotifyManager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.MD5;

import app.chatroom.McsUserManager;

/**
 * Starts a customer-service visit with the customer config the app set: the visitor's user name
 * is the MD5 hex of its cid, its database is opened, message notices are switched on and the
 * login starts unless the visitor is logged in already. From the app it opens the conversation
 * list, first requesting customer service of the configured merchant for a user who has no
 * conversation with it yet; from the list (with EXTRA_SUBORG_ID_KEY) it loads that merchant's
 * workgroups, requests customer service of it and returns to the list.
 */
public class JXInitActivity extends JXBaseActivity {

    public static final String EXTRA_CHAT_TITLE_KEY = "EXTRA_CHAT_TITLE_KEY";
    public static final String EXTRA_SUBORG_ID_KEY = "EXTRA_SUBORG_ID_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JXCustomerConfig config = JXImManager.Config.getInstance().getCustomerConfig();
        if (!JXImManager.getInstance().isInitialized() || config == null || TextUtils.isEmpty(config.getCid())) {
            JXLog.e(JXLog.Module.mcs, "JXInitActivity", "onCreate", "init the SDK and set the customer config first");
            finish();
            return;
        }
        JXNotifyManager.getInstance().setApplicationContext(getApplicationContext());
        final String username = MD5.hex(config.getCid());
        JXImManager.McsUser.getInstance().initDbWithUsername(username);
        XMPPConnection connection = JXEntityFactory.getInstance().getSession().getConnection();
        final boolean login = connection == null || !connection.isAuthenticated();

        // From the app's entry the merchant is the app's configured one (its trader config): a user
        // with no conversation with it yet is queued for its customer service once logged in.
        final boolean entry = TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_SUBORG_ID_KEY));
        final String suborgId = entry ? JXConfigManager.getInstance().getSuborgId() : getIntent().getStringExtra(EXTRA_SUBORG_ID_KEY);
        if (entry) {
            JXImManager.Conversation.getInstance().loadAllConversations();
        }
        boolean request = !TextUtils.isEmpty(suborgId) && (!entry || MessageStatusNotifier.getInstance().findConversation(suborgId) == null);
        if (login && !request) {
            JXImManager.Login.getInstance().login(username);
        }
        if (request) {
            JXUiHelper.getInstance().setSuborgId(suborgId);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (login) {
                            JXEntityFactory.getInstance().getSession().login(username);
                        }
                        McsUserManager.getInstance().getWorkgroups(suborgId);
                        McsUserManager.getInstance().requestExclusiveCustomerService(suborgId, null);
                    } catch (JXException e) {
                        JXLog.e(JXLog.Module.mcs, "JXInitActivity", "request", "request customer service failed, code " + e.getErrorCode(), e);
                    }
                }
            }, "jx-request").start();
        }
        if (!entry) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        Intent intent = new Intent(this, JXConversationActivity.class);
        intent.putExtra(EXTRA_CHAT_TITLE_KEY, getIntent().getStringExtra(EXTRA_CHAT_TITLE_KEY));
        startActivity(intent);
        finish();
    }
}
