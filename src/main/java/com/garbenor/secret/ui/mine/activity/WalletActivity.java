/*
 * Runs the wallet screen. On start it fetches the user's basics and two pay-config values, caches
 * the user in UserStore and fills the balance, account and rate views from that cache. The click
 * handlers read the same cached user to pick between a warning dialog, the Alipay binding dialog
 * and the withdrawal confirmation dialog. Binding and withdrawal each post to the server and, on
 * success, re-fetch the user info so the views are redrawn from fresh data. The rate text needs
 * both coinRate and cashRate, which come from two separate requests that may finish in either
 * order, so each callback redraws it from both fields.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.PayConfigBean;
import com.garbenor.secret.bean.UserBean;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.BaseBean;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.netUtls.ParameterizedObserver;

import app.base.EventMessage;
import app.recharge.PayBaseActivity;
import app.store.UserStore;
import app.dialog.DialogHelper;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Wallet screen. It shows the coin balance and the bound Alipay account, and starts binding and
 * withdrawal. All of it is read from the cached user info in UserStore.
 */
public final class WalletActivity extends PayBaseActivity {
    /**
     * Lazily created map from view id to the view found for it, filled by _$_findCachedViewById so
     * repeated lookups skip findViewById.
     */
    public HashMap _$_findViewCache;

    /**
     * 允许提现金额
     */
    public String coinRate = "";

