/*
 * Composes and publishes a text post with images and two toggle options, using a lazily created
 * ActBean to fetch the pay configuration and to place single-payment orders. Image picking and
 * removal arrive as EventBus event codes in onEventMainThread, and each uploaded image URL arrives
 * through onProgress into the grid adapter. The right title button, or a finished balance payment,
 * runs checkVipAndPublish. VIP users publish at once; others get a pay dialog whose single-payment
 * option orders through ActBean and then publishes with the returned order id. A successful
 * publish posts event 10021 and closes the screen.
 */
package com.garbenor.secret.ui.act;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.base.local.BasePhotoPayActivity;
import com.garbenor.secret.bean.ActBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.BaseBean;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.ParameterizedObserver;
import com.garbenor.secret.ui.mine.activity.MineMemberActivity;

import app.base.EventMessage;
import app.store.UserStore;
import app.dialog.DialogHelper;
import app.ui.list.MediaGridAdapter;

import app.init.UriPathKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 发送活动页面
 */
public final class SendDynActivity extends BasePhotoPayActivity {

    /**
     * The factory returns a new ActBean on each invoke, but the lazy wrapper calls it only once,
     * on the first getActBean call, so the screen reuses one ActBean.
     */
    public final Lazy actBeanLazy = LazyKt.lazy(ActBeanFactory.INSTANCE);

    /**
     * Holds the dialog built in showPayDialog so that its button handlers can dismiss it; each
     * showing replaces the previous reference.
     */
    public Dialog dialog2;
    /**
     * Its data list holds uploaded image URLs in upload order; publish sends them joined, and
     * event 10009 removes one by position.
     */
    public final MediaGridAdapter imageAdapter = new MediaGridAdapter();

    @Override
    public void payWithBalance(int selectedLDPayPay) {
        super.payWithBalance(selectedLDPayPay);
        // After the superclass handles the balance payment, the flow goes back through the VIP
        // check instead of calling publish directly.
        checkVipAndPublish();
    }

