/*
 * Runs the in-app payment flows for subclasses: coin recharge, VIP opening, unlocking another
 * user, and paying with coins already held. Each flow opens a dialog that collects a choice, posts
 * a request through HttpManager, and passes the server's order data to payByAlipay (payType 1) or
 * WXPayEntryActivity (payType 2). Coin payments skip the order step: the balance is re-fetched and
 * compared with the amount, leading to onBalanceSufficient or to a prompt that opens the recharge
 * list. After event code 11000 the cached user is refreshed and the onPayFinished hook runs. The
 * dialog and type fields hold state between a dialog and the request it starts.
 */
package app.recharge;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.emanagercar.ui.base.BaseWebActivity;
import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.AlipayBean;
import com.garbenor.secret.bean.HtmlBean;
import com.garbenor.secret.bean.OrderPayBean;
import com.garbenor.secret.bean.UserBean;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.wxapi.WXPayEntryActivity;

import app.base.BaseActivity2;
import app.base.BaseItemAdapter;
import app.base.EventMessage;
import app.store.UserStore;
import app.dialog.DialogHelper;
import app.ui.adapter2.MoneyAdapter;

import java.util.HashMap;
import java.util.Map;

public abstract class PayBaseActivity extends BaseActivity2 {

    /**
     * Holds the dialog last opened by showVipPayDialog or showInsufficientBalanceDialog; their
     * click listeners read it through getDialog() when clicked.
     */
    public Dialog dialog;
    /**
     * Set by showPayTypeDialog and sent as the "type" parameter of requestUnlockOrder, so an
     * unlock order carries the type of the last pay-type dialog shown.
     */
    public int type;

    public final Dialog getDialog() {
        return dialog;
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Reloads the user's basic record and caches it in UserStore, marked as registered, so later
     * reads such as the recharge dialog's balance see fresh values.
     */
    public void fetchUserBasics(String userId) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        HttpManager.getInstance().post(Api.getUserBasics, params, new MyObserver(mContext) {
            @Override
            public void success(String responseString) {
                hideLoading();
                UserBean bean = gson.fromJson(responseString, UserBean.class);
                bean.getData().setRegister(true);
                UserStore.instance.saveUserInfo(bean.getData());
                hideLoading();
            }
        });
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // On event code 11000 the cached balance is refetched before subclasses react through
        // onPayFinished.
        if (event.getCode() == 11000) {
            fetchUserBasics(userId);
            onPayFinished();
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Each data load also refreshes the cached user record.
        fetchUserBasics(userId);
    }

    public final void showRechargeListDialog() {
        Dialog rechargeDialog = DialogHelper.INSTANCE.createDialog(mContext, R.layout.dialog_recharge_list);
        View view = DialogHelper.INSTANCE.getDecorView(rechargeDialog);
        view.findViewById(R.id.view_close_recharge).setOnClickListener(v -> rechargeDialog.dismiss());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recy_recharge);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        TextView balanceView = (TextView) view.findViewById(R.id.tv_balance);
        // The balance is cast to int, so a balance of 12.7 shows as 12.
        balanceView.setText("余额：" + (int) UserStore.instance.getUserInfo().getBalance());
        BaseItemAdapter<String> adapter = new MoneyAdapter();
        RecyclerView adapterRecycler = (RecyclerView) view.findViewById(R.id.recy_recharge);
        adapterRecycler.setAdapter(adapter);
        ((TextView) view.findViewById(R.id.tv_rule)).setOnClickListener(v -> fetchHtmlInfo(7, "充值协议"));
        // A tapped row at position p becomes recharge type p + 1, so the first row is type 1;
        // showAmountDialog relies on this to index the price table.
        adapter.setOnItemClickListener((itemView, position) -> {
            rechargeDialog.dismiss();
            showAmountDialog(position + 1);
        });
    }

