package com.garbenor.secret.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongCloudServer;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Private chats: starting one from a post in the feed (the unlock rules), and what happens in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ChatActivityTest {
    // seeded users: 1 小雨 and 2 安然 are women, 3 阿杰 and 4 子墨 men; 阿杰 posted "周末爬山", 小雨 "野餐"
    private static final String XIAOYU = "13800000001", ANRAN = "13800000002", AJIE = "13800000003";
    private static final String PICNIC = "周六下午去公园野餐，有人一起吗？";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    /** Taps the chat button of the post with this text in the feed tab. */
    static void chatFromPost(MainActivity main, String text) {
        main.findViewById(R.id.tv_act).performClick();
        ViewGroup feed = main.getActFragment().getView().findViewById(R.id.recycler_view);
        View[] row = new View[1];
        AppDriver.waitUntil(() -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                if (AppDriver.visibleTexts(feed.getChildAt(i)).contains(text)) row[0] = feed.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.tv_chat).performClick();
    }

    /** The first view under root that is of the type and, for a text view, reads the text (null: any). */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) return (T) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Types the text in the chat's input bar and sends it. */
    static void send(ChatActivity chat, String text) {
        View bar = chat.findViewById(R.id.rc_extension);
        find(bar, EditText.class, null).setText(text);
        find(bar, Button.class, "发送").performClick();
    }

    /**
     * The user leaves the screen before another user's app runs here: it closes, and the requests it still waits
     * on go with it (ChatActivity's own profile fetch, answered late, would store her as the logged-in user again).
     */
    static void leave(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        screen.finish();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
    }

    private static String unlockState(String phone, String other) throws Exception {
        return AppDriver.post("app/me/chatOneOpt", "userId=" + AppDriver.id(phone) + "&beUserId=" + AppDriver.id(other));
    }

    @Test
    public void aManSpendsTheDaysFreeChanceAndTheChatOpens() throws Exception {
        MainActivity main = AppDriver.logIn(AJIE);
        chatFromPost(main, PICNIC);

        ChatActivity chat = (ChatActivity) AppDriver.follow();
        assertEquals(String.valueOf(AppDriver.id(XIAOYU)), chat.getTargetId());
        assertTrue(unlockState(AJIE, XIAOYU), unlockState(AJIE, XIAOYU).contains("\"isPaid\":1"));
    }

    @Test
    public void withTheDaysChanceSpentAManIsOfferedAPaidUnlock() throws Exception {
        AppDriver.post("app/me/chatTwoOpt", "userId=" + AppDriver.id(AJIE) + "&beUserId=" + AppDriver.id(XIAOYU));
        AppDriver.post("app/active/sendActive", "userId=" + AppDriver.id(ANRAN) + "&type=1&introduce=周日去看展&titleTypeId=501");
        MainActivity main = AppDriver.logIn(AJIE);
        chatFromPost(main, "周日去看展");

        AppDriver.waitUntil(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().isShowing()
                && AppDriver.visibleTexts(AppDriver.latestDialog().getWindow().getDecorView()).contains("解锁私聊，9.9开启亲密之旅"));
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
        assertTrue(unlockState(AJIE, ANRAN).contains("\"canNum\":0,\"isVip\":1,\"isPaid\":2"));

        // he pays 9.9 with Alipay, and leaves the cashier unpaid: the chat stays locked
        AppDriver.latestDialog().findViewById(R.id.tv_pay).performClick();
        AppDriver.waitUntil(() -> AppDriver.latestDialog().isShowing() && AppDriver.latestDialog().findViewById(R.id.tv_ok_sex) != null);
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
        AppDriver.waitUntil(() -> "支付取消".equals(AppDriver.latestToast()));
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
        assertTrue(unlockState(AJIE, ANRAN).contains("\"isPaid\":2"));
    }

    @Test
    public void aWomanOpensAChatWithoutUnlocking() throws Exception {
        MainActivity main = AppDriver.logIn(XIAOYU);
        chatFromPost(main, "周末爬山，缺两个队友。");

        ChatActivity chat = (ChatActivity) AppDriver.follow();
        assertEquals(String.valueOf(AppDriver.id(AJIE)), chat.getTargetId());
        assertTrue(unlockState(XIAOYU, AJIE).contains("\"isPaid\":2"));
        TextView notice = chat.findViewById(R.id.tv_title_msg); // the chat's notice line, page 3 of getHtmlInfo
        AppDriver.waitUntil(() -> notice.getText().toString().contains("谨防诈骗"));
    }

    @Test
    public void aGiftSentInTheChatIsPaidWithTheSendersGold() throws Exception {
        StubServer.update(AJIE, "balance", 10.0);
        AppDriver.post("app/me/chatTwoOpt", "userId=" + AppDriver.id(AJIE) + "&beUserId=" + AppDriver.id(XIAOYU));
        MainActivity main = AppDriver.logIn(AJIE);
        chatFromPost(main, PICNIC);
        ChatActivity chat = (ChatActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> chat.getMyGoods().size() == 2 && chat.getOtherGoods().size() == 1);
        View bar = chat.findViewById(R.id.rc_extension);
        find(bar, Button.class, "+").performClick();
        find(bar, Button.class, "礼物").performClick();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(bar).contains("玫瑰"));
        bar.findViewById(R.id.tv_buy).performClick();
        assertEquals("请填写赠送数量", AppDriver.latestToast());
        // a count that is not a whole number is ignored: no price is asked, nothing is paid
        Dialog before = AppDriver.latestDialog();
        ((EditText) bar.findViewById(R.id.et_count)).setText("1.5");
        bar.findViewById(R.id.tv_buy).performClick();
        assertSame(before, AppDriver.latestDialog());
        assertEquals(10.0, StubServer.userByPhone(AJIE).get("balance"));

        // two roses, none held: 20 gold, more than his 10
        ((EditText) bar.findViewById(R.id.et_count)).setText("2");
        bar.findViewById(R.id.tv_buy).performClick();
        assertEquals("20觅币", ((TextView) AppDriver.latestDialog().findViewById(R.id.tv_gold_num)).getText().toString());
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        AppDriver.waitUntil(() -> "余额不足".equals(AppDriver.latestToast()));

        StubServer.update(AJIE, "balance", 100.0);
        bar.findViewById(R.id.tv_buy).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        View list = chat.findViewById(R.id.rc_list);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(list).contains("送玫瑰"));
        assertTrue(AppDriver.visibleTexts(list).contains("2X"));
        assertEquals(80.0, StubServer.userByPhone(AJIE).get("balance"));

        // her own 手工蛋糕, with its picture as every good has
        bar.findViewById(R.id.rb_private).performClick();
        ((EditText) bar.findViewById(R.id.et_count)).setText("1");
        bar.findViewById(R.id.tv_buy).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(list).contains("送手工蛋糕"));
    }

    @Test
    public void textMessagesGoBothWays() throws Exception {
        MainActivity main = AppDriver.logIn(XIAOYU);
        chatFromPost(main, "周末爬山，缺两个队友。");
        ChatActivity chat = (ChatActivity) AppDriver.follow();
        send(chat, "我也想去爬山");
        RongCloudServer.send(String.valueOf(AppDriver.id(AJIE)), String.valueOf(AppDriver.id(XIAOYU)), TextMessage.obtain("好啊，周六见"));
        View list = chat.findViewById(R.id.rc_list);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(list).contains("好啊，周六见"));
        assertEquals(Arrays.asList("我也想去爬山", "未读", "好啊，周六见"), AppDriver.visibleTexts(list));
        // the title follows his profile once the user info provider has it from the server
        AppDriver.waitUntil(() -> "阿杰".equals(chat.titleTextView.getText().toString()));

        // she leaves; 阿杰's app lists the chat with 小雨 (his answer the latest), her message unread
        leave(chat);
        MainActivity his = AppDriver.logIn(AJIE);
        his.findViewById(R.id.tv_msg).performClick();
        ListView chats = find(his.findViewById(R.id.fl_conversation), ListView.class, null);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(chats).contains("小雨") && his.getChatUnreadCount() == 1);

        // he opens it and leaves; back in her chat, her message reads 已读
        chats.performItemClick(chats.getChildAt(0), 0, 0);
        leave(AppDriver.follow());
        chatFromPost(AppDriver.logIn(XIAOYU), "周末爬山，缺两个队友。");
        ChatActivity again = (ChatActivity) AppDriver.follow();
        View mine = again.findViewById(R.id.rc_list);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(mine).equals(Arrays.asList("我也想去爬山", "已读", "好啊，周六见")));
    }

    @Test
    public void herOwnProfileRefreshedInTheKitLeavesTheChatTitledWithHim() throws Exception {
        MainActivity main = AppDriver.logIn(XIAOYU);
        chatFromPost(main, "周末爬山，缺两个队友。");
        ChatActivity chat = (ChatActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> "阿杰".equals(chat.titleTextView.getText().toString()));
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(AppDriver.id(XIAOYU)), "小雨", null));
        assertEquals("阿杰", chat.titleTextView.getText().toString());
    }

    @Test
    public void aTappedPushNotificationOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.notify(1, new Notification.Builder(app, "push").setSmallIcon(android.R.drawable.stat_notify_chat).build());
        // the push channel tells the app's receiver that the user tapped its notification of 阿杰's message
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICKED).setPackage(app.getPackageName())
                .putExtra("conversationType", "private").putExtra("targetId", String.valueOf(AppDriver.id(AJIE))));
        Intent next = AppDriver.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, shadowOf(notifications).size());
    }
}
