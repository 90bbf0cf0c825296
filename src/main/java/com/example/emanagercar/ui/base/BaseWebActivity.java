/*
 * Shows either a web page or a fragment of HTML in a WebView. The address or markup, the page
 * title and an optional bottom hint all come from the extras of the intent that started it.
 * Launcher builds that intent, and the three lazy fields each read one extra the first time it is
 * needed. initView sets the title, then setupWebView configures the view, installs its clients and
 * the HTMLOUT bridge, and loads the content; onDestroy stops and destroys the same WebView. All
 * views are fetched through findCachedViewById, which stores each findViewById result by id in
 * viewCache.
 */
package com.example.emanagercar.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.secret.R;

import app.init.AppUtils;

import app.base.BaseActivity3;

import com.garbenor.secret.base.HtmlJsBridge;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

/**
 * 加载网页的Activity
 */
public final class BaseWebActivity extends BaseActivity3 {

    /**
     * Shared launcher instance, so callers can start this screen without filling the bundle
     * themselves.
     */
    public static final Launcher LAUNCHER = new Launcher();

    /**
     * Each lazy reads its extra from getIntent() on the first getValue call and returns that same
     * string afterwards, so the extras must already be on the intent by then.
     */
    public final Lazy urlLazy = LazyKt.lazy(new UrlExtra());
    public final Lazy titleLazy = LazyKt.lazy(new TitleExtra());

    public final Lazy hintLazy = LazyKt.lazy(new HintExtra());

    /**
     * Map from view id to View, filled by findCachedViewById and created on the first lookup.
     */
    public HashMap viewCache;
    public final String getUrl() {
        Lazy lazy = this.urlLazy;
        return (String) lazy.getValue();
    }

    public final String getTitleText() {
        Lazy lazy = this.titleLazy;
        return (String) lazy.getValue();
    }

    public final String getHint() {
        Lazy lazy = this.hintLazy;
        return (String) lazy.getValue();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initView() {
        // The extra gives the starting title; the chrome client later replaces it with the
        // document title through setTitle.
        setPageTitle(getTitleText());
        setupWebView();

        // The bottom hint stays hidden unless the hint extra is non-empty; only startWithHint puts
        // that extra, so a screen opened through start leaves it null and the hint hidden.
        if (!TextUtils.isEmpty(getHint())) {
            TextView tv_hint_bottom = (TextView)  findCachedViewById(R.id.tv_hint_bottom);
            tv_hint_bottom.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void initListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs only when the WebView was found, stopping the load, clearing its children
        // and destroying it once the activity ends.
        if (findCachedViewById(R.id.webView) != null) {
            ((WebView) findCachedViewById(R.id.webView)).stopLoading();
            ((WebView) findCachedViewById(R.id.webView)).removeAllViews();
            ((WebView) findCachedViewById(R.id.webView)).destroy();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        WebSettings setting = ((WebView) findCachedViewById(R.id.webView)).getSettings();

        // Uses cached content when present and the network otherwise.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(true);

        // These run after the earlier setUseWideViewPort(true), so the wide viewport ends up off
        // and zoom support is disabled.
        setting.setUseWideViewPort(false);
        setting.setSupportZoom(false);
        setting.supportMultipleWindows();//多窗口
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存模式
        setting.setAllowFileAccess(true);//设置可以访问文件
        setting.setNeedInitialFocus(true);//当webview调用requestFocus时为页面的某个元素设置焦点
        setting.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        setting.setLoadsImagesAutomatically(true);//支持自动加载图片
        setting.setSavePassword(false);
        // 设置支持Js
        setting.setJavaScriptEnabled(true);

        //设置DOM Storage缓存
        setting.setDomStorageEnabled(true);

        ((WebView) findCachedViewById(R.id.webView)).setScrollContainer(false);
        ((WebView) findCachedViewById(R.id.webView)).setScrollbarFadingEnabled(false);//设置滚动条
        ((WebView) findCachedViewById(R.id.webView)).setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//设置滚动样式
        ((WebView) findCachedViewById(R.id.webView)).addJavascriptInterface(new HtmlJsBridge(), "HTMLOUT");

        ((WebView) findCachedViewById(R.id.webView)).setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs every time the loaded document reports a title, overwriting the one taken
                // from the extra.
                setTitle(title);//自动设置标题
            }
        });

        ((WebView) findCachedViewById(R.id.webView)).setWebViewClient(new WebViewClient() {
            //新跳转到当前的WebView

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation goes to AppUtils.handleUrl first, and http and https addresses
                // are then loaded in this same WebView. Returning true for any non-null url stops
                // the WebView from loading it itself, so other schemes reach only handleUrl.
                AppUtils.handleUrl(url);
                boolean isWebUrl = url != null && (url.startsWith("http://") || url.startsWith("https://"));
                if (isWebUrl) {
                    ((WebView) findCachedViewById(R.id.webView)).loadUrl(url);
                }
                return url != null;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LinearLayout ll_loading = (LinearLayout) findCachedViewById(R.id.ll_loading);
                // The loading overlay appears at every page start, including redirects inside the
                // view.
                ll_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // When a page finishes, its whole HTML is passed back through the HTMLOUT bridge
                // registered in setupWebView. The overlay is hidden only while pageFlag is false.
                super.onPageFinished(view, url);
                ((WebView) findCachedViewById(R.id.webView)).loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
                //加载完成隐藏loading
                if (!pageFlag) {
                    LinearLayout ll_loading = (LinearLayout) findCachedViewById(R.id.ll_loading);

                    ll_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Requests pass through unchanged.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load instead of going on with it.
                if (handler != null) {
                    handler.cancel();
                }
            }
        });

        //以http开头时按网址加载，否则把内容当作HTML片段加载
        String url = getUrl();
        // A value starting with "http" is loaded as an address. Anything else is treated as body
        // markup and appended after a head that fits images and the body to the screen width; for
        // example, "<p>Hi</p>" renders inside that template.
        if (url.startsWith("http")) {
            String pageUrl = getUrl();
            ((WebView) findCachedViewById(R.id.webView)).loadUrl(pageUrl == null ? "" : pageUrl);
        } else {
            ((WebView) findCachedViewById(R.id.webView)).loadDataWithBaseURL(null,
                    "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>"
                    + getUrl(), "text/html", "utf-8", null);
        }
    }

