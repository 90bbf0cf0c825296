/*
 * Rebinds the account phone through an SMS check. The et_code view acts as the send button:
 * requestSmsCode posts the number and, once the server accepts, starts a countdown whose tick and
 * finish callbacks relabel that view. The bind button checks the input locally, then calls
 * validateSmsCode. Only after that check succeeds does bindPhone post the number, and only after
 * that succeeds is the number written into UserStore and the screen closed. Because each step
 * starts from the previous success callback, binding never runs without a passed code check.
 */
package com.garbenor.secret.ui.mine.activity.setting

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.base.BaseActivity3
import app.store.UserStore
import app.ui.PhoneValidator
import com.garbenor.secret.R
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver

class ChangeBindPhoneByActivity : BaseActivity3() {

    override fun setLayout() = setContentView(R.layout.activity_change_bind_phone_by)

    override fun initView() {
        setTitleText("修改绑定手机号")
        // A code is requested on open only when et_phone already holds a valid number.
        if (PhoneValidator.isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString().trim())) {
            requestSmsCode()
        }
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_bind).setOnClickListener {
            Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show()
            onBackPressed()
        }

        // Each tap requests a code for whatever number et_phone holds at that moment.
        findViewById<TextView>(R.id.et_code).setOnClickListener { requestSmsCode() }

        // An invalid number or a blank code stops with a toast; only input that passes both starts
        // the server chain.
        findViewById<Button>(R.id.btn_bind).setOnClickListener {
            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            if (!PhoneValidator.isValidPhone(phone)) {
                Toast.makeText(this, "请输入正确的手机号位数", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val smsCode = findViewById<EditText>(R.id.ets_code).text.toString().trim()
            if (smsCode.isEmpty()) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            validateSmsCode()
        }
    }

    private fun requestSmsCode() {
        showLoading()
        val map = HashMap<String, Any>()
        map["type"] = "3"
        map["phone"] = findViewById<EditText>(R.id.et_phone).text.toString().trim()

        HttpManager.getInstance().post(Api.getSmsCode, map, object : MyObserver(this) {
            override fun success(data: String?) {
                hideLoading()
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the send label as it was.
                startCountdown(findViewById(R.id.et_code))
            }
        })
    }

    private fun bindPhone() {
        showLoading()
        val map = HashMap<String, Any>()
        map["userId"] = userId
        map["phone"] = findViewById<EditText>(R.id.et_phone).text.toString().trim()

        HttpManager.getInstance().post(Api.bindPhoneOpt, map, object : MyObserver(this) {
            override fun success(data: String?) {
                hideLoading()
                val user = UserStore.userInfo
                // et_phone is read again when the response arrives. The whole user object is then
                // saved so that screens reading UserStore, such as the masked-phone views, show
                // the new number.
                user.phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                UserStore.saveUserInfo(user)
                onBackPressed()
            }
        })
    }

    private fun validateSmsCode() {
        showLoading()
        val map = HashMap<String, Any>()
        map["type"] = 3
        map["phone"] = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        map["code"] = findViewById<EditText>(R.id.ets_code).text.toString().trim()

        HttpManager.getInstance().post(Api.validateSms, map, object : MyObserver(this) {
            override fun success(data: String?) {
                hideLoading()
                // Binding is chained inside this callback, so a rejected code never reaches
                // bindPhoneOpt.
                bindPhone()
            }
        })
    }

    override fun onCountdownTick(tvCode: TextView, time: String) {
        // Each tick writes the remaining seconds from time, followed by the suffix, into et_code.
        findViewById<TextView>(R.id.et_code).text = "${time}s后重新获取"
    }

    override fun onCountdownFinish(tvCode: TextView) {
        // Puts back the send label when the countdown ends.
        findViewById<TextView>(R.id.et_code).text = "发送验证码"
    }
}
