/*
 * Splash screen that checks for stored privacy consent, loads the region list, then routes the
 * user onward after a one-second delay. initView either shows the agreement dialog or calls
 * fetchRegionList directly, and agreeing in the dialog stores the consent flag and then calls
 * fetchRegionList too. A successful fetch stores the regions and calls enableAndSchedule, which
 * posts navigationTask on a main-looper Handler. The task chooses GrideActivity, MainActivity or
 * LoginActivity from the stored "first" value and the user's state. onRestart and taps on the
 * start image re-post the task, each time clearing posts still pending on that handler.
 */
package com.garbenor.secret.ui.pub;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.emanagercar.ui.base.BaseWebActivity;
import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.bean.HtmlBean;
import com.garbenor.secret.bean.SiteBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.ui.main.MainActivity;

import app.base.BaseActivity3;
import app.store.UserStore;
import app.dialog.DialogHelper;
import app.util.action.InvokeRunnable;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.init.UriPathKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Map;

public final class StartActivity extends BaseActivity3 {
    /**
     * Checked by navigationTask, which does nothing while this is true; onRestart sets it back to
     * false.
     */
    public boolean isRestarted;
    public HashMap<Integer, View> viewCache;
    /**
     * Main-looper handler created by enableAndSchedule; while it is null, onRestart does not
     * reschedule navigation.
     */
    public Handler handler;
    public Function0<Unit> navigationTask;

    public StartActivity() {
        //根据首次启动和登录状态决定跳转页面
        navigationTask = () -> {
            // Routing order: an empty "first" value leads to GrideActivity. Otherwise, a non-empty
            // userId other than "-1" whose stored user info reports isRegister goes to
            // MainActivity with type "1". Everything else goes to LoginActivity. Every branch
            // calls finish, so going back does not land on the splash again.
            if (!isRestarted()) {
                CharSequence first = UserStore.instance.getString("first");
                if (first == null || first.length() == 0) {
                    openGrideActivity();
                } else {
                    CharSequence userId = this.userId;
                    if (userId != null && userId.length() != 0
                            && !"-1".equals(userId)
                            && UserStore.instance.getUserInfo().isRegister()) {
                        AnkoInternals.internalStartActivity(this, MainActivity.class, new Pair[]{TuplesKt.to("type", "1")});
                        finish();
                    } else {
                        navigateTo(LoginActivity.class);
                        finish();
                    }
                }
            }
            return Unit.INSTANCE;
        };
    }

    @Override
    public void initView() {
        setStatusBarTransparent(false);
        setStatusBarLightMode(false);
        //判断是否同意过隐私协议
        CharSequence agreed = UserStore.instance.getString("isAgreen");
        if (agreed == null || agreed.length() == 0) {
            // With no stored consent, the region list is not fetched here; the dialog's agree
            // action fetches it instead.
            showAgreementDialog(2);
        } else {
            fetchRegionList();
        }
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_start);
    }

    @Override
    public void initListener() {
        ((ImageView) findCachedView(R.id.iv_start)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ImageView startView = (ImageView) findCachedView(R.id.iv_start);
                // Disabling the image and then calling enableAndSchedule re-enables it at once, so
                // the net effect of a tap is to cancel the pending navigation and restart the
                // one-second delay.
                startView.setEnabled(false);
                enableAndSchedule();
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        isRestarted = false;
        Handler handler = this.handler;
        if (handler != null) {
            Function0<Unit> task = navigationTask;
            // Only posts when a handler already exists, meaning enableAndSchedule has run at least
            // once; a navigation still pending from before is dropped first.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(task != null ? new InvokeRunnable(task) : null, 1000L);
        }
    }

    public final void enableAndSchedule() {
        ImageView startView = (ImageView) findCachedView(R.id.iv_start);
        startView.setEnabled(true);
        // Pending posts on the old handler are cleared before it is replaced, so repeated calls
        // leave one navigation queued. For example, a tap within the first second still navigates
        // only once.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        this.handler = handler;
        Function0<Unit> task = navigationTask;
        handler.postDelayed(task != null ? new InvokeRunnable(task) : null, 1000L);
    }

    //获取所有区域数据
    public final void fetchRegionList() {
        // Third-party setup runs at this point, reached from initView when consent is already
        // stored and from the dialog's agree action right after storing it.
        MyApplication.getInstance().initThirdParty();
        HashMap<String, Object> map = new HashMap<>();
        HttpManager.getInstance().post(Api.getAllRegionList, map, new MyObserver(this) {
            @Override
            public void success(String response) {
                // The data list is stored as JSON under "site_list", and navigation is scheduled
                // from this success callback rather than from initView.
                SiteBean allBean = StartActivity.this.gson.fromJson(response, SiteBean.class);
                UserStore.instance.putString("site_list", StartActivity.this.gson.toJson(allBean.getData()));
                StartActivity.this.enableAndSchedule();
            }
        });
    }

    //用户协议
    public final void showUserAgreement() {
        // Requests the HTML content with type 1 and opens it in BaseWebActivity under the user
        // agreement title; showPrivacyPolicy does the same with type 2.
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        HttpManager.getInstance().post(Api.getHtmlInfo, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                HtmlBean bean = new Gson().fromJson(responseString, HtmlBean.class);
                StartActivity.this.hideLoading();
                BaseWebActivity.LAUNCHER.start(StartActivity.this.mContext, bean.getData().getContent(), "用户服务协议");
            }
        });
    }

    //隐私协议
    public final void showPrivacyPolicy() {
        // Same flow as showUserAgreement, with type 2 and the privacy title.
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        HttpManager.getInstance().post(Api.getHtmlInfo, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                HtmlBean bean = new Gson().fromJson(responseString, HtmlBean.class);
                StartActivity.this.hideLoading();
                BaseWebActivity.LAUNCHER.start(StartActivity.this.mContext, bean.getData().getContent(), "隐私协议");
            }
        });
    }

    public final boolean isRestarted() {
        return isRestarted;
    }

    public final void openGrideActivity() {
        navigateTo(GrideActivity.class);
        finish();
    }

    public final void showAgreementDialog(int type) {
        // Wires the four texts of the dialog layout to delayed-click handlers: tv_none, agree,
        // privacy and user agreement.
        final Dialog dialog = DialogHelper.INSTANCE.createDialog(this, R.layout.dialog_agreement);
        View view = DialogHelper.INSTANCE.getDecorView(dialog);
        TextView noneView = view.findViewById(R.id.tv_none);
        UriPathKt.setOnClickDelay(noneView, PostEventAction.instance);
        TextView agreeView = view.findViewById(R.id.tv_agreet);
        UriPathKt.setOnClickDelay(agreeView, () -> {
            // Storing "1" marks consent, so initView skips the dialog on later launches; the
            // region fetch that follows is what starts navigation.
            UserStore.instance.putString("isAgreen", "1");
            fetchRegionList();
            dialog.dismiss();
            return Unit.INSTANCE;
        });
        //协议
        TextView privacyView = view.findViewById(R.id.tv_ys);
        UriPathKt.setOnClickDelay(privacyView, () -> {
            showPrivacyPolicy();
            return Unit.INSTANCE;
        });
        TextView userView = view.findViewById(R.id.tv_user);
        UriPathKt.setOnClickDelay(userView, () -> {
            showUserAgreement();
            return Unit.INSTANCE;
        });
    }

    /**
     * Caches findViewById results per id and creates the map on first use. If the lookup returns
     * null, that null is stored, and the next call looks the view up again because get returns
     * null.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