    /**
     * Gives urlLazy the "url" extra; the hint and title readers below follow the same pattern with
     * their own keys.
     */
    private final class UrlExtra extends Lambda<String> implements Function0<String> {
        @Override
        public final String invoke() {
            Intent intent = BaseWebActivity.this.getIntent();
            Bundle bundle1 = intent.getExtras();
            return bundle1.getString("url");
        }

        UrlExtra() {
            super(0);
        }
    }

    /**
     * Gives hintLazy its value, which is null when the screen was opened through start, since
     * start puts no hint.
     */
    private final class HintExtra extends Lambda<String> implements Function0<String> {
        @Override
        public final String invoke() {
            Intent intent = BaseWebActivity.this.getIntent();
            Bundle bundle = intent.getExtras();
            return bundle.getString("hint");
        }

        HintExtra() {
            super(0);
        }
    }

    /**
     * Gives titleLazy the "title" extra, which sets the starting page title.
     */
    private final class TitleExtra extends Lambda<String> implements Function0<String> {
        @Override
        public final String invoke() {
            Intent intent = BaseWebActivity.this.getIntent();
            Bundle bundle1 = intent.getExtras();
            return bundle1.getString("title");
        }

        TitleExtra() {
            super(0);
        }
    }

    /**
     * Calls findViewById only when the cache holds no non-null view for the id, so a view that is
     * missing is looked up again on every call.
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

    /**
     * Both methods put the extras under the keys the lazy readers expect ("url", "title" and
     * "hint") and start the activity from the given context.
     */
    public static final class Launcher {
        public final void start(Context context, String url, String title) {
            Bundle mBundle = new Bundle();
            mBundle.putString("url", url);
            mBundle.putString("title", title);
            final Intent mIntent = new Intent(context, BaseWebActivity.class);
            mIntent.putExtras(mBundle);
            context.startActivity(mIntent);
        }

        public final void startWithHint(Context context, String url, String title, String hint) {
            Bundle mBundle = new Bundle();
            mBundle.putString("url", url);
            mBundle.putString("title", title);
            mBundle.putString("hint", hint);
            final Intent mIntent = new Intent(context, BaseWebActivity.class);
            mIntent.putExtras(mBundle);
            context.startActivity(mIntent);
        }

        public Launcher() {
        }
    }
}
