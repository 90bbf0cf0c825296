/*
 * Shows a warning about account deletion and, after the user confirms in a dialog, moves on to
 * DelAccountCodeActivity. The confirm button opens an OK/cancel dialog whose instance is kept in
 * the dialog field, so both dialog buttons can dismiss it when clicked; the other button simply
 * goes back.
 */
package com.garbenor.secret.ui.mine.activity.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garbenor.secret.R;

import app.base.BaseActivity3;
import app.dialog.DialogHelper;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class DelAccountActivity extends BaseActivity3 {
    /**
     * Set from the return of showOkCancelDialog; the dialog's click handlers read it only at click
     * time, after the assignment has happened.
     */
    public Dialog dialog;
    public HashMap<Integer, View> viewCache;
    /**
     * Deletion warning put into tv_content by initView: three numbered points on what is lost,
     * that login stops working and that the step cannot be undone.
     */
    public String tipText = "请注意，一旦注销账户：\n" +
            "\n" +
            "1：您账号的个人信息和历史信息（包括但不限于个人资料，头像，聊天钱包余额，钱包记录，个人主页，相册，动态，等）都将无法找回。\n" +
            "\n" +
            "2：注销后您将无法再使用当前账号登录本平台，其他用户将无法通过当前账号联系您， 但您可以再次注册（所有信息，资料重新设置）。\n" +
            "\n" +
            "3：注销账户是不可恢复的操作。";

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void initView() {
        TextView tv_content = (TextView) findCachedView(R.id.tv_content);
        tv_content.setText(tipText);
        setTitleText("注销账户");
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_del_account);
    }

    @Override
    public void initListener() {
        ((TextView) findCachedView(R.id.tv_sure)).setOnClickListener(v -> {
            setDialog(DialogHelper.INSTANCE.showOkCancelDialog(mContext,
                    "您正在注销当前账户！",
                    "我再想想",
                    "确认注销",
                    v1 -> getDialog().dismiss(),
                    v12 -> {
                        getDialog().dismiss();
                        // Starts the next step with no extras, as the empty Pair array carries
                        // none; this screen is not finished here.
                        AnkoInternals.internalStartActivity(this, DelAccountCodeActivity.class, new Pair[0]);
                    }, true));


        });

        ((TextView) findCachedView(R.id.tv_none)).setOnClickListener(v -> onBackPressed());
    }

    public final Dialog getDialog() {
        return dialog;
    }

    // Looks a view up once by id and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result is stored but retried on the next call, since a null from the map counts
        // as not cached.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
