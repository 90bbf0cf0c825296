/*
 * Shows five notification switches (chat, interaction, system, vibrate, voice) and keeps them in
 * step with the server. initView loads the user's settings into noticeSetting and draws each icon;
 * a tap flips one flag in that shared object before uploadSettings sends all five flags with the
 * user id. Value 2 means on and is drawn as ic_switch_on; any other value is drawn as off. An icon
 * changes only through the callback passed to uploadSettings or through a reload.
 */
package com.garbenor.secret.ui.mine.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.NoticeFive;
import com.garbenor.secret.bean.NoticeSettingBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.BaseBean;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.netUtls.ParameterizedObserver;

import app.base.BaseActivity3;
import app.store.UserStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;
import java.util.Map;

public final class MsgHintActivity extends BaseActivity3 {
    public HashMap<Integer, View> viewCache;
    /**
     * Last settings from the server, changed in place by the toggles; null until a load succeeds,
     * and while null a tap flips nothing, uploads null flags and draws the icon as off.
     */
    public NoticeSettingBean noticeSetting;

    @Override
    public void initView() {
        setTitleText("消息提醒");
        loadNoticeSettings();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_msg_hint);
    }

    @Override
    public void initListener() {
        ((ImageView) findCachedView(R.id.iv_chat)).setOnClickListener(it -> {
            // Flips between 2 and 0; any value other than 2, such as 1, becomes 2.
            if (noticeSetting != null) noticeSetting.setChat(noticeSetting.isChat() == 2 ? 0 : 2);
            // The icon is only redrawn after the server replies with code 0; a refused upload
            // reloads the settings from the server.
            uploadSettings(() -> {
                ((ImageView) findCachedView(R.id.iv_chat)).setImageResource(noticeSetting != null && noticeSetting.isChat() == 2 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                return Unit.INSTANCE;
            });
        });
        ((ImageView) findCachedView(R.id.iv_interaction)).setOnClickListener(it -> {
            if (noticeSetting != null) noticeSetting.setInteract(noticeSetting.isInteract() == 2 ? 0 : 2);
            uploadSettings(() -> {
                ((ImageView) findCachedView(R.id.iv_interaction)).setImageResource(noticeSetting != null && noticeSetting.isInteract() == 2 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                return Unit.INSTANCE;
            });
        });
        ((ImageView) findCachedView(R.id.iv_system)).setOnClickListener(it -> {
            // Same pattern as the chat switch: flip locally, upload all flags, then redraw only
            // this icon on success.
            if (noticeSetting != null) noticeSetting.setSystem(noticeSetting.isSystem() == 2 ? 0 : 2);
            uploadSettings(() -> {
                ((ImageView) findCachedView(R.id.iv_system)).setImageResource(noticeSetting != null && noticeSetting.isSystem() == 2 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                return Unit.INSTANCE;
            });
        });
        ((ImageView) findCachedView(R.id.iv_vibrate)).setOnClickListener(it -> {
            if (noticeSetting != null) noticeSetting.setShake(noticeSetting.isShake() == 2 ? 0 : 2);
            uploadSettings(() -> {
                ((ImageView) findCachedView(R.id.iv_vibrate)).setImageResource(noticeSetting != null && noticeSetting.isShake() == 2 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                return Unit.INSTANCE;
            });
        });
        ((ImageView) findCachedView(R.id.iv_voice)).setOnClickListener(it -> {
            if (noticeSetting != null) noticeSetting.setVoice(noticeSetting.isVoice() == 2 ? 0 : 2);
            uploadSettings(() -> {
                ((ImageView) findCachedView(R.id.iv_voice)).setImageResource(noticeSetting != null && noticeSetting.isVoice() == 2 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                return Unit.INSTANCE;
            });
        });
    }

    public final void loadNoticeSettings() {
        Map<String, Object> map = new HashMap<>();
        showLoading();
        // The only request parameter is the current user's id from UserStore.
        map.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        HttpManager.getInstance().post(Api.Msg.noticeSettings, map, new MyObserver(this) {
            @Override
            public void success(String response) {
                final NoticeFive bean = gson.fromJson(response, NoticeFive.class);
                // Loading is hidden whatever the code is, and also when parsing gives null.
                hideLoading();
                if (bean != null && bean.getCode() == 0) {
                    // Replaces the shared object, so any local flips not yet confirmed are dropped
                    // in favour of the server's values.
                    noticeSetting = bean.getData();
                    ((ImageView) findCachedView(R.id.iv_chat)).setImageResource(bean.getData() != null && bean.getData().isChat() == 2 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                    ((ImageView) findCachedView(R.id.iv_interaction)).setImageResource(bean.getData() != null && bean.getData().isInteract() == 2 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                    ((ImageView) findCachedView(R.id.iv_system)).setImageResource(bean.getData() != null && bean.getData().isSystem() == 2 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                    ((ImageView) findCachedView(R.id.iv_vibrate)).setImageResource(bean.getData() != null && bean.getData().isShake() == 2 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                    ((ImageView) findCachedView(R.id.iv_voice)).setImageResource(bean.getData() != null && bean.getData().isVoice() == 2 ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                }
            }
        });
    }

    /**
     * Shows the spinner here; the success or the error handler hides it.
     */
    public final void uploadSettings(Function0<Unit> callback) {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        // All five flags are sent, not just the changed one, so the server gets the full state;
        // null is sent for each when nothing was loaded.
        map.put("isChat", noticeSetting != null ? noticeSetting.isChat() : null);
        map.put("isInteract", noticeSetting != null ? noticeSetting.isInteract() : null);
        map.put("isShake", noticeSetting != null ? noticeSetting.isShake() : null);
        map.put("isSystem", noticeSetting != null ? noticeSetting.isSystem() : null);
        map.put("isVoice", noticeSetting != null ? noticeSetting.isVoice() : null);
        // The flags are saved locally as JSON before userId is added, so the stored copy holds
        // only the five flags, e.g. {"isChat":2,...}, and it is written before the server answers.
        UserStore.INSTANCE.putString("notice_settings", new Gson().toJson(map));
        map.put("userId", UserStore.INSTANCE.getUserInfo().getId());
        // Unlike the load, this observer hands over an already parsed BaseBean, so the reply code
        // is read without Gson here.
        HttpManager.getInstance().post(Api.Msg.noticeSetUp, map, new ParameterizedObserver<Object>(this){
            @Override
            public void success(BaseBean<Object> response) {
                hideLoading();
                // The success toast and the icon callback run only for code 0.
                if (response != null && response.getCode() == 0) {
                    Toast toast = Toast.makeText(MsgHintActivity.this, "设置成功", Toast.LENGTH_SHORT);
                    toast.show();
                    // Redraws the tapped switch from the already flipped noticeSetting.
                    callback.invoke();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String responseString) {
                super.onError(errorCode, errorMsg, responseString);
                // A refused change takes the server's settings again, undoing the local flip.
                hideLoading();
                loadNoticeSettings();
            }
        });
    }

    // Looks a view up once by id and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null lookup is stored as null and looked up again next time, since get cannot tell it
        // from a missing entry.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
