package com.garbenor.secret.base;

import android.webkit.JavascriptInterface;

/**
 * Object a web page reaches as HTMLOUT: after loading, the page hands its full HTML to
 * processHTML.
 */
public class HtmlJsBridge {
    public String html;

    @JavascriptInterface
    public void processHTML(String html) {
        this.html = html;
    }
}
