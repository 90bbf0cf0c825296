/*
 * Lets the logged-in user delete their account after SMS verification. Tapping the code label
 * requests an SMS for the stored phone number and, on success, starts the inherited countdown on
 * that label. Tapping the delete button checks that a code was entered and shows a confirmation
 * dialog. Confirming posts the code for validation; only a successful validation leads to the
 * logout request, which clears the local user cache and opens LoginActivity. Each step runs from
 * the previous request's success callback, so the order is fixed.
 */
package com.garbenor.secret.ui.mine.activity.setting

import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.dialog.DialogHelper
import app.store.UserStore
import app.base.BaseActivity3
import com.garbenor.secret.R
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.ui.pub.LoginActivity
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 注销账户
 */
class DelAccountCodeActivity : BaseActivity3() {

    /**
     * Holds the confirmation dialog returned by DialogHelper so that both button lambdas, which
     * run only after this assignment, can dismiss it.
     */
    var dialog: Dialog? = null

    override fun initView() {
        setToolbarTitle("注销账户")

        findViewById<Button>(R.id.btn_del).setOnClickListener {
            val etCode = findViewById<EditText>(R.id.et_code)
            val code = etCode.text.toString()
            // Whitespace-only input counts as empty: for example "  " shows the toast and no
            // dialog opens.
            if (code.trim().isEmpty()) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            dialog = DialogHelper.showOkCancelDialog(mContext,
                "您确定要注销当前账户吗？",
                "我再想想",
                "确认注销",
                {
                    dialog!!.dismiss()
                }, {
                    // verifyAndDelete reads and trims the field again at confirmation time, so the
                    // code it sends is the current text.
                    verifyAndDelete()
                    dialog!!.dismiss()
                },true
            )


        }
    }

    override fun initLayout() {
        setContentView(R.layout.activity_mine_del_code)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_code).setOnClickListener {
            sendSmsCode()
        }
    }

    /**
     * This is the countdown hook called by startCountdown with the remaining seconds; for example
     * time "30" shows "30s后重新获取".
     */
    override fun updateCountdownText(tv_code: TextView, time: String) {
        tv_code.text = "${time}s后重新获取"
    }

    /**
     * Restores the label once the countdown ends, so the code can be requested again.
     */
    override fun resetCountdownText(tv_code: TextView) {
        tv_code.text = "发送验证码"
    }

    private fun sendSmsCode() {
        showLoading()
        var map = HashMap<String, Any>()
        map.put("type", "4")
        // The phone number comes from the stored user info, not from an input field, so the SMS
        // always goes to the logged-in account's number.
        map.put("phone", UserStore.getUserInfo().phone)
        HttpManager.getInstance().post(Api.getSmsCode, map, object : MyObserver(this) {
            override fun success(success: String?) {
                hideLoading()
                var tv: TextView = findViewById<TextView>(R.id.tv_code)
                //开启倒计时
                startCountdown(tv)

            }
        })
    }

    /**
     * 检验验证码正确性
     */
    private fun verifyAndDelete() {
        showLoading()
        var map = HashMap<String, Any>()
        map.put("type", 4)
        map.put("phone", UserStore.getUserInfo().phone)
        val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
        map.put("code", code)
        HttpManager.getInstance().post(Api.validateSms, map, object : MyObserver(this) {
            override fun success(success: String?) {
                // Deletion is reached only from this success callback; a validation request that
                // never reaches success never triggers logout.
                logoutAccount()
            }
        })
    }

    private fun logoutAccount() {
        showLoading()
        var map = HashMap<String, Any>()
        map.put("userId", userId)
        HttpManager.getInstance().post(Api.logoutOpt, map, object : MyObserver(this) {
            override fun success(success: String?) {
                hideLoading()
                // Local user data is cleared only after the server accepts the logout, and before
                // the login screen opens.
                UserStore.clearCache()
                AnkoInternals.internalStartActivity(this@DelAccountCodeActivity, LoginActivity::class.java, arrayOf())

            }
        })
    }

}
