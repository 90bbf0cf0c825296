/*
 * Advert screen that requests advert parameters once its view is set up and opens the login screen
 * when the advert image is tapped. initView starts loadAdvert, whose observer turns the server
 * response into a BannerBean. View lookups go through findCachedViewById, which stores each result
 * by id.
 */
package com.example.emanagercar.ui.uis.pub;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.BannerBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.ui.pub.LoginActivity;

import app.base.BaseActivity3;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告页
 */
public final class AdvertActivity extends BaseActivity3 {
    public final void loadAdvert() {
        // The loading indicator is shown before the request is posted.
        showLoading();
        String url = Api.getParamInfo;
        Map<String, Object> map = new HashMap<>();
        // Posts type "2" to Api.getParamInfo through the shared HttpManager instance.
        map.put("type", "2");
        MyObserver subscriber = new MyObserver(this) {
            @Override
            public void success(String response) {
                // Gson maps the response JSON onto BannerBean.
                final BannerBean bannerBean = new Gson().fromJson(response, BannerBean.class);

            }
        };
        HttpManager.getInstance().post(url, map, subscriber);
    }

    @Override
    public void initView() {
        loadAdvert();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_advert);
    }

    @Override
    public void initListener() {
        ((ImageView) findCachedViewById(R.id.iv_advert)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // Tapping the advert opens LoginActivity.
                openActivity(LoginActivity.class);
            }
        });
    }

    public HashMap viewCache;


    /**
     * Each id's view is stored in viewCache after the first findViewById that returns non-null; a
     * null result is looked up again on the next call.
     */
    public View findCachedViewById(int id){
        if (this.viewCache == null){
            viewCache= new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if(view == null){
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

}
