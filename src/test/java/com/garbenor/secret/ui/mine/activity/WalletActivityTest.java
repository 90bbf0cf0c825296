package com.garbenor.secret.ui.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.garbenor.secret.AppDriver;
import com.garbenor.secret.R;
import com.garbenor.secret.stub.StubServer;
import com.garbenor.secret.ui.main.MainActivity;
import com.garbenor.secret.ui.mine.activity.setting.AboutActivityTest;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The wallet from the mine tab: balance, recharge through Alipay, the Alipay account, withdrawal and the movements list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WalletActivityTest {
    private static final String AJIE = "13800000003";

    @Rule
    public final TestRule server = AppDriver.stubServer();

    static double balance(String phone) {
        return ((Number) StubServer.userByPhone(phone).get("balance")).doubleValue();
    }

    private static WalletActivity openWallet(String phone, String shown) throws Exception {
        MainActivity main = AppDriver.logIn(phone);
        main.findViewById(R.id.tv_mine).performClick();
        main.findViewById(R.id.ll_wallet_man).performClick();
        WalletActivity wallet = (WalletActivity) AppDriver.follow();
        AppDriver.waitUntil(() -> shown.equals(((TextView) wallet.findViewById(R.id.tv_money)).getText().toString()));
        return wallet;
    }

    /** Picks a row of the recharge list and confirms the amount, paying with Alipay (the default). */
    private static void recharge(WalletActivity wallet, int row) {
        wallet.findViewById(R.id.commit_money).performClick();
        RecyclerView list = AppDriver.latestDialog().findViewById(R.id.recy_recharge);
        AppDriver.waitUntil(() -> list.getChildCount() == 5);
        list.getChildAt(row).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok_sex).performClick();
    }

    private static String dialogText() {
        return AppDriver.visibleTexts(AppDriver.latestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void aRechargeRaisesTheBalanceOnlyWhenPaid() throws Exception {
        WalletActivity wallet = openWallet(AJIE, "0");
        wallet.findViewById(R.id.commit_money).performClick();
        String rule = AboutActivityTest.shownHtml(AboutActivityTest.open(AppDriver.latestDialog().findViewById(R.id.tv_rule), "充值协议", null));
        assertTrue(rule, rule.contains("<p>充值协议</p>"));

        recharge(wallet, 0);
        AppDriver.waitUntil(() -> "支付取消".equals(AppDriver.latestToast()));
        assertEquals(0.0, balance(AJIE), 0);

        PayTask.payNextOrder();
        recharge(wallet, 1);
        AppDriver.waitUntil(() -> balance(AJIE) == 300.0);
        wallet.finish();
        openWallet(AJIE, "300");
    }

    @Test
    public void aWithdrawalNeedsTheAlipayAccountAndLowersTheBalanceAsListed() throws Exception {
        StubServer.update(AJIE, "balance", 800.0);
        WalletActivity wallet = openWallet(AJIE, "800");
        wallet.findViewById(R.id.tv_recharge).performClick();
        assertTrue(dialogText(), dialogText().contains("您还未绑定支付宝账号，请先绑定后再申请提现！"));

        wallet.findViewById(R.id.ll_bind).performClick();
        Dialog bind = AppDriver.latestDialog();
        bind.findViewById(R.id.tv_ok_bind).performClick();
        assertEquals("请输入账号", AppDriver.latestToast());
        ((EditText) bind.findViewById(R.id.et_account)).setText("ajie@example.com");
        ((EditText) bind.findViewById(R.id.et_name)).setText("阿杰");
        bind.findViewById(R.id.tv_ok_bind).performClick();
        AppDriver.waitUntil(() -> "ajie@example.com".equals(StubServer.userByPhone(AJIE).get("alipayAccount")));
        TextView account = wallet.findViewById(R.id.tv_acount);
        AppDriver.waitUntil(() -> "ajie@example.com".equals(account.getText().toString()));

        StubServer.update(AJIE, "balance", 700.0); // spent elsewhere meanwhile: more than is held is refused
        wallet.findViewById(R.id.tv_recharge).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok_commit_money).performClick();
        AppDriver.waitUntil(() -> "余额不足".equals(AppDriver.latestToast()));
        assertEquals(700.0, balance(AJIE), 0);

        wallet.finish();
        wallet = openWallet(AJIE, "700");
        wallet.findViewById(R.id.tv_recharge).performClick();
        AppDriver.latestDialog().findViewById(R.id.tv_ok_commit_money).performClick();
        AppDriver.waitUntil(() -> balance(AJIE) == 0.0);
        TextView money = wallet.findViewById(R.id.tv_money);
        AppDriver.waitUntil(() -> "0".equals(money.getText().toString()));
        wallet.findViewById(R.id.tv_recharge).performClick();
        assertTrue(dialogText(), dialogText().contains("账户余额大于500觅币才能申请提现哦！"));

        wallet.findViewById(R.id.tv_right).performClick();
        WalletListActivity movements = (WalletListActivity) AppDriver.follow();
        View content = movements.findViewById(R.id.fly_middle);
        AppDriver.waitUntil(() -> AppDriver.visibleTexts(content).contains("-700"));
        List<String> rows = AppDriver.visibleTexts(content);
        assertTrue(rows.toString(), rows.contains("提现"));
    }
}
