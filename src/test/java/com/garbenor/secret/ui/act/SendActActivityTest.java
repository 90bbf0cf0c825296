package com.garbenor.secret.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;
import com.garbenor.secret.ui.pub.TagActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Posting an activity from the feed's post button (ActFragment.publish, checkCondition, activePay). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SendActActivityTest {
    private static final String AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    @After
    public void tearDown() {
        System.clearProperty("amap.pois");
        System.clearProperty("amap.location");
    }

    private static String dialogText() {
        Dialog d = AppDriver.latestDialog();
        return d != null && d.isShowing() ? AppDriver.visibleTexts(d.getWindow().getDecorView()).toString() : "";
    }

    /** 阿杰 has posted twice today (the seeded one and another) and taps the feed's post button. */
    private static MainActivity postAfterTwoToday() throws Exception {
        AppDriver.post("app/active/sendActive", "userId=" + AppDriver.id(AJIE) + "&type=1&introduce=周日一起打羽毛球&titleTypeId=501");
        MainActivity main = AppDriver.logIn(AJIE);
        main.findViewById(R.id.tv_act).performClick();
        main.findViewById(R.id.tv_send).performClick();
        return main;
    }

    /** His two free posts are used. */
    private static MainActivity outOfFreePosts() throws Exception {
        MainActivity main = postAfterTwoToday();
        AppDriver.waitUntil(() -> dialogText().contains("今日免费发布次数已用尽，需要支付10觅币才能继续发布哦。"));
        return main;
    }

    @Test
    public void aMemberHasVipSetsFreePostsADay() throws Exception {
        StubServer.update(AJIE, "isVip", 2);
        postAfterTwoToday();
        assertEquals(SendActActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aManOutOfFreePostsPaysTenGoldForOne() throws Exception {
        StubServer.update(AJIE, "balance", 25.0);
        outOfFreePosts();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick(); // 付费(10觅币)
        Intent send = AppDriver.nextStarted();
        assertEquals(SendActActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("支付成功", AppDriver.latestToast());
        assertEquals(15.0, StubServer.userByPhone(AJIE).get("balance"));

        AppDriver.post("app/active/sendActive", "userId=" + AppDriver.id(AJIE) + "&type=1&introduce=付费发布&titleTypeId=501"
                + "&orderNo=" + send.getStringExtra("orderNo"));
        assertEquals(1, StubServer.activeByIntroduce("付费发布").get("type"));
    }

    @Test
    public void withTooLittleGoldARechargeIsOfferedInstead() throws Exception {
        StubServer.update(AJIE, "balance", 9.0);
        MainActivity main = outOfFreePosts();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        AppDriver.waitUntil(() -> dialogText().contains("您的觅币不足\n请您充值后再完成支付！"));
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
        assertEquals(9.0, StubServer.userByPhone(AJIE).get("balance"));
    }


    /** Taps the post button, which takes a tap only 500 ms after the last one it took. */
    private static void submit(SendActActivity send) throws InterruptedException {
        Thread.sleep(600);
        send.findViewById(R.id.tv_action).performClick();
    }

    private static void tapRow(RecyclerView list, String text) {
        AppDriver.waitUntil(() -> ActDetailActivityTest.row(list, text) != null);
        ActDetailActivityTest.row(list, text).performClick();
    }

    @Test
    public void aManPostsAnActivityWithThemeTagsDatePictureAndPlace() throws Exception {
        AppDriver.pictureOnDevice(0x3366CC);
        System.setProperty("amap.pois", "白云山|23.18|113.30|广州市白云区广园中路|广州市");
        System.setProperty("amap.location", "23.13,113.26"); // he is in Guangzhou, the place searched around him
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        MainActivity main = AppDriver.logIn(AJIE);
        AppDriver.waitUntil(() -> MyApplication.latitude == 23.13);
        main.findViewById(R.id.tv_act).performClick();
        main.findViewById(R.id.tv_send).performClick(); // his second free post today
        SendActActivity send = (SendActActivity) AppDriver.follow();
        ((EditText) send.findViewById(R.id.et_content)).setText("周六去白云山徒步");

        submit(send);
        assertEquals("请选择动态主题", AppDriver.latestToast());
        send.findViewById(R.id.ll_theme).performClick();
        Intent request = AppDriver.nextStarted();
        Activity theme = AppDriver.launch(SelectThemeActiviity.class, request);
        tapRow(theme.findViewById(R.id.rv_list), "运动");
        AppDriver.answer(send, request, theme);

        submit(send);
        assertEquals("请选择动态标签", AppDriver.latestToast());
        send.findViewById(R.id.ll_tag).performClick();
        request = AppDriver.nextStarted();
        TagActivity tags = AppDriver.launch(TagActivity.class, request);
        tapRow(tags.findViewById(R.id.rv_tag), "幽默");
        tags.rightTextView.performClick();
        AppDriver.answer(send, request, tags);

        submit(send);
        assertEquals("请选择日期", AppDriver.latestToast());
        send.findViewById(R.id.ll_time).performClick();
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView date = send.findViewById(R.id.tv_time_plan);
        AppDriver.waitUntil(() -> date.getText().length() > 0);

        submit(send);
        assertEquals("请上传图片", AppDriver.latestToast());
        RecyclerView photos = send.findViewById(R.id.recycler_view);
        photos.getChildAt(0).findViewById(R.id.iv_img).performClick();
        send.getDialog().findViewById(R.id.btn_album).performClick();
        AppDriver.waitUntil(() -> send.photoAdapter.getData().size() == 1);

        send.findViewById(R.id.ll_site).performClick();
        request = AppDriver.nextStarted();
        SelectSiteActiviity site = AppDriver.launch(SelectSiteActiviity.class, request);
        tapRow(site.findViewById(R.id.recy_site), "白云山");
        site.tvRight.performClick();
        AppDriver.answer(send, request, site);
        assertEquals("广州市白云区广园中路", ((TextView) send.findViewById(R.id.tv_address)).getText().toString());

        submit(send);
        AppDriver.waitUntil(send::isFinishing);
        assertEquals("发布成功", AppDriver.latestToast());
        Map<String, Object> posted = StubServer.activeByIntroduce("周六去白云山徒步");
        assertEquals("运动", posted.get("titleType"));
        assertEquals("广州市白云区广园中路", posted.get("address"));
        assertEquals(send.photoAdapter.getData().get(0), posted.get("imageUrlStr"));
        assertTrue(posted.get("activeTagIds").toString(), posted.get("activeTagIds").toString().matches("\\d+"));
        RecyclerView feed = main.getActFragment().getView().findViewById(R.id.recycler_view);
        AppDriver.waitUntil(() -> ActDetailActivityTest.row(feed, "周六去白云山徒步") != null);
    }
}
