/*
 * Supplies Rong IM with user info for an id. It answers at once from the local UserStore and, on
 * the same call, requests fresh basics from the server with the id. On success it saves the user
 * and pushes a rebuilt UserInfo into the IM cache, with the extra as comma-joined flags, so later
 * lookups see the server data.
 */
package com.garbenor.secret.rong.provider;

import android.net.Uri;

import com.google.gson.Gson;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.BaseBean;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.ParameterizedObserver;

import app.store.UserStore;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public final class UserInfoProvider implements RongIM.UserInfoProvider {

    @Override
    public UserInfo getUserInfo(String s) {
        // bean is null when the user is not stored locally; the server request is still made.
        UserInfoBean bean = UserStore.instance.getUserInfoById(s);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId",s);
        // A request is sent on every call, even when a stored bean exists.
        HttpManager.getInstance().post(Api.getUserBasics, map, new ParameterizedObserver<UserInfoBean>(MyApplication.getInstance()){
            @Override
            public void success(BaseBean<UserInfoBean> userInfoBeanBaseBean) {
                // Only code 0 with non-null data is applied; other responses leave the caches
                // unchanged.
                if (userInfoBeanBaseBean != null && userInfoBeanBaseBean.getCode() == 0 && userInfoBeanBaseBean.getData() != null){
                    UserInfoBean data = userInfoBeanBaseBean.getData();
                    UserStore.instance.saveUser(userInfoBeanBaseBean.getData());
                    UserInfo userInfo = new UserInfo(data.getId()+"", data.getNickname(), data.getAvatar() != null ? Uri.parse(data.getAvatar()) : null);
                    // Written as authType,isGoddess,isMineVip,sex, e.g. 2,false,true,1;
                    // MaskPrivateConversationProvider splits this on commas.
                    userInfo.setExtra(new StringBuilder().append(String.valueOf(userInfoBeanBaseBean.getData().getAuthType())).append(",").append(String.valueOf(userInfoBeanBaseBean.getData().getIsGoddess())).append(",").append(String.valueOf(userInfoBeanBaseBean.getData().getIsMineVip())).append(",").append(String.valueOf(userInfoBeanBaseBean.getData().getSex())).toString());
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }

            }
        });

        // With no stored bean, the result keeps id s but has a null name and a null portrait.
        UserInfo userInfo = new UserInfo(bean != null ? ""+ bean.getId() : s, bean != null ? bean.getNickname() : null, (bean != null ? bean.getAvatar() : null) != null ? Uri.parse(bean.getAvatar()) : null);
        // Here the extra is the bean as Gson JSON, the string "null" when bean is null, unlike the
        // comma-joined form the callback writes.
        userInfo.setExtra(new Gson().toJson(bean));
        return userInfo;

    }

}