    /**
     * 现金汇率
     */
    public String cashRate = "";

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_wallet);
    }

    @Override
    public void initView() {
        setTitle("钱包");
        // The right-hand title action is labelled 明细 and opens WalletListActivity, as wired in
        // initListener.
        tv_Right.setText("明细");
        // The balance and account views stay unfilled until this request succeeds and calls
        // updateBalanceViews.
        loadUserInfo(this.userId);
        // The value for config type 6 becomes coinRate. Until type 7 arrives the cash part of the
        // text is the empty string, and whichever callback runs later writes the complete text.
        loadPayConfig(6, new Function1<PayConfigBean, Unit>() {
            @Override
            public Unit invoke(PayConfigBean payConfigBean) {
                setCoinRate(payConfigBean.getValue());
                TextView textView = (TextView) _$_findCachedViewById(com.garbenor.secret.R.id.tv_rate);
                // With coinRate "1000" and cashRate "10", the second line reads 提现1000觅币：10元.
                // Arrays.copyOf to length 2 just copies the two-element argument array.
                String format = String.format("最低提现金额：500觅币\n提现%s觅币：%s元", Arrays.copyOf(new Object[]{getCoinRate(), getCashRate()}, 2));
                textView.setText(format);
                return Unit.INSTANCE;
            }
        });
        // Type 7 supplies cashRate, and the same text is rebuilt here so the order in which the
        // two responses land does not matter.
        loadPayConfig(7, new Function1<PayConfigBean, Unit>() {
            @Override
            public Unit invoke(PayConfigBean payConfigBean) {
                setCashRate(payConfigBean.getValue());
                TextView textView = (TextView) _$_findCachedViewById(com.garbenor.secret.R.id.tv_rate);
                String format = String.format("最低提现金额：500觅币\n提现%s觅币：%s元", Arrays.copyOf(new Object[]{getCoinRate(), getCashRate()}, 2));
                textView.setText(format);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void initListener() {
        tv_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AnkoInternals.internalStartActivity(WalletActivity.this, WalletListActivity.class, new Pair[0]);
            }
        });
        ((LinearLayout) _$_findCachedViewById(com.garbenor.secret.R.id.ll_bind)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Prefills the binding dialog with the cached account and name, which may be empty
                // or null when nothing is bound yet.
                WalletActivity.this.showBindAlipayDialog(UserStore.instance.getUserInfo().getAlipayAccount(), UserStore.instance.getUserInfo().getAlipayName());
            }
        });
        ((TextView) _$_findCachedViewById(com.garbenor.secret.R.id.tv_recharge)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The checks run in order: a balance under 500 warns first, then a null or empty
                // account warns, and only when both pass does the confirmation open. For example,
                // a balance of 499 stops here even with an account bound.
                if (UserStore.instance.getUserInfo().getBalance() < 500) {
                    WalletActivity walletActivity = WalletActivity.this;
                    DialogHelper dialogHelper = DialogHelper.INSTANCE;
                    Context mContext = walletActivity.mContext;
                    // The warning dialog returned by showTextDialog is handed to setDialog on the
                    // activity.
                    walletActivity.setDialog(dialogHelper.showTextDialog(mContext, "账户余额大于500觅币才能申请提现哦！"));
                } else if (TextUtils.isEmpty(UserStore.instance.getUserInfo().getAlipayAccount())) {
                    WalletActivity walletActivity2 = WalletActivity.this;
                    DialogHelper dialogHelper2 = DialogHelper.INSTANCE;
                    Context mContext2 = walletActivity2.mContext;
                    walletActivity2.setDialog(dialogHelper2.showTextDialog(mContext2, "您还未绑定支付宝账号，请先绑定后再申请提现！"));
                } else {
                    WalletActivity.this.showWithdrawDialog();
                }
            }
        });
        ((TextView) _$_findCachedViewById(com.garbenor.secret.R.id.commit_money)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                WalletActivity.this.showRechargeListDialog();
            }
        });
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
        // Every event is handled here after the base class has processed it, and the event itself
        // decides what handle() does.
        eventMessage.handle();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Pull-to-refresh and reload both re-fetch the user, and success redraws the balance and
        // account views.
        loadUserInfo(this.userId);
    }

    @Override
    public void onReload() {
        super.onReload();
        loadUserInfo(this.userId);
    }

    /**
     * Posts userId to the user-basics endpoint. On success it parses the JSON into a UserBean,
     * marks its data registered, caches that data in UserStore and redraws the views from the
     * cache.
     */
    public final void loadUserInfo(String userId) {
        showLoading();
        Map<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        HttpManager.getInstance().post(Api.getUserBasics, param, new MyObserver(this) {
            @Override
            public void success(String data) {
                hideLoading();
                Object fromJson = gson.fromJson(data, UserBean.class);
                UserBean bean = (UserBean) fromJson;
                UserInfoBean data2 = bean.getData();
                // The registered flag is set before caching, so the stored user carries it.
                data2.setRegister(true);
                UserStore.instance.saveUserInfo(bean.getData());

                hideLoading();
                // Must run after saveUserInfo, because updateBalanceViews reads the balance and
                // account back from UserStore rather than from bean.
                updateBalanceViews();
            }
        });
    }

    /**
     * Requests a withdrawal of the whole cached balance to the cached account and name. The user
     * does not choose an amount.
     */
    public final void submitWithdraw() {
        showLoading();
        Map<String, Object> param = new HashMap<>();
        param.put("userId", this.userId);
        String alipayName = UserStore.instance.getUserInfo().getAlipayName();
        param.put("alipayName", alipayName);
        String alipayAccount = UserStore.instance.getUserInfo().getAlipayAccount();
        param.put("alipayAccount", alipayAccount);
        // withdrawMoney is the full balance as cached; a balance of 820 sends 820.
        param.put("withdrawMoney", UserStore.instance.getUserInfo().getBalance());
        HttpManager.getInstance().post(Api.withdrawalOpt, param, new MyObserver(this) {
            @Override
            public void success(String result) {
                hideLoading();
                DialogHelper dialogHelper = DialogHelper.INSTANCE;
                Context mContext = WalletActivity.this.mContext;
                Dialog dialog = dialogHelper.showTextDialog(mContext, "您的提现申请已经提交后台审\n核，请您耐心等待。\n预计3个工作日内到账。");
                // Re-fetching after success refreshes the balance shown behind the notice.
                loadUserInfo(WalletActivity.this.userId);
                // The notice closes itself after 3000 ms unless the user closed it first. The
                // handler uses the main looper because dismissing touches the UI.
                new Handler(getMainLooper()).postDelayed(new DismissDialogTask(dialog), 3000);
            }
        });
    }

    // update balance
    public final void updateBalanceViews() {
        TextView tv_money = (TextView) _$_findCachedViewById(com.garbenor.secret.R.id.tv_money);
        // The balance is narrowed to int before display.
        tv_money.setText(String.valueOf((int) UserStore.instance.getUserInfo().getBalance()));
        String alipayAccount = UserStore.instance.getUserInfo().getAlipayAccount();
        // A null account and an empty account both show the 未绑定 placeholder.
        if (alipayAccount == null || alipayAccount.length() == 0) {
            alipayAccount = "未绑定";
        }
        TextView tv_acount = (TextView) _$_findCachedViewById(com.garbenor.secret.R.id.tv_acount);
        tv_acount.setText(alipayAccount);
    }

    /**
     * Builds the confirmation dialog from withdraw_dialog, filling it with the cached account,
     * name and full balance. Confirming closes it and then submits the withdrawal.
     */
    public final void showWithdrawDialog() {
        final Dialog dialog = DialogHelper.INSTANCE.createDialog(this, R.layout.withdraw_dialog);
        View view = DialogHelper.INSTANCE.getDecorView(dialog);
        TextView tv_account = (TextView) view.findViewById(com.garbenor.secret.R.id.tv_account);
        tv_account.setText(UserStore.instance.getUserInfo().getAlipayAccount());
        TextView tv_ali_name = (TextView) view.findViewById(com.garbenor.secret.R.id.tv_ali_name);
        tv_ali_name.setText(UserStore.instance.getUserInfo().getAlipayName());
        TextView tv_accunt_money = (TextView) view.findViewById(com.garbenor.secret.R.id.tv_accunt_money);
        // Unlike the wallet view, the balance here goes through String.valueOf with no int cast,
        // followed by the 觅币 suffix.
        tv_accunt_money.setText(String.valueOf(UserStore.instance.getUserInfo().getBalance()) + "觅币");
        ((ImageView) view.findViewById(com.garbenor.secret.R.id.iv_close_commit_money)).setOnClickListener(new DialogDismissListener(dialog));
        ((TextView) view.findViewById(com.garbenor.secret.R.id.tv_ok_commit_money)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Dismissed before submitting, so the loading indicator and the result notice do
                // not appear over this dialog.
                dialog.dismiss();
                WalletActivity.this.submitWithdraw();
            }
        });
    }

    /**
     * 显示填写支付宝账号dialog
     */
    public final void showBindAlipayDialog(String aliAccount, String aliName) {
        // The dialog and its decor view sit in ObjectRef holders so that the close listener and
        // the confirm handler share the same references.
        final ObjectRef bindDialog = new ObjectRef();
        bindDialog.element = DialogHelper.INSTANCE.createDialog(this, R.layout.bind_ali_dialog);
        final ObjectRef view = new ObjectRef();
        // The decor view is the root from which both input fields and both buttons are looked up.
        Window window = ((Dialog) bindDialog.element).getWindow();
        View decorView = window.getDecorView();
        view.element = decorView;
        ((EditText) ((View) view.element).findViewById(com.garbenor.secret.R.id.et_account)).setText(aliAccount);
        ((EditText) ((View) view.element).findViewById(com.garbenor.secret.R.id.et_name)).setText(aliName);
        ((ImageView) ((View) view.element).findViewById(com.garbenor.secret.R.id.iv_close_bind)).setOnClickListener(new BindDialogCloseListener(bindDialog));
        ((TextView) ((View) view.element).findViewById(com.garbenor.secret.R.id.tv_ok_bind)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The fields are read again at click time, so what the user typed is checked, not
                // the prefilled values.
                EditText editText = (EditText) ((View) view.element).findViewById(com.garbenor.secret.R.id.et_account);
                // An empty account shows a short toast (duration 0 is Toast.LENGTH_SHORT) and
                // keeps the dialog open. Whitespace-only text counts as filled because nothing
                // trims it.
                if (editText.getText().toString().length() == 0) {
                    Toast makeText = Toast.makeText(WalletActivity.this, "请输入账号", 0);
                    makeText.show();
                    return;
                }
                EditText editText2 = (EditText) ((View) view.element).findViewById(com.garbenor.secret.R.id.et_name);
                // The name is checked only after the account passes, so at most one toast appears
                // per click.
                if (editText2.getText().toString().length() == 0) {
                    Toast makeText2 = Toast.makeText(WalletActivity.this, "请输入姓名", 0);
                    makeText2.show();
                    return;
                }
                WalletActivity activity = WalletActivity.this;
                EditText editText3 = (EditText) ((View) view.element).findViewById(com.garbenor.secret.R.id.et_account);
                String obj = editText3.getText().toString();
                EditText editText4 = (EditText) ((View) view.element).findViewById(com.garbenor.secret.R.id.et_name);
                // The account goes first and the name second, matching updateAlipayAccount's
                // parameter order. The dialog closes right after, before the server replies.
                activity.updateAlipayAccount(obj, editText4.getText().toString());
                ((Dialog) bindDialog.element).dismiss();
            }
        });
    }

    /**
     * 更新支付宝账号
     */
    public final void updateAlipayAccount(String alipayAccount, String alipayName) {
        // Posts the new account and name for userId. The binding dialog has already closed by the
        // time the reply arrives.
        showLoading();
        Map<String, Object> param = new HashMap<>();
        param.put("userId", this.userId);
        param.put("alipayName", alipayName);
        param.put("alipayAccount", alipayAccount);
        HttpManager.getInstance().post(Api.updateAliPay, param, new MyObserver(this) {
            @Override
            public void success(String result) {
                hideLoading();
                Toast makeText = Toast.makeText(WalletActivity.this, "绑定成功", 0);
                makeText.show();
                // On success the cached user is patched and saved at once and then re-fetched, so
                // UserStore holds the new account even before the re-fetch returns.
                UserInfoBean bean = UserStore.instance.getUserInfo();
                bean.setAlipayAccount(alipayAccount);
                bean.setAlipayName(alipayName);
                UserStore.instance.saveUserInfo(bean);
                loadUserInfo(WalletActivity.this.userId);
            }
        });
    }

    /**
     * Posts the config type and, in success, passes the response's data to callback. The callback
     * is reached only through success, so if no reply succeeds the rate fields keep their previous
     * values.
     */
    public final void loadPayConfig(int type, Function1<? super PayConfigBean, Unit> callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        HttpManager.getInstance().post(Api.Act.payConfig, param, new ParameterizedObserver<PayConfigBean>(this) {
            @Override
            public void success(BaseBean<PayConfigBean> res) {
                PayConfigBean data = res.getData();
                callback.invoke(data);
            }
        });
    }

    public final String getCoinRate() {
        return this.coinRate;
    }

    public final void setCoinRate(String value) {
        this.coinRate = value;
    }

    public final String getCashRate() {
        return this.cashRate;
    }

    public final void setCashRate(String value) {
        this.cashRate = value;
    }

    /**
     * Returns the view for id i, creating the cache on first use. A null lookup result is stored,
     * but a null from get counts as a miss, so the next call runs findViewById again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
