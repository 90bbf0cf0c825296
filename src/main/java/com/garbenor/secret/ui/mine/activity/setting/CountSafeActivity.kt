/*
 * Account-and-security menu that shows the nickname and a masked phone from UserStore and opens
 * one of three screens from its rows. showAccountInfo runs in initView and again in onResume, so
 * changes made on those screens, such as a rebound phone, appear on return.
 */
package com.garbenor.secret.ui.mine.activity.setting

import android.widget.LinearLayout
import android.widget.TextView
import app.store.UserStore
import com.garbenor.secret.R
import app.base.BaseActivity3
import org.jetbrains.anko.startActivity

class CountSafeActivity : BaseActivity3() {

    override fun setLayout() = setContentView(R.layout.activity_count_safe)

    override fun initView() {
        setTitleText("账户与安全")
        showAccountInfo()
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_bind_phone).setOnClickListener {
            startActivity<ChangeBindPhoneActivity>()
        }

        findViewById<LinearLayout>(R.id.ll_relevance_account).setOnClickListener {
            startActivity<RelevanceAccountActivity>()
        }

        findViewById<LinearLayout>(R.id.ll_del_account).setOnClickListener {
            startActivity<DelAccountActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        showAccountInfo()
    }

    private fun showAccountInfo() {
        findViewById<TextView>(R.id.tv_name).text = UserStore.userInfo.nickname

        val phone = UserStore.userInfo.phone
        // Keeps the first three and last four characters, so "12345678901" becomes "123****8901".
        // The phone needs at least 4 characters, or substring throws; with fewer than 7 characters
        // the two parts overlap.
        findViewById<TextView>(R.id.tv_phone).text = StringBuilder()
            .append(phone.substring(0, 3))
            .append("****")
            .append(phone.substring(phone.length - 4, phone.length))
            .toString()
    }
}
