/*
 * Shows an About screen whose three rows each fetch an HTML text from the server and open it in a
 * web page. Each row passes a type number and a title to loadHtml, which posts the type, parses
 * the reply with Gson and hands the content and title to BaseWebActivity's launcher.
 */
package com.garbenor.secret.ui.mine.activity.setting;

import android.view.View;
import android.widget.LinearLayout;

import com.example.emanagercar.ui.base.BaseWebActivity;
import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.HtmlBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.base.BaseActivity3;

import java.util.HashMap;
import java.util.Map;

public final class AboutActivity extends BaseActivity3 {
    public HashMap<Integer, View> viewCache;

    @Override
    public void initView() {
        setTitleText("关于");
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_about);
    }

    /**
     * Type 2 opens the privacy policy, type 1 the user service agreement and type 5 the about
     * page; the second argument becomes the page title.
     */
    @Override
    public void initListener() {
        ((LinearLayout) findCachedView(R.id.ll_agreement)).setOnClickListener(v -> loadHtml(2,"隐私政策"));
        ((LinearLayout) findCachedView(R.id.ll_agreement_user)).setOnClickListener(v -> loadHtml(1,"用户服务协议"));
        ((LinearLayout) findCachedView(R.id.ll_about_me)).setOnClickListener(v -> loadHtml(5,"关于密觅"));

    }

    public final void loadHtml(int type, String title) {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        HttpManager.getInstance().post(Api.getHtmlInfo, map, new MyObserver(this) {
            @Override
            public void success(String response) {
                HtmlBean bean = new Gson().fromJson(response, HtmlBean.class);
                // Only type 5 goes through startWithHint, which also gets the extra "1" argument;
                // the other types use the plain start.
                if (type == 5) {
                    BaseWebActivity.LAUNCHER.startWithHint(mContext, bean.getData().getContent(), title, "1");
                } else {
                    BaseWebActivity.LAUNCHER.start(mContext, bean.getData().getContent(), title);
                }
                hideLoading();
            }
        });
    }

    // Looks a view up once by id and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null lookup is stored as null and retried next call, since get cannot tell it from a
        // missing entry.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
