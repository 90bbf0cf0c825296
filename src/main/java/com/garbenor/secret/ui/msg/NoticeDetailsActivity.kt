/*
 * Shows one notice passed in the launching intent: its title, its formatted time and its HTML body
 * in a WebView, then reports the notice as read. initView does all the work: it configures the
 * WebView, installs the chrome and page clients, loads the notice body behind a fixed head, and
 * finally calls markAsRead. mNotice is lazy and is first read in initView, so the intent must
 * carry a "notice" extra of type NoticeBean.DataBean before the view is set up.
 */
package com.garbenor.secret.ui.msg

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.garbenor.secret.R
import com.garbenor.secret.bean.NoticeBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.BaseBean
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.ParameterizedObserver

import app.base.BaseActivity3
import com.garbenor.secret.base.HtmlJsBridge
import com.garbenor.secret.utils.formatDateTime
import app.store.UserStore

import kotlinx.android.synthetic.main.activity_notice_details.*

class NoticeDetailsActivity : BaseActivity3() {
    // Resolved on first access; the cast throws if the "notice" extra is absent or of another
    // type, because null cannot be cast to the non-null type.
    val mNotice: NoticeBean.DataBean by lazy {
        intent.extras?.get("notice") as NoticeBean.DataBean
    }

    override fun setContentLayout() {
        setContentView(R.layout.activity_notice_details)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        setToolbarTitle("系统消息")
        tv_notice_title.text = mNotice.title
        tv_notice_time.text = formatDateTime(mNotice.addTime)
        val sett = tv_notice_content.settings //取出webView的设置
        sett.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK //支持使用缓存
        sett.defaultTextEncodingName = "utf-8" //设置默认网页编码
        /* -------------按照比例对网页进行缩放-------------*/
        sett.useWideViewPort = true //调整到适合webView大小
        sett.loadWithOverviewMode = true //保持正常视野生产宽度
        sett.builtInZoomControls = true //显示缩放控件
        sett.useWideViewPort = false //不设置页面最大宽度,
        sett.setSupportZoom(false) //不支持缩放

        sett.supportMultipleWindows() //是否支持多窗口显示
        sett.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        sett.setAllowFileAccess(true) //设置可以访问文件
        sett.setNeedInitialFocus(true) //当webview调用requestFocus时为webview设置节点
        sett.setJavaScriptCanOpenWindowsAutomatically(true) //js可以打开窗口
        sett.setLoadsImagesAutomatically(true) //支持自动加载图片
        sett.javaScriptEnabled = true
        sett.domStorageEnabled = true
        sett.savePassword = false
        tv_notice_content.setScrollContainer(false)
        tv_notice_content.isScrollbarFadingEnabled = false
        tv_notice_content.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        // The bridge is exposed to page scripts as HTMLOUT, the name the script injected in
        // onPageFinished calls.
        tv_notice_content.addJavascriptInterface(HtmlJsBridge(), "HTMLOUT")
        tv_notice_content.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The page's document title replaces the activity title each time the WebView
                // reports one.
                setTitle(title)
            }
        }
        tv_notice_content.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // After every finished load, this script hands the full rendered HTML of the page
                // to the bridge's processHTML.
                tv_notice_content.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                android.util.Log.d("NoticeDetailsActivity", url ?: "")
                if (!TextUtils.isEmpty(url)) {
                    // a link in the notice opens in the browser, outside this page's script bridge
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                // Returning true stops the WebView from navigating on its own, so a link never
                // replaces the notice, even when its URL is empty.
                return true
            }
        }

        // The viewport makes the page as wide as the device, and the styles cap images and the
        // body at 100% width, while height auto keeps each image's proportions.
        val htmlCodeHead = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
                "minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style>" +
                "<style>body{max-width:100% !important;}</style></head><body>"
        // The body is appended directly after the head, so notice content "<p>Hi</p>" ends up as
        // "...<body><p>Hi</p>" with no closing tags added; the base URL and history URL are both
        // null.
        tv_notice_content.loadDataWithBaseURL(null, "$htmlCodeHead${mNotice.content}", "text/html", "utf-8", null)
        // Runs once per initView, right after loading starts, so the read report does not wait for
        // the page to finish rendering.
        markAsRead()
    }

    /**
     * 标记为已读
     *
     */
    private fun markAsRead() {
        // The request carries the current user's id and the notice id to Api.Msg.readNotice.
        val params = HashMap<String, Any?>()
        params["userId"] = UserStore.userInfo.id
        params["noticeId"] = mNotice.id
        HttpManager.getInstance().post(Api.Msg.readNotice, params, object : ParameterizedObserver<NoticeBean.DataBean>(this@NoticeDetailsActivity) {
            override fun success(bean: BaseBean<NoticeBean.DataBean>?) {
                if (bean?.code == 1) {
                }

            }
        })
    }

    override fun initListeners() {
    }

}