    @Override
    public void initView() {
        tv_Right.setText("发布");
        tv_Right.setBackgroundResource(R.drawable.bg_button_gradient_enable_0);
        tv_Right.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1));

        tv_Left.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tv_Left.setText(getString(R.string.cancel));
        tv_Left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        setTitleText("发布动态");

        // RecyclerView
        ((RecyclerView) findCachedView(R.id.recycler_view)).setLayoutManager(new GridLayoutManager(this, 3));
        ((RecyclerView) findCachedView(R.id.recycler_view)).setAdapter(imageAdapter);
        // Starts disabled; only the text watcher below turns it back on.
        tv_Right.setEnabled(false);
        imageAdapter.setAddIconRes(R.mipmap.ic_default_image);

        // The label is filled in asynchronously, once the pay configuration arrives; until then it
        // keeps its layout text.
        getActBean().getPayConfig(this, it -> {
            TextView tv_pay_config = (TextView) findCachedView(R.id.tv_pay_config);
            tv_pay_config.setText("会员免费，非会员需支付" + it.getValue() + "觅币");
            return Unit.INSTANCE;
        });

        ((EditText) findCachedView(R.id.et_content)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming keeps whitespace-only input from enabling publish, e.g. "   " trims to
                // length 0.
                tv_Right.setEnabled(StringsKt.trim(editable).length() > 0);
            }
        });
    }

    @Override
    public void initData() {
        setContentView(R.layout.activity_post_active);
    }


    @Override
    public void initListener() {
        tv_Left.setOnClickListener(view -> onBackPressed());
        UriPathKt.setOnClickDelay(tv_Right, () -> {
            CharSequence content = ((EditText) findCachedView(R.id.et_content)).getText();
            // This check does not trim, so it only catches truly empty text; blank text is already
            // blocked because the button stays disabled.
            if (content == null || content.length() == 0) {
                showToast("请输入活动的内容");
            } else {
                checkVipAndPublish();
            }
            return Unit.INSTANCE;
        });

        ((ImageView) findCachedView(R.id.iv_sex_none)).setOnClickListener(view -> {
            ((ImageView) findCachedView(R.id.iv_sex_none)).setSelected(!((ImageView) findCachedView(R.id.iv_sex_none)).isSelected());
        });
        ((ImageView) findCachedView(R.id.iv_talk)).setOnClickListener(view -> {
            ((ImageView) findCachedView(R.id.iv_talk)).setSelected(!((ImageView) findCachedView(R.id.iv_talk)).isSelected());
        });
    }

    /**
     * Non-VIP users go through the pay dialog, where the single-payment callback receives the
     * parsed price and places an order; VIP users publish without an order id.
     */
    public final void checkVipAndPublish() {
        if (!UserStore.Companion.getUserInfo().getIsMineVip()) {
            showPayDialog(it -> {
                showLoading();
                getActBean().payForSingle(this, result -> {
                    dismissLoading();
                    // Code 0 publishes with the new order's id; code 1 opens the confirm dialog
                    // with the same price; any other code only dismisses the loading indicator.
                    switch (result.getCode()) {
                        case 0:
                            publish(result.getData().getId());
                            break;
                        case 1:
                            showConfirmPayDialog(it);
                            break;
                    }
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
        } else {
            publish(null);
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        switch (event.getCode()) {
            case 10027:
                // Requests a single item with the flag set to true.
                checkStoragePermissionAndPick(1, true, "发布动态");
                break;

            case 10003:
                // Asks only for the slots left out of nine, e.g. with 4 images already added the
                // picker allows 5.
                checkStoragePermissionAndPick(9 - imageAdapter.getData().size(), false, "发布动态");
                break;
            case 10009:
                if (imageAdapter != null) {
                    if (imageAdapter.getData() != null) {
                        // Removes the entry at the position carried by the event, then the whole
                        // grid is refreshed.
                        imageAdapter.getData().remove(event.getPosition());
                    }
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onProgress(String url, int size) {
        super.onProgress(url, size);
        // Each finished upload appends its URL, so the grid order follows completion order.
        imageAdapter.getData().add(url);
        imageAdapter.notifyDataSetChanged();
    }

    public final Dialog getDialog2() {
        return dialog2;
    }

    public final void setDialog(Dialog dialog) {
        dialog2 = dialog;
    }

    /**
     * 选择弹框
     */
    public final void showPayDialog(Function1<? super Integer, Unit> callback) {
        // The configuration is fetched again each time, so the price shown in the message and
        // button reflects the latest value.
        getActBean().getPayConfig(this, it -> {
            setDialog(DialogHelper.INSTANCE.showOkCancelDialog(
                    this,
                    "您还不是会员，需要支付" + it.getValue() + "觅币才能发布哦。",
                    "开通会员免费发布",
                    "单次付费(" + it.getValue() + "觅币)",
                    (v -> {
                        // Opens the membership screen and closes the dialog without publishing;
                        // the user must press publish again afterwards.
                        AnkoInternals.internalStartActivity(this, MineMemberActivity.class, new Pair[0]);
                        getDialog2().dismiss();
                    }),
                    (v -> {
                        getDialog2().dismiss();
                        // Integer.parseInt throws NumberFormatException if the configured value is
                        // not a plain integer, and then the callback is never invoked.
                        callback.invoke(Integer.parseInt(it.getValue()));
                        getDialog2().dismiss();
                    }),
                    false
            ));
            return Unit.INSTANCE;
        });

    }

    /**
     * orderId is null on the VIP path and is only added to the request when present.
     */
    public final void publish(Integer orderId) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", UserStore.Companion.getUserInfo().getId());
        params.put("type", 2);
        params.put("titleType", 1);
        params.put("introduce", ((EditText) findCachedView(R.id.et_content)).getText().toString());
        // Both toggles map selected to 2 and unselected to 1.
        params.put("isComment", ((ImageView) findCachedView(R.id.iv_talk)).isSelected() ? 2 : 1);
        params.put("isSex", ((ImageView) findCachedView(R.id.iv_sex_none)).isSelected() ? 2 : 1);
        params.put("provinceId", UserStore.Companion.findCurrentProvinceId());
        params.put("cityId", UserStore.Companion.getCurrentCityId());
        // Coordinates are read from the application's static fields at the moment of publishing.
        params.put("lon", MyApplication.longitude);
        params.put("lat", MyApplication.latitude);
        params.put("address", "待定");

        params.put("imageUrlStr", imageAdapter.getPathsJoined());
        if (orderId != null) {
            params.put("orderId", orderId);
        }

        HttpManager.getInstance().post(Api.Act.publishAct, params, new ParameterizedObserver<String>(this) {
            @Override
            public void success(BaseBean<String> response) {
                if (response != null) {
                    // Only code 0 dismisses loading, notifies other screens with event 10021 and
                    // finishes; other responses change nothing here.
                    if (response.getCode() == 0) {
                        dismissLoading();
                        EventBus.getDefault().post(new EventMessage(10021));
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Looks each id up with findViewById once and caches the result; a null lookup is stored too,
     * but since get returns null it is looked up again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }

    /**
     * 获取活动业务
     */

    public final ActBean getActBean() {
        return (ActBean) actBeanLazy.getValue();
    }

    /**
     * Maps view ids to views; created on the first findCachedView call.
     */
    public HashMap viewCache;
}
