/*
 * Shows whether the logged-in user's WeChat and QQ accounts are linked, and lets the user link or
 * unlink them. refreshBindState sets each row's button label, style and display name from the
 * stored user info. It runs when the view starts and again after each server success. A click
 * either starts third-party authorization to link, or asks for confirmation and then posts an
 * unlink request. Linking finishes in onComplete, which reads the bindType and optType fields that
 * bindAccount set before authorizing. On success the stored user info is updated and saved before
 * the rows are redrawn.
 */
package com.garbenor.secret.ui.mine.activity.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.base.BaseActivity4;
import app.dialog.DialogHelper;
import app.store.UserStore;

import java.util.HashMap;
import java.util.Map;

public final class RelevanceAccountActivity extends BaseActivity4 {
    /**
     * Set by bindAccount just before authorization starts and read back in onComplete to build the
     * link request. It is -1 until the first link attempt, and it is sent as is if onComplete runs
     * before one.
     */
    public int bindType = -1;
    public int optType = -1;
    /**
     * Maps boxed Integer view IDs to views found by findViewCached; it is created on the first
     * lookup.
     */
    public HashMap viewCache;

    /**
     * Holds the last dialog shown from a click so that the dialog's own button handlers can
     * dismiss it; each new dialog replaces the reference.
     */
    public Dialog currentDialog;

    public final void setDialog(Dialog dialog) {
        currentDialog = dialog;
    }

    public final Dialog getDialog() {
        return currentDialog;
    }


