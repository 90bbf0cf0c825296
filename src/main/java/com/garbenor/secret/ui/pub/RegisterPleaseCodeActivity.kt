/*
 * Asks for an invite code and binds it to the stored user. The bind button starts disabled and is
 * enabled, at full opacity, only while the field holds non-blank text. A tap on it posts the code
 * with the stored user id; on success the stored user is saved again and the personal-info screen
 * opens. Two links lead to the membership screen and to a screen for getting an invite code for
 * free.
 */
package com.garbenor.secret.ui.pub

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.garbenor.secret.R
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import app.store.UserStore
import app.base.BaseActivity3
import org.jetbrains.anko.startActivity

class RegisterPleaseCodeActivity : BaseActivity3() {
    override fun initView() {
        setTitleText("")
        val btnConfirm: Button = findViewById(R.id.btn_bind)
        // Disabled at start, so an empty field can't be submitted until the watcher sees text.
        btnConfirm.isEnabled=false
    }

    override fun initData() {
        setContentView(R.layout.activity_rigester_pleasecode)
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_bind).setOnClickListener {
            bindInviteCode()
        }
        findViewById<TextView>(R.id.tv_member).setOnClickListener {
            startActivity<MemberCenterActivity>()
        }
        findViewById<TextView>(R.id.tv_free_invite).setOnClickListener {
            startActivity<FreeGetInviteCodeActivity>()
        }
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int): Unit {
                // 在文本改变前调用
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 在文本改变时调用

                val editText = findViewById<EditText>(R.id.et_content)
                val text = editText.text.toString()
                // Trimming keeps the button disabled for whitespace-only input; half alpha dims it
                // as the disabled look.
                if (text.trim().isNotEmpty()) {
                    val btnConfirm: Button = findViewById(R.id.btn_bind)
                    btnConfirm.alpha=1f
                    btnConfirm.isEnabled=true
                } else {
                    val btnConfirm: Button = findViewById(R.id.btn_bind)
                    btnConfirm.alpha=0.5f
                    btnConfirm.isEnabled=false
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // 在文本改变后调用

            }
        })
    }
    fun bindInviteCode(){

        val editText = findViewById<EditText>(R.id.et_content)
        val text = editText.text.toString()
        // Only an exactly empty string is rejected here; the code is sent untrimmed, as typed.
        if (text.isEmpty()) {
            Toast.makeText(this, "邀请码不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        val map = HashMap<String, Any>()
        map["userId"] = UserStore.getUserInfo().id
        map["inviteCode"] = text
        HttpManager.getInstance().post(Api.addUserInviteCode, map, object : MyObserver(this) {
            override fun success(t: String?) {
                dismissLoading()
                // The stored user is read and saved back unchanged before moving on to
                // PersionInfoActivity.
                val u=UserStore.getUserInfo()
                UserStore.saveUserInfo(u)
                startActivity<PersionInfoActivity>()

            }

        })

    }
}
