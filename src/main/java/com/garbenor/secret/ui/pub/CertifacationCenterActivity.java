/*
 * Shows the authentication center: two guidance texts with a character range styled bold and in
 * the secondary color, and a button that opens CertifacationPeopleActivity for a result with
 * request code 1. On RESULT_OK, whatever the request code, authType from UserStore decides the
 * dialog's effect. With 3, confirming closes this screen; otherwise confirming dismisses the
 * dialog and opens CertificationPhotoActivity. The dialog's cancel and title views are hidden
 * after it is built, and EmptyClickListener fills its cancel callback.
 */
package com.garbenor.secret.ui.pub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;

import app.base.BaseActivity3;
import app.dialog.DialogHelper;
import app.ui.SpanTextBuilder;
import app.store.UserStore;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

// 认证中心
public final class CertifacationCenterActivity extends BaseActivity3 {

    // 装载布局
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_centification_center);
    }

    @Override//组件初始化
    public void initView() {
        // 顶部导航栏标题
        setTitleText("");

        //提示语
        {
            TextView tv_s1 = (TextView) findViewCached(R.id.tv_s1);
            SpanTextBuilder textBuilder = new SpanTextBuilder("认证前，请先查看相册是否上传了一张以上的本人正脸照，上传的照片越真实，通过认证的机会越大哦。");
            // Bolds and colors the characters at offsets 20 to 25 of the hint text.
            SpanTextBuilder.setBold(textBuilder, 20, 25, false, 4, null);
            textBuilder.setColor(this, 20, 25, R.color.sp_secondary);
            tv_s1.setText(textBuilder.build());
        }
        {
            //提示语
            TextView tv_s2 = (TextView) findViewCached(R.id.tv_s2);
            SpanTextBuilder textBuilder = new SpanTextBuilder("请衣着整齐，并在光线充足环境下，平视屏幕，保持合适的距离。");
            // Styles offsets 16 to 20 the same way as the first hint.
            SpanTextBuilder.setBold(textBuilder, 16, 20, false, 4, null);
            textBuilder.setColor(this, 16, 20, R.color.sp_secondary);
            tv_s2.setText(textBuilder.build());
        }
    }

    @Override
    public void initListener() {
        //点击认证按钮后进入人脸识别界面
        findViewCached(R.id.btn_cer).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        AnkoInternals.internalStartActivityForResult(CertifacationCenterActivity.this, CertifacationPeopleActivity.class,
                                1, new Pair[]{});
                    }
                }
        );
    }

    // 从下一级Activity传递返回时会被调用
    // 在启动Activity的时候会指定一个requestCode，当获得返回结果时系统会回调onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回成功时弹出认证结果对话框
        if (resultCode == Activity.RESULT_OK) {
            String msg = UserStore.INSTANCE.getUserInfo().getAuthType() == 3 ? "" : "";
            String content = UserStore.INSTANCE.getUserInfo().getAuthType() == 3 ? "恭喜您！通过了人脸识别认证，快去撩一下小哥哥们吧～" : "";
            // The listener is built before the dialog exists, so the dialog is placed in this Ref
            // afterwards, letting the click handler dismiss it.
            Ref.ObjectRef dialogRef = new Ref.ObjectRef();
            Dialog dialog = DialogHelper.INSTANCE.showOkCancelDialog(this, content, msg, "", new View.OnClickListener() {
                public final void onClick(View view) {
                    if (UserStore.INSTANCE.getUserInfo().getAuthType() == 3) {
                        finish();
                        return;
                    }
                    Dialog dialog = (Dialog) dialogRef.element;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    AnkoInternals.internalStartActivity(CertifacationCenterActivity.this, CertificationPhotoActivity.class, new Pair[0]);
                }
            }, EmptyClickListener.INSTANCE, false);
            dialogRef.element = dialog;
            // If no decor view is returned, the cancel button and title layout stay visible; 8 is
            // View.GONE.
            View decorView = DialogHelper.INSTANCE.getDecorView((Dialog) dialogRef.element);
            if (decorView != null) {
                View findViewById = decorView.findViewById(io.rong.callkit.R.id.tv_cancel);
                findViewById.setVisibility(8);
                View findViewById2 = decorView.findViewById(R.id.title_layout);
                findViewById2.setVisibility(8);
            }
        }
    }

    /**
     * Maps layout resource ids to views and is created on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Returns the cached view, or calls findViewById and stores the result; a stored null is
     * looked up again on the next call.
     */
    public View findViewCached(int resId)
    {
        if (viewCache == null)
        {
            viewCache = new HashMap();
        }
        View cachedView = (View) viewCache.get(resId);
        if (cachedView == null)
        {
            cachedView = this.findViewById(resId);
            viewCache.put(resId, cachedView);
        }
        return cachedView;
    }


}
