/*
 * Collects free-text feedback and posts it with the user id. Empty or whitespace-only text is
 * rejected with a toast before any request is made. On success a thank-you dialog appears, and the
 * screen closes one second later.
 */
package com.garbenor.secret.ui.mine.activity.setting

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import app.base.BaseActivity3
import app.dialog.DialogHelper
import com.garbenor.secret.R
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver

/**
 * 意见反馈
 */
class FeedbackActivity : BaseActivity3() {
    /**
     * Keeps the thank-you dialog from DialogHelper; nothing in this class dismisses it.
     */
    var dialog: Dialog? = null

    override fun initView() {
        setToolbarTitle("反馈意见")
    }

    override fun initLayout() {
        setContentView(R.layout.activity_feedback)
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_commit).setOnClickListener {
            submitFeedback()
        }

    }

    private fun submitFeedback() {
        val text = findViewById<EditText>(R.id.et_feed).text.toString()
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        var map = HashMap<String, Any>()
        map.put("userId", userId);
        // The content is sent exactly as typed, without trimming; trimming only gates the empty
        // check above.
        map.put("content", findViewById<EditText>(R.id.et_feed).text.toString());
        HttpManager.getInstance().post(Api.addFeedback, map, object : MyObserver(this) {
            override fun success(success: String?) {
                hideLoading()
                dialog = DialogHelper.showTextDialog(mContext,
                    "我们已收到您的意见反馈\n您的意见建议对我们很重要\n谢谢！"
                )
                // The 1000 ms delay leaves the dialog visible briefly. Posting to the main looper
                // makes onBackPressed run on the UI thread.
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    onBackPressed()
                }, 1000)
            }
        })

    }
}
