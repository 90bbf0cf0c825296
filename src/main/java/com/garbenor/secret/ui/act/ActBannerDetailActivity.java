/*
 * Shows a banner detail page, with the title and image taken from intent extras and the body shown
 * in a `WebView`. `initData` sets the layout, and `initView` finds its views through
 * `findViewCached`, so the layout must already be set when `initView` runs. A `content` extra
 * starting with `http` is loaded as a URL, and any other text is wrapped in an HTML shell with
 * responsive image styles. After each page finishes loading, the page's HTML is sent to the
 * `HtmlJsBridge` registered as `HTMLOUT`.
 */
package com.garbenor.secret.ui.act;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.secret.R;

import app.init.AppUtils;

import app.base.BaseActivity3;
import com.garbenor.secret.base.HtmlJsBridge;
import app.ui.image.ImageLoader;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class ActBannerDetailActivity extends BaseActivity3 {
    /**
     * Maps an `Integer` view id to the `View` found for it. It is created on first use by
     * `findViewCached`.
     */
    public HashMap viewCache;

    @Override
    public void initView() {
        setTitleText("资讯中心");
        TextView textView = (TextView) this.findViewCached(R.id.tv_banner_title);
        // Throws with the view's name when the layout has no title view.
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_banner_title");
        textView.setText(this.getIntent().getStringExtra("title"));
        ImageLoader.loadImage(this, this.getIntent().getStringExtra("img"), (ImageView)this.findViewCached(R.id.iv_img), 0);

        // The `content` extra is required. A null value throws further down, before anything is
        // loaded.
        final String content = getIntent().getStringExtra("content");
        WebView webView = (WebView) this.findViewCached(R.id.webView);
        if (webView == null) {
            Intrinsics.throwNpe();
        }
        WebSettings webSettings = webView.getSettings();

        Intrinsics.checkExpressionValueIsNotNull(webSettings, "webView!!.settings");
        // Uses cached resources whenever they exist, even if they have expired, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The later `setUseWideViewPort(false)` call overrides this value, so the wide viewport
        // ends up off.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // File access is turned off in the `WebView`.
        webSettings.setAllowFileAccess(false);

// 支持获取手势焦点
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
// 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSavePassword(false);
// 支持JavaScript
        webSettings.setJavaScriptEnabled(true);
// 开启DomStorage缓存
        webSettings.setDomStorageEnabled(true);
        WebView vWebView = (WebView)this.findViewCached(R.id.webView);
        if(vWebView== null) {
            Intrinsics.throwNpe();
        }

        vWebView.setScrollContainer(false);
        WebView targetWebView = (WebView)this.findViewCached(R.id.webView);
        if(targetWebView == null) {
            Intrinsics.throwNpe();
        }

        targetWebView.setScrollbarFadingEnabled(false);
        targetWebView = (WebView)this.findViewCached(R.id.webView);
        if(targetWebView == null) {
            Intrinsics.throwNpe();
        }

        targetWebView.setScrollBarStyle(33554432);
        targetWebView = (WebView)this.findViewCached(R.id.webView);
        if(targetWebView == null) {
            Intrinsics.throwNpe();
        }

        // Registers the bridge under the name `HTMLOUT`. The script in `onPageFinished` calls it,
        // which works only because JavaScript is enabled above.
        targetWebView.addJavascriptInterface(new HtmlJsBridge(), "HTMLOUT");
        targetWebView = (WebView)this.findViewCached(R.id.webView);
        if(targetWebView == null) {
            Intrinsics.throwNpe();
        }

        targetWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each loaded page's title replaces the activity title.
                ActBannerDetailActivity.this.setTitle((CharSequence)title);
            }
        });
        WebView webViewView = (WebView)this.findViewCached(R.id.webView);
        if(webViewView == null) {
            Intrinsics.throwNpe();
        }

        webViewView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebView pageWebView = (WebView)ActBannerDetailActivity.this.findViewCached(R.id.webView);
                if (pageWebView == null) {
                    Intrinsics.throwNpe();
                }
                // After every page load, this sends the full document HTML to the bridge's
                // `processHTML` method.
                pageWebView.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
                if (ActBannerDetailActivity.this.pageFlag) {


                }


            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if(sslErrorHandler != null) {
                    // On an SSL error, the request is cancelled, so a page with a bad certificate
                    // is not shown.
                    sslErrorHandler.cancel();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppUtils.log(url);
                boolean isWebUrl = url != null
                        && (StringsKt.startsWith(url, "http://", false)
                        || StringsKt.startsWith(url, "https://", false));
                if(!TextUtils.isEmpty((CharSequence)url) && isWebUrl) {
                    WebView urlWebView = (WebView)ActBannerDetailActivity.this.findViewCached(R.id.webView);
                    if(urlWebView== null) {
                        Intrinsics.throwNpe();

                    }

                    // Web links open inside this same `WebView` rather than in a browser.
                    urlWebView.loadUrl(url != null ? url : "");
                }

                // 非 http/https 链接交由系统处理; a web link is already loaded above
                return url != null;

            }
        });
        if(content== null) {
            Intrinsics.throwNpe();
        }
        if(StringsKt.startsWith(content, "http", false)) {
            WebView loadWebView = (WebView)this.findViewCached(R.id.webView);
            if(loadWebView == null) {
                Intrinsics.throwNpe();
            }

            loadWebView.loadUrl(content);
        } else {
            WebView loadWebView = (WebView)this.findViewCached(R.id.webView);
            if(loadWebView== null) {
                Intrinsics.throwNpe();
            }
            // Prepends a head with a viewport tag and CSS that caps images and the body at 100%
            // width. The content is appended after `<body>` as it is, with a null base URL.
            loadWebView.loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>"+content, "text/html", "utf-8", null);
        }

    }


    @Override
    public void initData() {
        // Sets the layout that every `findViewCached` lookup in `initView` searches.
        this.setContentView(R.layout.activity_act_banner_detail);
    }

    @Override
    public void initListener() {
    }

    /**
     * Returns the cached view for the id, or calls `findViewById` and stores the result. A null
     * result is stored too, but it reads back as a miss, so the next call looks the view up again.
     */
    public View findViewCached(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(viewId));
        if(view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

}
