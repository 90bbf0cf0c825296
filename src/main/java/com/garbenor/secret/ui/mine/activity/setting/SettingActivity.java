/*
 * Builds the settings screen: a profile summary, a youth-mode toggle, the cache size, the app
 * version, and links to sub-screens. refreshProfile fills the header, the cache size and the
 * version text from UserStore, CacheManager and the installed app. It runs from initView and again
 * on every resume. The youth toggle's selected state is loaded from, and written back to, the
 * isYouth string in UserStore. checkVersion asks the server for the newest version and shows
 * either a download dialog or an up-to-date notice, storing the dialog so its button handler can
 * dismiss it.
 */
package com.garbenor.secret.ui.mine.activity.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.secret.R;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.bean.VersionBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.ui.pub.LoginActivity;
import com.garbenor.secret.ui.pub.PersionInfoActivity;

import app.base.BaseActivity3;
import app.dialog.DialogHelper;
import app.common.core.util.media.CacheManager;
import app.ui.image.ImageLoader;
import com.garbenor.secret.utils.update.ShareHelper;
import app.store.UserStore;
import lib.common.ui.utils.Utils;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

public final class SettingActivity extends BaseActivity3 {

    /**
     * Maps view IDs to views found by findViewCached; it is created on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Holds the dialog most recently shown by checkVersion so that its button handler can dismiss
     * it.
     */
    public Dialog dialog;

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public final Dialog getDialog() {
        return dialog;
    }

