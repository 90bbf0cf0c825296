/*
 * Shows a GIF page full-screen in a WebView, loading the "gifUrl" extra and prefixing the media
 * host when the value does not start with "http".
 */
package com.quavenia.ui.view;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.quavenia.ui.R;

public class JXGifWebViewActivity extends JXBaseActivity {
    public WebView webView;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This call must come before setContentView, because window features cannot be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_activity_web_view);
        webView = (WebView)findViewById(R.id.wv_gif);
        url = getIntent().getStringExtra("gifUrl");
        if(!url.startsWith("http")){
            url = "http://media.example" + url;
        }
        webView.loadUrl(url);
    }
}
