/*
 * Sends an SMS code to the phone stored for the signed-in user and checks the code the user types
 * before moving on to the screen that binds a new number. A code is sent as soon as the screen
 * opens, and again each time the send label is tapped. A successful send starts the countdown in
 * BaseActivity3, which relabels the send view through the two countdown hooks. A successful check
 * opens ChangeBindPhoneByActivity and closes this screen.
 */
package com.garbenor.secret.ui.mine.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.base.BaseActivity3
import app.store.UserStore
import com.garbenor.secret.R
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.ui.mine.activity.setting.ChangeBindPhoneByActivity
import org.jetbrains.anko.startActivity

class ChangeBindPhoneActivity: BaseActivity3() {


    override fun initView() {
        setTitleText("修改绑定手机号")
        // The first code goes out on opening, so the user does not have to tap send first.
        sendSmsCode()
    }

    override fun setLayout() {
        setContentView(R.layout.activity_change_bind_phone)
    }

    override fun initListeners() {
        findViewById<Button>(R.id.btn_bind).setOnClickListener {
            verifyCode()
        }
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            sendSmsCode()
        }

    }

    /**
     * 发送验证码
     */
    private fun sendSmsCode() {
        showLoading()
        val param = HashMap<String, Any>()
        param["type"] = "2"
        param["phone"] = UserStore.getUserInfo().phone
        HttpManager.getInstance().post(Api.getSmsCode, param, object : MyObserver(this) {
            override fun success(result: String) {
                (findViewById<TextView>(R.id.tv_hint)).visibility = View.VISIBLE
                hideLoading()
                // startCountdown drives onCountdown and onCountdownEnd below, which rewrite this
                // same tv_send label.
                startCountdown(findViewById<TextView>(R.id.tv_send))
            }
        })
    }

    private fun verifyCode() {
        var code = findViewById<EditText>(R.id.et_code).text.toString()
        // A blank or whitespace-only entry is rejected before the loading indicator or any
        // request.
        if (code.trim().isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        val parm = HashMap<String, Any>()
        parm["type"] = 2
        parm["phone"] = UserStore.getUserInfo().phone
        parm["code"] = findViewById<EditText>(R.id.et_code).text.toString().trim()
        HttpManager.getInstance().post(Api.validateSms,parm,object : MyObserver(this) {
            override fun success(result: String) {
                this@ChangeBindPhoneActivity.startActivity<ChangeBindPhoneByActivity>()
                hideLoading()
                // Finishing after starting the next screen keeps back navigation from returning to
                // this verification step.
                finish()
            }
        })
    }

    override fun onCountdown(tv_code: TextView, time: String) {
        // The tick value is put in front of the suffix, so "59" shows as "59s后重新获取".
        findViewById<TextView>(R.id.tv_send).text = time + "s后重新获取"
    }

    override fun onCountdownEnd(tv_code: TextView) {
        findViewById<TextView>(R.id.tv_send).text = "发送验证码"
    }
}
