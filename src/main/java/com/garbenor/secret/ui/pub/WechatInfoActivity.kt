package com.garbenor.secret.ui.pub

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import app.base.BaseActivity3
import com.garbenor.secret.R
import com.garbenor.secret.bean.UserInfoBean
import org.jetbrains.anko.startActivity

/**
 * 微信号: the registration step after the base info; the WeChat number goes into the user info
 * ("data") that the next step, MoreInfoActivity, submits.
 */
class WechatInfoActivity : BaseActivity3() {
    private val userInfo by lazy { intent.getSerializableExtra("data") as UserInfoBean }

    override fun initContentView() {
        setContentView(R.layout.activity_wechat_info)
    }

    override fun initView() {
        setTitleText("微信号")
        val etWechat = findViewById<EditText>(R.id.et_wechat)
        etWechat.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                userInfo.wxNo = etWechat.text.toString().trim()
                findViewById<Button>(R.id.btn_next).isEnabled = userInfo.wxNo.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<Button>(R.id.btn_next).isEnabled = false
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_next).setOnClickListener { startActivity<MoreInfoActivity>("data" to userInfo) }
    }
}
