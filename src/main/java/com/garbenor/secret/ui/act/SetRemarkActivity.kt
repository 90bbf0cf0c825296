/*
 * Lets the user set a remark for another user. The field is pre-filled from the "name" extra, and
 * on submit the trimmed text is sent with userId and beUserId to Api.setRemarkOpt. On success the
 * remark is broadcast on EventBus and the screen closes.
 */
package com.garbenor.secret.ui.act

import android.widget.Toast
import app.base.BaseActivity3
import app.base.EventMessage
import com.garbenor.secret.R
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import kotlinx.android.synthetic.main.activity_set_remark.*
import org.greenrobot.eventbus.EventBus

class SetRemarkActivity : BaseActivity3() {

    private val beUserId: String by lazy {
        intent.getStringExtra("beUserId") ?: ""
    }
    private val name: String by lazy {
        intent.getStringExtra("name") ?: ""
    }

    override fun initView() {
        setTitleText("设置备注")

        et_remark.setText(name)
        // Puts the cursor after the pre-filled text.
        et_remark.setSelection(name.length)
    }

    override fun initLayout() {
        setContentView(R.layout.activity_set_remark)
    }

    override fun initListener() {
        btn_login.setOnClickListener {
            submitRemark()
        }
    }

    private fun submitRemark() {
        val remark = et_remark.text.toString().trim()

        // The check runs after trim, so input made only of spaces is rejected and no request is
        // sent.
        if (remark.isEmpty()) {
            Toast.makeText(this, "备注不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        val map = HashMap<String, Any>()
        map["userId"] = userId
        map["beUserId"] = beUserId
        map["remark"] = remark


        HttpManager.getInstance().post(
            Api.setRemarkOpt,
            map,
            object : MyObserver(this@SetRemarkActivity) {
                override fun success(mRootBack: String) {
                    // Broadcasting and leaving the screen happen only in this success callback,
                    // after the loading indicator shown before the request is dismissed.
                    dismissLoading()
                    EventBus.getDefault().post(EventMessage(remark, 10013))
                    onBackPressed()
                }
            })

    }


}