    /**
     * A platform counts as linked only when its stored ID is non-null and non-empty. The stored
     * name is not checked, so clearing just the ID is enough to show the row as unlinked.
     */
    public final void refreshBindState() {
        UserInfoBean userInfo = UserStore.instance.getUserInfo();
        // QQ unlinked: the button offers linking with the neutral background and theme-colored
        // text, and the row label shows the bare platform name.
        if (userInfo.getQqId() == null || userInfo.getQqId().length() == 0) {
            TextView textView = (TextView) findViewCached(R.id.tv_qq);
            textView.setText("去绑定");
            TextView textView2 = (TextView) findViewCached(R.id.tv_name_qq);
            textView2.setText("QQ");
            ((TextView) findViewCached(R.id.tv_qq)).setBackgroundResource(R.drawable.select_button_no);
            ((TextView) findViewCached(R.id.tv_qq)).setTextColor(ContextCompat.getColor(this.mContext, R.color.color_theme));
        } else {
            // QQ linked: the row label becomes, for example, "QQ (Tom)" from getQqName, and the
            // button switches to the theme background with white text.
            TextView textView3 = (TextView) findViewCached(R.id.tv_qq);
            textView3.setText("解除绑定");
            TextView textView4 = (TextView) findViewCached(R.id.tv_name_qq);
            StringBuilder sb = new StringBuilder();
            sb.append("QQ (");
            sb.append(userInfo.getQqName());
            sb.append(')');
            textView4.setText(sb.toString());
            ((TextView) findViewCached(R.id.tv_qq)).setBackgroundResource(R.drawable.select_button_theme);
            ((TextView) findViewCached(R.id.tv_qq)).setTextColor(ContextCompat.getColor(this.mContext, R.color.color_white));
        }
        // The WeChat row uses tv_rec_del as its button and follows the same two states as the QQ
        // row.
        if (userInfo.getWxId() == null || userInfo.getWxId().length() == 0) {
            TextView textView5 = (TextView) findViewCached(R.id.tv_rec_del);
            textView5.setText("去绑定");
            TextView textView6 = (TextView) findViewCached(R.id.tv_name_wx);
            textView6.setText("微信");
            ((TextView) findViewCached(R.id.tv_rec_del)).setBackgroundResource(R.drawable.select_button_no);
            ((TextView) findViewCached(R.id.tv_rec_del)).setTextColor(ContextCompat.getColor(this.mContext, R.color.color_theme));
            // Returning here skips the linked branch below; nothing else follows in the method.
            return;
        }
        TextView textView7 = (TextView) findViewCached(R.id.tv_rec_del);
        textView7.setText("解除绑定");
        TextView textView8 = (TextView) findViewCached(R.id.tv_name_wx);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("微信 (");
        sb2.append(userInfo.getWxName());
        sb2.append(')');
        textView8.setText(sb2.toString());
        ((TextView) findViewCached(R.id.tv_rec_del)).setBackgroundResource(R.drawable.select_button_theme);
        ((TextView) findViewCached(R.id.tv_rec_del)).setTextColor(ContextCompat.getColor(this.mContext, R.color.color_white));
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_relevance_account);
    }

    @Override
    public void initOnclick() {
        ((TextView) findViewCached(R.id.tv_rec_del)).setOnClickListener(view -> {
            // The ID is read from the store again on each click, so the choice follows the latest
            // saved state.
            String wxId = UserStore.instance.getUserInfo().getWxId();
            if (wxId == null || wxId.length() == 0) {
                // Type 1 with optType 1 starts WeChat authorization.
                bindAccount(1, 1);
            } else {
                // Unlinking needs confirmation; the dialog is stored so that its OK handler can
                // dismiss it after sending the request.
                setDialog(DialogHelper.INSTANCE.showSingleOkDialog(mContext,
                        "解除绑定后，您将无法继续使用此账号登录。您确定要解除绑定吗？",
                        getString(R.string.sure), v -> {
                            // The unlink request is sent before the dialog is dismissed; the
                            // dismissal does not wait for the server reply.
                            bindAccount(1, 2);
                            Dialog dialog = getDialog();
                            if (dialog == null) {
                                throw new NullPointerException();
                            }
                            dialog.dismiss();
                        }));
            }
        });
        ((TextView) findViewCached(R.id.tv_qq)).setOnClickListener(view -> {
            String qqId = UserStore.instance.getUserInfo().getQqId();
            if (qqId == null || qqId.length() == 0) {
                // Type 2 with optType 1 starts QQ authorization.
                bindAccount(2, 1);
            } else {
                // The trailing false keeps the dialog's title.
                setDialog(DialogHelper.INSTANCE.showOkCancelDialog(mContext,
                        getString(R.string.cancel_binded_no_use_account),
                        getString(R.string.sure),
                        getString(R.string.cancel), v -> {
                            // OK sends the QQ unlink (2, 2); the second handler below only
                            // dismisses the dialog.
                            bindAccount(2, 2);
                            Dialog dialog = getDialog();
                            if (dialog == null) {
                                throw new NullPointerException();
                            }
                            dialog.dismiss();
                        }, v -> {
                            Dialog dialog = getDialog();
                            if (dialog == null) {
                                throw new NullPointerException();
                            }
                            dialog.dismiss();
                        }, false));
            }
        });
    }

    @Override
    public void initView() {
        setTitleText("关联账号");
        refreshBindState();
    }

    // type: 1 = WeChat, 2 = QQ; optType 2 unbinds directly, anything else starts third-party authorization to bind
    public final void bindAccount(int type, int optType) {
        // Unlink path: posts optType, type and userId to relationOpt with no third-party step, and
        // the loading indicator shown here is hidden again in success.
        if (optType == 2) {
            showLoading();
            Map hashMap = new HashMap();
            hashMap.put("optType", Integer.valueOf(optType));
            hashMap.put("type", Integer.valueOf(type));
            Map paramsMap = hashMap;
            String userId = this.userId;
            paramsMap.put("userId", userId);
            HttpManager.getInstance().post(Api.relationOpt, paramsMap, new MyObserver(this) {
                @Override
                public void success(String responseStr) {
                    RelevanceAccountActivity.this.dismissLoading();
                    Toast toast = Toast.makeText(RelevanceAccountActivity.this,
                            RelevanceAccountActivity.this.getString(R.string.cancal_bind_success), Toast.LENGTH_SHORT);
                    toast.show();
                    // The matching stored ID is cleared to an empty string and saved, which
                    // refreshBindState reads as unlinked. A type other than 1 or 2 saves the info
                    // unchanged.
                    UserInfoBean userInfo = UserStore.instance.getUserInfo();
                    if (type == 2) {
                        userInfo.setQqId("");
                    } else if (type == 1) {
                        userInfo.setWxId("");
                    }
                    UserStore.instance.saveUserInfo(userInfo);
                    RelevanceAccountActivity.this.refreshBindState();
                }
            });
        } else {
            // Link path: both values are kept in fields because the result arrives later through
            // onComplete, not through this call.
            this.bindType = type;
            this.optType = optType;
            // Any type other than 1 goes to QQ.
            if (type == 1) {
                authorize(SHARE_MEDIA.WEIXIN);
            } else {
                authorize(SHARE_MEDIA.QQ);
            }
        }
    }

    /**
     * Receives the authorization result and sends the same relationOpt request as unlinking,
     * adding the account's "name" and sending its "uid" as "identification".
     */
    @Override
    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
        String str = null;
        super.onComplete(share_media, action, map);
        // Loading is shown before the result map is checked, so a missing name or uid throws after
        // the indicator is already up.
        showLoading();
        Map hashMap = new HashMap();
        hashMap.put("optType", Integer.valueOf(this.optType));
        hashMap.put("type", Integer.valueOf(this.bindType));
        String userId = this.userId;
        hashMap.put("userId", userId);
        Map paramsMap = hashMap;
        if (map != null) {
            str = map.get("name");
        }
        // A null map or a missing "name" ends in NullPointerException here; a missing "uid" does
        // the same at the end of the method.
        if (str == null) {
            throw new NullPointerException();
        }
        paramsMap.put("name", str);
        String uid = map != null ? map.get("uid") : null;
        if (uid != null) {
            paramsMap.put("identification", uid);
            HttpManager.getInstance().post(Api.relationOpt, paramsMap, new MyObserver(this) {
                @Override
                public void success(String responseStr) {
                    RelevanceAccountActivity.this.dismissLoading();
                    Toast toast = Toast.makeText(RelevanceAccountActivity.this,
                            RelevanceAccountActivity.this.getString(R.string.relevance_bind_success), Toast.LENGTH_SHORT);
                    toast.show();
                    UserInfoBean userInfo = UserStore.instance.getUserInfo();
                    // The stored field is chosen by the platform the callback reports, not by
                    // bindType. ID and name are both saved so the row can show the account name.
                    if (share_media == SHARE_MEDIA.QQ) {
                        userInfo.setQqId(uid);
                        String name = map != null ? map.get("name") : null;
                        if (name == null) {
                            throw new NullPointerException();
                        }
                        userInfo.setQqName(name);
                    } else if (share_media == SHARE_MEDIA.WEIXIN) {
                        userInfo.setWxId(uid);
                        String name = map != null ? map.get("name") : null;
                        if (name == null) {
                            throw new NullPointerException();
                        }
                        userInfo.setWxName(name);
                    }
                    UserStore.instance.saveUserInfo(userInfo);
                    RelevanceAccountActivity.this.refreshBindState();
                }
            });
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Returns the view for an ID from viewCache, or calls findViewById and stores the result. A
     * null result is stored too, but it still counts as a miss on the next call, so that ID is
     * searched again.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