    /**
     * Returns the cached view for an ID, or looks it up and stores it. A null lookup is stored but
     * still misses, so that ID is searched again next time.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_setting);
        // The toggle state is restored as soon as the layout exists; any stored value other than
        // "1" leaves it unselected.
        ImageView imageView = (ImageView) findViewCached(R.id.iv_red);
        // Youth mode is stored as "1" when enabled
        imageView.setSelected("1".equals(UserStore.instance.getString("isYouth")));
    }

    @Override
    public void initView() {
        setTitleText("设置");
        refreshProfile();
    }

    @Override
    public void initOnclick() {

        ((ImageView) findViewCached(R.id.iv_red)).setOnClickListener(view ->{
            // All three lookups return the same cached view. The handler flips the selected state
            // first, then stores "1" if it is now selected and an empty string otherwise.
            ImageView imageView = (ImageView)findViewCached(R.id.iv_red);
            ImageView imageView2 = (ImageView)findViewCached(R.id.iv_red);
            imageView.setSelected(!imageView2.isSelected());
            UserStore userStore = UserStore.instance;
            ImageView imageView3 = (ImageView)findViewCached(R.id.iv_red);
            boolean selected = imageView3.isSelected();
            String youthFlag ;
            if(selected)
                youthFlag = "1";
            else
                youthFlag = "";

            userStore.putString("isYouth", youthFlag);
        });
        ((LinearLayout) findViewCached(R.id.ll_persion)).setOnClickListener(view ->{
            // Opens the profile screen with typeBy = 2 as its only extra.
            AnkoInternals.internalStartActivity(this, PersionInfoActivity.class, new Pair[]{TuplesKt.to("typeBy", Integer.valueOf(2))});
        });
        ((LinearLayout) findViewCached(R.id.ll_count_safe)).setOnClickListener(view ->{
            AnkoInternals.internalStartActivity(this, CountSafeActivity.class, new Pair[0]);
        });
        ((LinearLayout) findViewCached(R.id.ll_msg)).setOnClickListener(view ->{
            AnkoInternals.internalStartActivity(this, MsgHintActivity.class, new Pair[0]);
        });
        ((LinearLayout) findViewCached(R.id.ll_clear)).setOnClickListener(v->{
            // After the cache is cleared, the size label is set to "0KB" directly instead of
            // measuring the cache again.
            CacheManager.getInstance().clearAllCache(MyApplication.getInstance());
            TextView textView = (TextView)findViewCached(R.id.tv_cache);
            textView.setText("0KB");
            Toast toast = Toast.makeText(this,"清除缓存成功!",Toast.LENGTH_SHORT);
            toast.show();
        });
        ((LinearLayout) findViewCached(R.id.ll_version)).setOnClickListener(view -> {
            checkVersion();
        });
        ((LinearLayout) findViewCached(R.id.ll_feedback)).setOnClickListener(view->{
            AnkoInternals.internalStartActivity(this,FeedbackActivity.class,new Pair[0]);
        });
        ((LinearLayout) findViewCached(R.id.ll_about)).setOnClickListener(view->{
            AnkoInternals.internalStartActivity(this,AboutActivity.class,new Pair[0]);
        });
        ((TextView) findViewCached(R.id.tv_back)).setOnClickListener(view->{
            // Logout order: local user data is cleared, the RongIM session is ended, and then the
            // login screen is started.
            UserStore.instance.clearCache();
            RongIM.getInstance().logout();
            AnkoInternals.internalStartActivity(this,LoginActivity.class,new Pair[0]);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the avatar, nickname, cache size and version again on each return, so changes made
        // on screens opened from here show up.
        refreshProfile();
    }

    public final void refreshProfile() {
        ImageLoader.loadAvatar(this.mContext, UserStore.instance.getUserInfo().getAvatar(), (ImageView) findViewCached(R.id.iv_head));
        TextView textView = (TextView) findViewCached(R.id.tv_name);
        textView.setText(UserStore.instance.getUserInfo().getNickname());
        TextView textView2 = (TextView) findViewCached(R.id.tv_cache);
        CacheManager cacheManager = CacheManager.getInstance();
        textView2.setText(cacheManager.getTotalCacheSize(MyApplication.getInstance()));
        TextView textView3 = (TextView) findViewCached(R.id.tv_version);
        textView3.setText(Utils.getAppVersion(this.mContext));
    }

    public final void checkVersion() {
        // Posts userId and type 1 to getNewVersion. Loading is dismissed first thing in success,
        // so a response with null data just ends the request with no dialog.
        showLoading();
        Map hashMap = new HashMap();
        String userId = this.userId;
        hashMap.put("userId", userId);
        hashMap.put("type", Integer.valueOf(1));
        HttpManager.getInstance().post(Api.getNewVersion,
                hashMap, new MyObserver(this){
                    @Override
                    public void success(String responseStr) {
                        SettingActivity.this.dismissLoading();

                        VersionBean bean = (VersionBean) SettingActivity.this.gson.fromJson(responseStr, VersionBean.class);
                        if (bean.getData() == null) {
                            return;
                        }
                        VersionBean.DataBean data = bean.getData();
                        String versions = data.getVersions();
                        String appVersion = Utils.getAppVersion(SettingActivity.this.mContext);
                        // Versions are compared part by part, numerically. "1.10"
                        // compares higher than "1.9", so multi-digit parts order
                        // numerically.
                        if (Utils.compareVersions(versions, appVersion) > 0) {
                            // For example, a server version of "2.1.0" against an installed
                            // "2.0.3" compares above zero, so the download dialog is shown, with
                            // the link URL captured for its button. A result of zero or less falls
                            // through to the up-to-date notice.
                            VersionBean.DataBean data1 = bean.getData();
                            String linkUrl = data1.getLinkUrl();
                            SettingActivity.this.setDialog(DialogHelper.INSTANCE.showSingleOkDialog(SettingActivity.this.mContext,
                                    "APP有新版本了！",
                                    "立即下载更新", v->{
                                        // The button closes the dialog, then starts downloading
                                        // linkUrl through ShareHelper; if no dialog is stored, it
                                        // throws NullPointerException instead.
                                        Dialog dialog = SettingActivity.this.getDialog();
                                        if (dialog != null) {
                                            dialog.dismiss();
                                            new ShareHelper(SettingActivity.this.mContext).download(linkUrl, "密觅");
                                            return;
                                        }
                                        throw new NullPointerException();
                                    }));
                            return;
                        }
                        // Up-to-date notice: unlike the download dialog's handler, its button
                        // dismisses only when a dialog is stored and never throws.
                        SettingActivity.this.setDialog(DialogHelper.INSTANCE.showSingleOkDialog(SettingActivity.this.mContext,
                                "当前APP版本已是最新版，\n无需更新！", "确定", v -> {
                                    Dialog dialog = SettingActivity.this.getDialog();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                        }));
                        Dialog currentDialog = SettingActivity.this.getDialog();
                        if (currentDialog == null) {
                            throw new NullPointerException();
                        }
                        // After the notice is shown, the view with ID iv_close_sex is found
                        // through the dialog's decor view and hidden.
                        ImageView imageView = (ImageView) DialogHelper.INSTANCE.getDecorView(currentDialog).findViewById(R.id.iv_close_sex);
                        imageView.setVisibility(View.GONE);
                    }

                });
    }
}
