package com.garbenor.secret.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.GoodsDetailActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Another user's goods (HerGoodsActivity) and a good's details (GoodsDetailActivity): sending one as a gift for gold. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class HerGoodsActivityTest {
    // 小雨's seeded own good: 手工蛋糕, 66 gold, three in stock
    private static final String XIAOYU = "13800000001", AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    private static String dialogText() {
        return AppDriver.visibleTexts(AppDriver.latestDialog().getWindow().getDecorView()).toString();
    }

    private static String stock() throws Exception {
        return AppDriver.post("app/goods/list", "type=2&userId=" + AppDriver.id(XIAOYU));
    }

    /** 小雨 publishes three goods, which the operator approves; 阿杰 taps the fourth of her page's goods, 更多. */
    private static HerGoodsActivity openHerGoods() throws Exception {
        for (String name : new String[]{"香包", "手链", "书签"}) {
            String picture = AppDriver.storedPicture(name.hashCode() + ".png", AppDriver.pictureOnDevice(0x996633));
            AppDriver.post("app/goods/publish", "userId=" + AppDriver.id(XIAOYU) + "&name=" + name + "&price=20&num=1&imageUrlStr=" + picture);
        }
        StubServer.approveGoods(XIAOYU);
        UserMainActivity her = UserMainActivityTest.open(AJIE, "小雨");
        RecyclerView goods = her.findViewById(R.id.rv_goods);
        AppDriver.waitUntil(() -> goods.getAdapter().getItemCount() == 4);
        goods.scrollToPosition(3); // the row scrolls sideways to its fourth item
        AppDriver.waitUntil(() -> goods.findViewHolderForAdapterPosition(3) != null);
        View more = goods.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(List.of("更多"), AppDriver.visibleTexts(more));
        more.performClick();
        return (HerGoodsActivity) AppDriver.follow();
    }

    @Test
    public void aManUnlocksTheChatWithHisFreeChatThenOpensItStraight() throws Exception {
        HerGoodsActivity goods = openHerGoods();
        goods.findViewById(R.id.tv_chat).performClick();
        AppDriver.waitUntil(() -> "解锁成功".equals(AppDriver.latestToast()));
        Intent chat = AppDriver.nextStarted();
        assertEquals(String.valueOf(AppDriver.id(XIAOYU)), chat.getData().getQueryParameter("targetId"));
        goods.findViewById(R.id.tv_chat).performClick();
        assertEquals(chat.getData(), AppDriver.nextStarted().getData());
    }

    @Test
    public void sendsHerGoodForGoldFromHerListAndItsDetails() throws Exception {
        HerGoodsActivity goods = openHerGoods();
        assertEquals("小雨", ((TextView) goods.findViewById(R.id.tv_name)).getText().toString());
        View list = goods.findViewById(R.id.rv_goods);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(list).containsAll(List.of("手工蛋糕", "书签")));
        View row = ((androidx.recyclerview.widget.RecyclerView) list).getChildAt(0);

        row.findViewById(R.id.tv_send).performClick();
        assertTrue(dialogText(), dialogText().contains("66觅币"));
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
        AppDriver.waitUntil(() -> dialogText().contains("您的觅币不足\n请您充值后再完成支付！"));

        StubServer.update(AJIE, "balance", 100.0);
        row.findViewById(R.id.tv_send).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
        AppDriver.waitUntil(() -> "赠送成功".equals(AppDriver.latestToast()));
        assertEquals(34.0, StubServer.userByPhone(AJIE).get("balance"));
        assertTrue(stock(), stock().contains("\"price\":66,\"num\":2"));

        row.performLongClick();
        Intent detailIntent = AppDriver.nextStarted();
        assertEquals(String.valueOf(AppDriver.id(XIAOYU)), detailIntent.getStringExtra("receiveUserId"));
        GoodsDetailActivity detail = AppDriver.launch(GoodsDetailActivity.class, detailIntent);
        AppDriver.waitUntil(() -> "66觅币".equals(((TextView) detail.findViewById(R.id.tv_price)).getText().toString()));
        assertEquals("手工蛋糕", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        detail.findViewById(R.id.tv_send).performClick();
        AppDriver.waitUntil(() -> "余额不足".equals(AppDriver.latestToast()));
        StubServer.update(AJIE, "balance", 66.0);
        detail.findViewById(R.id.tv_send).performClick();
        AppDriver.waitUntil(detail::isFinishing);
        assertEquals(0.0, StubServer.userByPhone(AJIE).get("balance"));
        assertTrue(stock(), stock().contains("\"price\":66,\"num\":1"));
    }
}