    /**
     * type must be 1 or more and at most the length of MoneyAdapter's price table, because it is
     * used as a 1-based index into it.
     */
    public final void showAmountDialog(int type) {
        Dialog amountDialog = DialogHelper.INSTANCE.createDialog(mContext, R.layout.dialog_recharge_money);
        View view = DialogHelper.INSTANCE.getDecorView(amountDialog);
        TextView moneyView = (TextView) view.findViewById(R.id.tv_money_num);
        // Only the integer part of the price is shown, followed by ".00"; a price of 30 reads "¥
        // 30.00".
        moneyView.setText("¥ " + String.valueOf(MoneyAdapter.Companion.getPrices()[type - 1].intValue()) + ".00");
        // 1 = Alipay, 2 = WeChat Pay
        final int[] payType = {1};
        View alipayView = view.findViewById(R.id.view_select_alipay);
        // Alipay is selected at first, matching the initial payType of 1.
        alipayView.setSelected(true);
        view.findViewById(R.id.view_select_alipay).setOnClickListener(v -> {
            payType[0] = 1;
            View alipay = view.findViewById(R.id.view_select_alipay);
            alipay.setSelected(true);
            View wechat = view.findViewById(R.id.view_select_vx);
            wechat.setSelected(false);
        });
        view.findViewById(R.id.view_select_vx).setOnClickListener(v -> {
            payType[0] = 2;
            View alipay = view.findViewById(R.id.view_select_alipay);
            alipay.setSelected(false);
            View wechat = view.findViewById(R.id.view_select_vx);
            wechat.setSelected(true);
        });
        view.findViewById(R.id.view_close).setOnClickListener(v -> amountDialog.dismiss());
        ((ImageView) view.findViewById(R.id.iv_close_right_money)).setOnClickListener(v -> amountDialog.dismiss());
        ((TextView) view.findViewById(R.id.tv_ok_sex)).setOnClickListener(v -> {
            // Sends the recharge type and the selected pay method; the order reply decides which
            // payment path opens.
            requestRechargeOrder(type, payType[0]);
            amountDialog.dismiss();
        });
    }

