/*
 * Fetches banner entries, shows their images and sends the user to login once the banners are
 * done. loadBanners runs from initView, parses the reply with Gson, appends the entries to
 * bannerList and hands their image URLs to initImages in the same order. onImageClick receives an
 * index into that list, and onLastImageClick leads to login.
 */
package com.garbenor.secret.ui.pub;

import app.recharge.BaseActivity2;

import com.example.emanagercar.ui.base.BaseWebActivity;
import com.google.gson.Gson;
import com.garbenor.secret.bean.BannerBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.anko.internals.AnkoInternals;

public final class GrideActivity extends BaseActivity2 {
    /**
     * Filled only by loadBanners, in the same order as the URL list given to initImages.
     */
    private List<BannerBean.DataBean> bannerList = new ArrayList<>();


    @Override
    public void onImageClick(int position) {
        // The position indexes bannerList, so it must keep the same order as the image URLs passed
        // to initImages.
        String url = bannerList.get(position).getLinkUrl();
        // Entries with a null or empty link are ignored, so tapping them does nothing.
        if (url == null || url.length() == 0) return;
        BaseWebActivity.LAUNCHER.start(mContext, url, bannerList.get(position).title);

    }

    @Override
    public void onLastImageClick() {
        AnkoInternals.internalStartActivity(this, LoginActivity.class, new Pair[0]);
        // Finishing removes this screen from the back stack, so pressing back in login does not
        // return here.
        finish();
    }

    @Override
    public void initView() {
        super.initView();
        loadBanners();
    }

    @Override
    public void initListener() {

    }

    public final void loadBanners() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "2");
        HttpManager.getInstance().post(Api.getParamInfo, params, new MyObserver(this) {
                    @Override
                    public void success(String response) {
                        BannerBean banner = new Gson().fromJson(response, BannerBean.class);
                        getBannerList().addAll(banner.getData());
                        List<String> urls = new ArrayList<>();
                        for (BannerBean.DataBean data : banner.getData()) {
                            urls.add(data.getImageUrl());
                        }
                        initImages(urls);
                        // Checks the list after adding, so a reply with no entries goes straight
                        // to login instead of an empty gallery.
                        if (getBannerList().size() == 0) {
                            onLastImageClick();
                        }
                    }
                });
    }

    public final List<BannerBean.DataBean> getBannerList() {
        return bannerList;
    }

}
