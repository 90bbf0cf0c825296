/*
 * Shows the account's bound phone with its middle digits masked, and opens the other
 * ChangeBindPhoneActivity (imported under an alias) when ll_bind is tapped. The mask is redrawn in
 * onResume, so a number changed on that screen shows on return.
 */
package com.garbenor.secret.ui.mine.activity.setting

import android.widget.LinearLayout
import android.widget.TextView
import com.garbenor.secret.R
import com.garbenor.secret.ui.mine.activity.ChangeBindPhoneActivity as ChangeBindPhoneActivityMine
import app.base.BaseActivity3
import org.jetbrains.anko.startActivity
import app.store.UserStore

class ChangeBindPhoneActivity : BaseActivity3() {

    override fun setLayout() = setContentView(R.layout.activity_change_bind_phone)

    override fun initView() {
        setTitleText("绑定手机号")
        showMaskedPhone()
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_bind).setOnClickListener {
            startActivity<ChangeBindPhoneActivityMine>()
        }
    }

    override fun onResume() {
        super.onResume()
        showMaskedPhone()
    }

    private fun showMaskedPhone() {
        val phone = UserStore.userInfo.phone
        // Keeps characters 0 to 2 and 7 onward, so "12345678901" becomes "123****8901". The phone
        // must have at least 7 characters, or substring throws.
        findViewById<TextView>(R.id.tv_phone).text = StringBuilder().append(phone.substring(0, 3))
            .append("****")
            .append(phone.substring(7, phone.length))
            .toString()
    }
}