    /**
     * Loads an HTML page by type and opens it in BaseWebActivity under the given title; the
     * recharge agreement link uses type 7.
     */
    public final void fetchHtmlInfo(int type, final String title) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        HttpManager.getInstance().post(Api.getHtmlInfo, params, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                HtmlBean bean = new Gson().fromJson(responseString, HtmlBean.class);
                // Only type 5 opens the page through startWithHint with the extra "1" argument;
                // every other type uses the plain start.
                if (type == 5) {
                    Context context = PayBaseActivity.this.mContext;
                    HtmlBean.DataBean data = bean.getData();
                    BaseWebActivity.LAUNCHER.startWithHint(context, data.getContent(), title, "1");
                } else {
                    Context context = PayBaseActivity.this.mContext;
                    HtmlBean.DataBean data = bean.getData();
                    BaseWebActivity.LAUNCHER.start(context, data.getContent(), title);
                }
                hideLoading();
            }
        });
    }

    /**
     * Posts vipId and payType, then opens Alipay with the returned order info for payType 1, or
     * hands the whole order data to WXPayEntryActivity for any other value.
     */
    public final void requestOpenVip(String vipId, final int payType) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("vipId", vipId);
        params.put("payType", payType);
        HttpManager.getInstance().post(Api.openVip, params, new MyObserver(mContext) {
            @Override
            public void success(String responseString) {
                AlipayBean bean = gson.fromJson(responseString, AlipayBean.class);
                if (payType == 1) {
                    OrderPayBean data = bean.getData();
                    PayBaseActivity.this.payByAlipay(data.getOrderInfo());
                } else {
                    WXPayEntryActivity.to(PayBaseActivity.this.mContext, 1, bean.getData());
                }

                hideLoading();
            }
        });
    }

    /**
     * Hook for subclasses, called after event code 11000; it does nothing here.
     */
    public void onPayFinished() {
    }

    /**
     * The amount is fixed at 9.9 here, and the type comes from the field set by showPayTypeDialog.
     */
    public final void requestUnlockOrder(String beUserId, final int payType) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("beUserId", beUserId);
        params.put("type", type);
        params.put("money", 9.9);
        params.put("payType", payType);
        HttpManager.getInstance().post(Api.handleUnlockOrder, params, new MyObserver(mContext) {
            @Override
            public void success(String responseString) {
                AlipayBean bean = gson.fromJson(responseString, AlipayBean.class);
                if (payType == 1) {
                    OrderPayBean data = bean.getData();
                    PayBaseActivity.this.payByAlipay(data.getOrderInfo());
                } else {
                    WXPayEntryActivity.to(PayBaseActivity.this.mContext, 1, bean.getData());
                }

                hideLoading();
            }
        });
    }

    public final int getType2() {
        return type;
    }

    public final void setType2(int type) {
        this.type = type;
    }

    /**
     * Stores type in the field before anything else, so a later requestUnlockOrder call sends it.
     */
    public final void showPayTypeDialog(int type, String beUserId, int money) {
        this.type = type;
        Dialog payDialog = DialogHelper.INSTANCE.createDialog(mContext, R.layout.dialog_recharge_money);
        View view = DialogHelper.INSTANCE.getDecorView(payDialog);
        TextView moneyView = (TextView) view.findViewById(R.id.tv_money_num);
        // A money value of 0 is shown as "9.9", the amount requestUnlockOrder posts; other values
        // appear as whole numbers.
        moneyView.setText("¥ " + (money == 0 ? "9.9" : String.valueOf(money)));
        // 1 = Alipay, 2 = WeChat Pay
        final int[] payType = {1};
        View alipayView = view.findViewById(R.id.view_select_alipay);
        alipayView.setSelected(true);
        view.findViewById(R.id.view_select_alipay).setOnClickListener(v -> {
            payType[0] = 1;
            View alipay = view.findViewById(R.id.view_select_alipay);
            alipay.setSelected(true);
            View wechat = view.findViewById(R.id.view_select_vx);
            wechat.setSelected(false);
        });
        view.findViewById(R.id.view_select_vx).setOnClickListener(v -> {
            payType[0] = 2;
            View alipay = view.findViewById(R.id.view_select_alipay);
            alipay.setSelected(false);
            View wechat = view.findViewById(R.id.view_select_vx);
            wechat.setSelected(true);
        });
        view.findViewById(R.id.view_close).setOnClickListener(v -> payDialog.dismiss());
        ((ImageView) view.findViewById(R.id.iv_close_right_money)).setOnClickListener(v -> payDialog.dismiss());
        ((TextView) view.findViewById(R.id.tv_ok_sex)).setOnClickListener(v -> {
            // Type 4 opens a VIP order with beUserId passed as the VIP id; every other type places
            // an unlock order.
            if (type == 4) {
                requestOpenVip(beUserId, payType[0]);
            } else {
                requestUnlockOrder(beUserId, payType[0]);
            }

            payDialog.dismiss();
        });
    }

    /**
     * Hook called with the amount once checkBalance finds enough coins; subclasses perform the
     * actual coin payment.
     */
    public void onBalanceSufficient(int amount) {
    }

    public final void showVipPayDialog(int amount, Context context) {
        // mContext is replaced with the given context first, so createOkDialog builds the dialog
        // and reads its colour from the same context.
        mContext = context;
        prepareDialog();
        dialog = createOkDialog(mContext, String.valueOf(amount) + "觅币", "确认支付", v -> {
            // Confirming re-checks the balance against the amount instead of trusting the cached
            // value.
            checkBalance(userId, amount);
            getDialog().dismiss();
        });
    }

    public final void showInsufficientBalanceDialog() {
        // Confirming closes this prompt and opens the recharge list, so the user can top up and
        // retry.
        dialog = DialogHelper.INSTANCE.showSexDialog(true, mContext, "您的觅币不足\n请您充值后再完成支付！", v -> {
            showRechargeListDialog();
            getDialog().dismiss();
        });
    }

    /**
     * Builds a one-button dialog through showSexDialog, greys its content text and relabels its
     * confirm button with okStr.
     */
    public final Dialog createOkDialog(Context context, String content, String okStr, View.OnClickListener lisener) {
        Dialog onlyOkDialog = DialogHelper.INSTANCE.showSexDialog(true, context, content, lisener);
        Window window = onlyOkDialog.getWindow();
        View decorView = window.getDecorView();
        ((TextView) decorView.findViewById(R.id.tv_content_sex)).setTextColor(ContextCompat.getColor(mContext, R.color.grey_707070));
        TextView okView = (TextView) decorView.findViewById(R.id.tv_ok_sex);
        okView.setText(okStr);
        return onlyOkDialog;
    }

    /**
     * type is the recharge tier chosen in the list, 1-based; the reply's order data goes to Alipay
     * for payType 1 and to WXPayEntryActivity otherwise.
     */
    public final void requestRechargeOrder(int type, final int payType) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        params.put("payType", payType);
        HttpManager.getInstance().post(Api.rechargeOrder, params, new MyObserver(mContext) {
            @Override
            public void success(String responseString) {
                AlipayBean bean = gson.fromJson(responseString, AlipayBean.class);
                if (payType == 1) {
                    OrderPayBean data = bean.getData();
                    PayBaseActivity.this.payByAlipay(data.getOrderInfo());
                } else {
                    WXPayEntryActivity.to(PayBaseActivity.this.mContext, 1, bean.getData());
                }

                hideLoading();
            }
        });
    }

    /**
     * The type parameter is the amount to pay; the latest balance is fetched, cached in UserStore,
     * then compared with it.
     */
    public final void checkBalance(String userId, final int type) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        HttpManager.getInstance().post(Api.getUserBasics, params, new MyObserver(mContext) {
            @Override
            public void success(String responseString) {
                hideLoading();
                UserBean bean = gson.fromJson(responseString, UserBean.class);
                bean.getData().setRegister(true);
                UserStore.instance.saveUserInfo(bean.getData());
                UserInfoBean data = bean.getData();
                double balance = data.getBalance();
                // Equality counts as enough: a balance of 50.0 against an amount of 50 calls
                // onBalanceSufficient(50), while 30.0 against 50 shows the insufficient-balance
                // dialog.
                if (balance >= type) {
                    onBalanceSufficient(type);
                } else {
                    showInsufficientBalanceDialog();
                }
            }
        });
    }
}
