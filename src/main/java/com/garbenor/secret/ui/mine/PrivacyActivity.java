/*
 * Shows three privacy switches backed by the stored profile fields isPay, isHideIndex and
 * isHideDistance, where 2 means on. Tapping a switch flips its image at once and posts the new
 * value with option number 1, 2 or 3. Only after the server reports success is the matching field
 * in UserStore updated and saved. The option numbers tie each image to a profile field in both the
 * listeners and setPrivacyOption, so they must change together.
 */
package com.garbenor.secret.ui.mine;

import android.view.View;
import android.widget.ImageView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.init.UriPathKt;
import app.store.UserStore;

import app.base.BaseActivity3;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐私设置
 */
public final class PrivacyActivity extends BaseActivity3 {
    public HashMap _$_findViewCache;

    @Override
    public void initView() {
        setTitleText("隐私设置");
        // Each image starts selected only when its stored field equals 2; any other value,
        // including 1, shows it unselected.
        UserInfoBean userInfo = UserStore.INSTANCE.getUserInfo();
        ImageView view = (ImageView) this._$_findCachedViewById(R.id.iv_pay);
        view.setSelected(userInfo.getIsPay() == 2);
        view = (ImageView) this._$_findCachedViewById(R.id.iv_hide_main);
        view.setSelected(userInfo.isHideIndex == 2);
        view = (ImageView) this._$_findCachedViewById(R.id.iv_hide_distance);
        view.setSelected(userInfo.isHideDistance == 2);
    }

    @Override
    public void initListener() {
        ImageView view = (ImageView) this._$_findCachedViewById(R.id.iv_pay);
        // setOnClickDelay wraps the tap handler. Each handler toggles the view first and then
        // sends 2 if it is now selected, else 1. Example: an unselected iv_pay that is tapped
        // becomes selected and sends optObj 1, optType 2.
        UriPathKt.setOnClickDelay(view, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PrivacyActivity.this._$_findCachedViewById(R.id.iv_pay).setSelected(
                        !PrivacyActivity.this._$_findCachedViewById(R.id.iv_pay).isSelected());
                PrivacyActivity.this.setPrivacyOption(1,
                        PrivacyActivity.this._$_findCachedViewById(R.id.iv_pay).isSelected() ? 2 : 1);
                return Unit.INSTANCE;
            }
        });

        view = (ImageView) this._$_findCachedViewById(R.id.iv_hide_main);
        // Same pattern for option 2, backing isHideIndex.
        UriPathKt.setOnClickDelay(view, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PrivacyActivity.this._$_findCachedViewById(R.id.iv_hide_main).setSelected(
                        !PrivacyActivity.this._$_findCachedViewById(R.id.iv_hide_main).isSelected());
                PrivacyActivity.this.setPrivacyOption(2,
                        PrivacyActivity.this._$_findCachedViewById(R.id.iv_hide_main).isSelected() ? 2 : 1);
                return Unit.INSTANCE;
            }
        });

        view = (ImageView) this._$_findCachedViewById(R.id.iv_hide_distance);
        // Same pattern for option 3, backing isHideDistance.
        UriPathKt.setOnClickDelay(view, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PrivacyActivity.this._$_findCachedViewById(R.id.iv_hide_distance).setSelected(
                        !PrivacyActivity.this._$_findCachedViewById(R.id.iv_hide_distance).isSelected());
                PrivacyActivity.this.setPrivacyOption(3,
                        PrivacyActivity.this._$_findCachedViewById(R.id.iv_hide_distance).isSelected() ? 2 : 1);
                return Unit.INSTANCE;
            }
        });

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_privacy);
    }

    // optType 2 switches the option on, 1 switches it off
    public final void setPrivacyOption(final int optObj, final int optType) {
        // The request carries the option number, the new value and the current user's id as a
        // string; the local store is not touched until success.
        Map paramsMap = (new HashMap());
        paramsMap.put("optObj", optObj);
        paramsMap.put("optType", optType);
        UserInfoBean currentUser = UserStore.INSTANCE.getUserInfo();
        String userId = String.valueOf(currentUser.getId());
        paramsMap.put("userId", userId);
        HttpManager.getInstance().post(Api.userPrivacySet, paramsMap, new MyObserver(this) {
            @Override
            public void success(String s) {
                UserInfoBean userInfo = UserStore.INSTANCE.getUserInfo();
                // Writes optType to the field for optObj; an optObj outside 1 to 3 changes no
                // field, but the profile is still saved again.
                switch (optObj) {
                    case 1:
                        userInfo.setIsPay(optType);
                        break;
                    case 2:
                        userInfo.isHideIndex = optType;
                        break;
                    case 3:
                        userInfo.isHideDistance = optType;
                        break;
                }

                UserStore.INSTANCE.saveUserInfo(userInfo);
            }
        });
    }


    /**
     * Same lazily created id-to-view cache as in ShopActivity; a view that is not found is looked
     * up again on every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }


}
