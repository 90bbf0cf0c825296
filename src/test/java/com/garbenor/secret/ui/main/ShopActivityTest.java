package com.garbenor.secret.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shop.goods.ShopFragment;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.mine.activity.UserMainActivityTest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shop (ShopActivity, ShopFragment): official goods and the user's own, publishing, editing, removing and buying goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ShopActivityTest {
    // seeded: official goods 玫瑰 (10 gold) and 香水 (99); 小雨's own 手工蛋糕 (66, three in stock)
    private static final String XIAOYU = "13800000001", ANRAN = "13800000002", AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    /** From the mine tab's goods row (a woman's) or the home's shop icon. */
    static ShopActivity openShop(String phone) throws Exception {
        MainActivity main = AppDriver.logIn(phone);
        if (phone.equals(XIAOYU)) {
            main.findViewById(R.id.tv_mine).performClick();
            AppDriver.waitUntil(() -> main.findViewById(R.id.ll_goods).isShown());
            main.findViewById(R.id.ll_goods).performClick();
        } else {
            AppDriver.waitUntil(() -> main.findViewById(R.id.iv_shop) != null && main.findViewById(R.id.iv_shop).isShown());
            main.findViewById(R.id.iv_shop).performClick();
        }
        return (ShopActivity) AppDriver.follow();
    }

    static String texts(ShopFragment fragment) {
        return AppDriver.visibleTexts(fragment.getView().findViewById(R.id.rv_goods)).toString();
    }

    /** The row of the list showing this name. */
    static View row(View list, String name) {
        RecyclerView rv = list.findViewById(R.id.rv_goods);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppDriver.visibleTexts(rv.getChildAt(i)).contains(name)) return rv.getChildAt(i);
        }
        throw new AssertionError(name + " not in " + AppDriver.visibleTexts(rv));
    }

    @Test
    public void showsTheOfficialGoodsAndTheUsersOwn() throws Exception {
        ShopActivity shop = openShop(XIAOYU);
        assertEquals(1, shop.getIndex());
        AppDriver.waitUntil(() -> texts(shop.getMyGoodsFragment()).contains("手工蛋糕"));
        assertEquals("[手工蛋糕, 66觅币]", texts(shop.getMyGoodsFragment()));
        AppDriver.waitUntil(() -> texts(shop.getShopFragment()).contains("香水"));
        assertEquals("[玫瑰, 10觅币, 香水, 99觅币]", texts(shop.getShopFragment()));

        ShopActivity his = openShop(AJIE); // a man's shop has the official goods only
        AppDriver.waitUntil(() -> texts(his.getShopFragment()).contains("玫瑰"));
        assertFalse(his.getMyGoodsFragment().isAdded());

        ShopActivity hers = openShop(ANRAN); // none of her own: the refresh ends on the empty note
        View none = hers.getMyGoodsFragment().getView();
        AppDriver.waitUntil(() -> ((SmartRefreshLayout) none.findViewById(R.id.smart_refresh_layout)).getState() == RefreshState.None);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void publishesAGoodWithItsPictureThenEditsAndRemovesIt() throws Exception {
        ShopActivity shop = openShop(XIAOYU);
        View mine = shop.getMyGoodsFragment().getView();
        mine.findViewById(R.id.iv_create).performClick();
        CreateGoodsActivity create = (CreateGoodsActivity) AppDriver.follow();
        create.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入礼物名称", AppDriver.latestToast());
        ((EditText) create.findViewById(R.id.et_name)).setText("手作香包");
        ((EditText) create.findViewById(R.id.et_price)).setText("30");
        ((EditText) create.findViewById(R.id.et_num)).setText("2");
        create.findViewById(R.id.tv_submit).performClick();
        assertEquals("请上传图片", AppDriver.latestToast());

        AppDriver.pictureOnDevice(0x66AA33);
        create.findViewById(R.id.tv_add).performClick();
        AppDriver.latestDialog().findViewById(R.id.btn_album).performClick();
        RecyclerView pictures = create.findViewById(R.id.recycler_view);
        AppDriver.waitUntil(() -> pictures.getAdapter().getItemCount() == 1);
        create.findViewById(R.id.tv_submit).performClick();
        AppDriver.waitUntil(create::isFinishing);
        assertEquals("提交成功，请等待审核", AppDriver.latestToast());

        ShopActivity again = openShop(XIAOYU);
        View list = again.getMyGoodsFragment().getView();
        AppDriver.waitUntil(() -> texts(again.getMyGoodsFragment()).contains("手作香包"));
        assertTrue(AppDriver.visibleTexts(row(list, "手作香包")).contains("审核中"));
        row(list, "手作香包").performLongClick(); // under review: opens the edit screen
        CreateGoodsActivity edit = (CreateGoodsActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> "手作香包".equals(((EditText) edit.findViewById(R.id.et_name)).getText().toString()));
        ((EditText) edit.findViewById(R.id.et_price)).setText("35");
        edit.findViewById(R.id.tv_submit).performClick();
        AppDriver.waitUntil(edit::isFinishing);
        String listed = AppDriver.post("app/goods/list", "type=2&userId=" + AppDriver.id(XIAOYU));
        assertTrue(listed, listed.contains("\"name\":\"手作香包\",\"price\":35,\"num\":2"));
        assertTrue(listed, listed.contains(System.getProperty(StubServer.OBS_ENDPOINT_PROPERTY)));

        row(list, "手作香包").performClick();
        again.findViewById(R.id.tv_del).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        AppDriver.waitUntil(() -> !texts(again.getMyGoodsFragment()).contains("手作香包"));
        assertFalse(AppDriver.post("app/goods/list", "type=2&userId=" + AppDriver.id(XIAOYU)).contains("手作香包"));
    }

    @Test
    public void buysGoodsWithGoldAndIsRefusedWithTooLittle() throws Exception {
        ShopActivity shop = openShop(AJIE);
        View list = shop.getShopFragment().getView();
        AppDriver.waitUntil(() -> texts(shop.getShopFragment()).contains("玫瑰"));
        row(list, "玫瑰").performClick();
        ((EditText) list.findViewById(R.id.et_count)).setText("2");
        list.findViewById(R.id.tv_buy).performClick();
        assertEquals("20", ((TextView) AppDriver.latestDialog().findViewById(R.id.tv_gold_num)).getText().toString());
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        AppDriver.waitUntil(() -> "余额不足".equals(AppDriver.latestToast()));

        StubServer.update(AJIE, "balance", 100.0);
        list.findViewById(R.id.tv_buy).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        AppDriver.waitUntil(() -> texts(shop.getShopFragment()).contains("我的 X2"));
        assertEquals(80.0, StubServer.userByPhone(AJIE).get("balance"));
        AppDriver.waitUntil(() -> "80".equals(((TextView) list.findViewById(R.id.tv_gold)).getText().toString()));
    }

    @Test
    public void anOfficialGoodsDetailsOfferNoGiftWithoutAReceiver() throws Exception {
        ShopActivity shop = openShop(AJIE);
        AppDriver.waitUntil(() -> texts(shop.getShopFragment()).contains("香水"));
        row(shop.getShopFragment().getView(), "香水").performLongClick();
        GoodsDetailActivity detail = (GoodsDetailActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> "99觅币".equals(((TextView) detail.findViewById(R.id.tv_price)).getText().toString()));
        assertEquals("香水", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_send).getVisibility());
    }

    @Test
    public void sendsGiftsFromHerPagesShopPayingForWhatHeDoesNotHold() throws Exception {
        StubServer.update(AJIE, "balance", 100.0);
        // her page's gift icon hands on her page (UserMainActivity.getMainBean)
        UserMainActivityTest.open(AJIE, "小雨").findViewById(R.id.iv_gitf).performClick();
        ShopActivity shop = (ShopActivity) AppDriver.follow();
        View official = shop.getShopFragment().getView(), hers = shop.getMyGoodsFragment().getView();
        AppDriver.waitUntil(() -> texts(shop.getShopFragment()).contains("玫瑰") && texts(shop.getMyGoodsFragment()).contains("手工蛋糕"));

        row(official, "玫瑰").performClick();
        ((EditText) official.findViewById(R.id.et_count)).setText("1");
        official.findViewById(R.id.tv_buy).performClick();
        assertEquals("10", ((TextView) AppDriver.latestDialog().findViewById(R.id.tv_gold_num)).getText().toString());
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        // the app reloads the balance it paid from
        AppDriver.waitUntil(() -> "90".equals(((TextView) official.findViewById(R.id.tv_gold)).getText().toString()));

        Thread.sleep(1100); // the app's ToastManager shows at most one toast a second
        row(hers, "手工蛋糕").performClick();
        ((EditText) hers.findViewById(R.id.et_count)).setText("2");
        hers.findViewById(R.id.tv_buy).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        AppDriver.waitUntil(() -> "余额不足".equals(AppDriver.latestToast()));
        ((EditText) hers.findViewById(R.id.et_count)).setText("1");
        hers.findViewById(R.id.tv_buy).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok).performClick();
        AppDriver.waitUntil(() -> "24".equals(((TextView) hers.findViewById(R.id.tv_gold)).getText().toString()));
        assertTrue(AppDriver.post("app/goods/list", "type=2&userId=" + AppDriver.id(XIAOYU)).contains("\"price\":66,\"num\":2"));
    }
}
