/*
 * Drives the login screen with two ways in: phone plus SMS code, and social sign-in whose result
 * arrives in onComplete. The phone path runs requestSmsCode then startCountdown, and
 * validateAndLogin then loginByPhone. The social path runs authorize, then onComplete, then
 * loginByQq or loginWeChatUser. Successful logins end in fetchUserBasics, while phone-path error
 * codes go to handleLoginError to pick a registration screen. The selected state of imageView4
 * acts as the agreement checkbox gating phone and WeChat login.
 */
package com.garbenor.secret.ui.pub

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.init.setOnClickDelay
import com.example.emanagercar.ui.base.BaseWebActivity
import com.google.gson.Gson
import com.garbenor.secret.bean.HtmlBean
import com.garbenor.secret.bean.LoginBean
import com.garbenor.secret.bean.UserBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.ui.main.MainActivity
import com.umeng.socialize.bean.SHARE_MEDIA
import app.dialog.DialogHelper
import app.store.UserStore
import app.ui.PhoneValidator
import app.base.BaseActivity4
import app.base.EventMessage
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

/**
 * 登录页。尚未同意协议时显示协议弹窗。
 */
class LoginActivity : BaseActivity4() {

    /**
     * Number of countdown ticks: the view shows 59 down to 1 and is restored on the sixtieth tick.
     */
    private val countdownSeconds = 60
    /**
     * Current countdown subscription, kept so that starting a new countdown disposes the old one
     * first.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * True while the countdown is running, set false on its last tick.
     */
    private var codeSending = false
    /**
     * Time of the back press that last showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private var lastBackPressMillis = 0L

    override fun initView() {
        UserStore.putString("first", "1")
        setTitleVisible(false)
        setRightVisible(false)
        setBackVisible(false)
        // DismissAgreementAction stores "1" under this key, so once the user agrees the dialog is
        // not built again on later visits.
        if (UserStore.getString("isAgreen").isNullOrEmpty()) {
            showAgreementDialog(2)
        }
    }

    override fun initData() {
        // initListener looks up every view by id in this layout, so the layout must be set before
        // listeners are attached.
        setContentView(com.garbenor.secret.R.layout.activity_login)
    }

    override fun initListener() {
        findViewById<Button>(com.garbenor.secret.R.id.btn_login).setOnClickListener {
            validateAndLogin()
        }
        findViewById<TextView>(com.garbenor.secret.R.id.tv_file).setOnClickListener {
            openUserAgreement()
        }
        findViewById<TextView>(com.garbenor.secret.R.id.tv_privacy).setOnClickListener {
            openPrivacyPolicy()
        }
        findViewById<TextView>(com.garbenor.secret.R.id.tv_code).setOnClickListener {
            requestSmsCode()
        }
        // Each tap flips the selected state of imageView4, which validateAndLogin and
        // loginWithWeChat read before going on.
        findViewById<ImageView>(com.garbenor.secret.R.id.imageView4).setOnClickListener {
            findViewById<ImageView>(com.garbenor.secret.R.id.imageView4).isSelected = !findViewById<ImageView>(com.garbenor.secret.R.id.imageView4).isSelected
        }
        // The QQ icon only shows a not-yet-available toast and does not call authorize.
        findViewById<ImageView>(com.garbenor.secret.R.id.iv_qq).setOnClickListener {
            Toast.makeText(this, "暂未开通", Toast.LENGTH_SHORT).show()
        }
        findViewById<ImageView>(com.garbenor.secret.R.id.iv_wx).setOnClickListener {
            loginWithWeChat()
        }
    }

    /**
     * The uid, iconurl and name entries become the openId, avatar and nickname. The !! assertions
     * throw if the map or any of these entries is missing, and both branches differ only in the
     * endpoint they call.
     */
    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
        super.onComplete(platform, action, data)
        if (platform == SHARE_MEDIA.QQ) {
            val openId = data?.get("uid")!!
            val avatarUrl = data["iconurl"]!!
            val nickName = data["name"]!!
            loginByQq(openId, avatarUrl, nickName)
        }

        if (platform == SHARE_MEDIA.WEIXIN) {
            val openId = data?.get("uid")!!
            val avatarUrl = data["iconurl"]!!
            val nickName = data["name"]!!
            loginWeChatUser(openId, avatarUrl, nickName)
        }
    }

    /**
     * Checks the untrimmed phone text, posts it with type "1" to Api.getSmsCode, and starts the
     * resend countdown once the server accepts.
     */
    private fun requestSmsCode() {
        val phoneText = findViewById<EditText>(com.garbenor.secret.R.id.et_phone).text.toString()
        if (!PhoneValidator.isValidPhone(phoneText)) {
            Toast.makeText(this, "请输入正确的手机位数", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        val params = HashMap<String, Any>().apply {
            put("type", "1")
            put("phone", phoneText)
        }
        HttpManager.getInstance().post(Api.getSmsCode, params, object :
            MyObserver(this@LoginActivity) {
            override fun success(response: String) {
                hideLoading()
                startCountdown()
            }
        })
    }

    /**
     * Checks stop at the first failure: agreement checkbox, then phone format, then a code of
     * exactly six characters after trimming. So " 123456 " passes and "12345" is rejected.
     */
    private fun validateAndLogin() {
        val phoneText = findViewById<EditText>(com.garbenor.secret.R.id.et_phone).text.toString().trim()
        val codeText = findViewById<EditText>(com.garbenor.secret.R.id.et_phone2).text.toString().trim()
        if (!findViewById<ImageView>(com.garbenor.secret.R.id.imageView4).isSelected) {
            Toast.makeText(this, "请先阅读并勾选用户服务协议", Toast.LENGTH_SHORT).show()
            return
        }
        if (!PhoneValidator.isValidPhone(phoneText)) {
            Toast.makeText(this, "请输入正确的手机位数", Toast.LENGTH_SHORT).show()
            return
        }
        if (codeText.length != 6) {
            Toast.makeText(this, "请输入正确的验证码位数", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        val params = HashMap<String, Any>().apply {
            put("type", 1)
            put("phone", phoneText)
            put("code", codeText)
        }
        // Api.validateSms only confirms the code; loginByPhone then sends the same phone and code
        // to Api.login.
        HttpManager.getInstance().post(Api.validateSms, params, object :
            MyObserver(this@LoginActivity) {
            // Without a response body there is nothing for handleLoginError to parse, so it
            // returns early.
            override fun onError(errorCode: Int, message: String?, body: String?) {
                body ?: return
                handleLoginError(body, errorCode, phoneText)
            }

            override fun success(response: String) {
                loginByPhone(phoneText, codeText)
                hideLoading()
            }
        })
    }

    /**
     * Uses the same checkbox gate as phone login; authorize starts WeChat sign-in and its result
     * comes back through onComplete.
     */
    private fun loginWithWeChat() {
        if (!findViewById<ImageView>(com.garbenor.secret.R.id.imageView4).isSelected) {
            Toast.makeText(this, "请先阅读并勾选用户服务协议", Toast.LENGTH_SHORT).show()
            return
        }
        authorize(SHARE_MEDIA.WEIXIN)
    }

    /**
     * Requests document type 1 and opens its HTML content in BaseWebActivity under the user
     * service agreement title; openPrivacyPolicy follows the same flow with type 2.
     */
    private fun openUserAgreement() {
        showLoading()
        val params = HashMap<String, Any>().apply {
            put("type", 1)
        }
        HttpManager.getInstance().post(Api.getHtmlInfo, params, object :
            MyObserver(this@LoginActivity) {
            override fun success(response: String) {
                val bean = Gson().fromJson(response, HtmlBean::class.java)
                hideLoading()
                BaseWebActivity.LAUNCHER.start(mContext, bean.data.content, "用户服务协议")
            }
        })
    }

    private fun openPrivacyPolicy() {
        showLoading()
        val params = HashMap<String, Any>().apply {
            put("type", 2)
        }
        HttpManager.getInstance().post(Api.getHtmlInfo, params, object :
            MyObserver(this@LoginActivity) {
            override fun success(response: String) {
                val bean = Gson().fromJson(response, HtmlBean::class.java)
                hideLoading()
                BaseWebActivity.LAUNCHER.start(mContext, bean.data.content, "隐私协议")
            }
        })
    }

    /**
     * Two presses within 2000 ms post the same 10000 event as ExitAppAction. A press at 5000 ms
     * shows the hint and one at 6500 ms posts the event, but one at 8000 ms would show the hint
     * again and restart the window.
     */
    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressMillis > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressMillis = now
        } else {
            EventBus.getDefault().post(EventMessage(10000))
        }
    }

    /**
     * Disposes any running countdown so two never update the view at once. It then emits ticks 0
     * to 59, the first one second after the request succeeds, and stops them at DESTROY so views
     * are not touched after the activity is gone.
     */
    private fun startCountdown() {
        countdownDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(countdownSeconds.toLong())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
            .subscribe { aLong ->
                if (aLong != null && aLong == countdownSeconds - 1L) {
                    // Tick 59, the sixtieth, re-enables the view and restores its prompt text.
                    codeSending = false
                    findViewById<TextView>(com.garbenor.secret.R.id.tv_code).apply {
                        isEnabled = true
                        text = "获取验证码"
                    }
                } else {
                    // Ticks 0 to 58 disable the view and show 59 minus the tick, counting 59 down
                    // to 1.
                    codeSending = true
                    findViewById<TextView>(com.garbenor.secret.R.id.tv_code).apply {
                        isEnabled = false
                        this.text = ((countdownSeconds - 1) - aLong!!).toString()
                    }
                }
            }
    }

    /**
     * On success the returned user id is passed to fetchUserBasics; on failure the raw response
     * goes to handleLoginError.
     */
    private fun loginByPhone(phone: String, code: String) {
        showLoading()
        val params = HashMap<String, Any>().apply {
            put("phone", phone)
            put("code", code)
        }
        HttpManager.getInstance().post(Api.login, params, object :
            MyObserver(this@LoginActivity) {
            override fun onError(errorCode: Int, message: String?, resposeString: String) {
                handleLoginError(resposeString, errorCode, phone)
            }

            override fun success(response: String) {
                val bean = gson.fromJson(response, UserBean::class.java)
                fetchUserBasics(bean.data.id.toString())
            }
        })
    }

    /**
     * Logs in with the QQ openId, avatar and nickname; success continues to fetchUserBasics with
     * the returned user id.
     */
    private fun loginByQq(openId: String, avatarUrl: String, nickName: String) {
        showLoading()
        val params = HashMap<String, Any>().apply {
            put("qqId", openId)
            put("avatar", avatarUrl)
            put("nickname", nickName)
        }
        HttpManager.getInstance().post(Api.loginQQ, params, object :
            MyObserver(this@LoginActivity) {
            override fun onError(errorCode: Int, message: String?, body: String?) {
                // Code 100003 opens BindPhoneActivity with loginType 1, passing the openId as both
                // token and id; any other code gets the default MyObserver error handling.
                if (errorCode == 100003) {
                    this@LoginActivity.startActivity<BindPhoneActivity>(
                        "token" to openId,
                        "loginType" to 1,
                        "avatar" to avatarUrl,
                        "nickname" to nickName,
                        "id" to openId
                    )
                } else {
                    super.onError(errorCode, message, body)
                }
            }

            override fun success(response: String) {
                hideLoading()
                val bean = gson.fromJson(response, UserBean::class.java)
                fetchUserBasics(bean.data.id.toString())
            }
        })
    }

    /**
     * Builds the agreement dialog from its layout and wires four text views through
     * setOnClickDelay. Only the agree view dismisses it, while decline posts the exit event and
     * the two links fetch and open the documents.
     */
    private fun showAgreementDialog(style: Int) {
        val dialog = DialogHelper.createDialog(this, com.garbenor.secret.R.layout.dialog_agreement)
        val view = DialogHelper.getDecorView(dialog)
        val declineTv = view.findViewById<TextView>(com.garbenor.secret.R.id.tv_none)
        declineTv.setOnClickDelay(ExitAppAction)
        val agreeTv = view.findViewById<TextView>(com.garbenor.secret.R.id.tv_agreet)
        agreeTv.setOnClickDelay(DismissAgreementAction(dialog))
        val policyTv = view.findViewById<TextView>(com.garbenor.secret.R.id.tv_ys)
        policyTv.setOnClickDelay { openPrivacyPolicy() }
        val termsTv = view.findViewById<TextView>(com.garbenor.secret.R.id.tv_user)
        termsTv.setOnClickDelay { openUserAgreement() }
    }

    /**
     * Fetches the full user record, marks it registered before saving it to UserStore, then opens
     * MainActivity with type "1".
     */
    private fun fetchUserBasics(userId: String) {
        showLoading()
        val params = HashMap<String, Any>().apply {
            put("userId", userId)
        }
        HttpManager.getInstance().post(Api.getUserBasics, params, object :
            MyObserver(this@LoginActivity) {
            override fun success(response: String) {
                hideLoading()
                val bean = gson.fromJson(response, UserBean::class.java)
                bean.data.isRegister = true
                UserStore.saveUserInfo(bean.data)
                this@LoginActivity.startActivity<MainActivity>(
                    "type" to "1"
                )
                hideLoading()
            }
        })
    }

    /**
     * Maps a login error code to the next step, starting from the stored user with isRegister
     * cleared. The response is parsed into LoginBean only when non-empty, and any exception, such
     * as unparsable JSON or missing data, is swallowed.
     */
    fun handleLoginError(resposeString: String, errorCode: Int, phone: String) {
        try {
            val userInfo = UserStore.getUserInfo()
            userInfo.isRegister = false
            val bean: LoginBean? = if (resposeString.isNotEmpty()) {
                Gson().fromJson(resposeString, LoginBean::class.java)
            } else {
                null
            }
            // Code 1 only shows the server message; nothing is saved.
            if (errorCode == 1 && bean != null) {
                Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show()
            }
            // Code 100002 needs no parsed body: it saves the typed phone, along with isRegister
            // false, and opens SelectSexActivity.
            if (errorCode == 100002) {
                userInfo.phone = phone
                UserStore.saveUserInfo(userInfo)
                startActivity<SelectSexActivity>()
            }
            // Code 100001 copies sex, phone and userId from the response. Sex 1 opens
            // RegisterPleaseCodeActivity and any other value opens UpAvatarActivity, so sex 2
            // leads to the avatar screen.
            if (errorCode == 100001 && bean != null) {
                userInfo.sex = bean.data.sex
                userInfo.phone = bean.data.phone
                userInfo.id = bean.data.userId
                UserStore.saveUserInfo(userInfo)
                if (userInfo.sex == 1) {
                    startActivity<RegisterPleaseCodeActivity>()
                } else {
                    startActivity<UpAvatarActivity>()
                }
            }
            // Code 100005 saves the same three fields but sends sex 1 to MaleInfoActivity instead.
            if (errorCode == 100005 && bean != null) {
                userInfo.sex = bean.data.sex
                userInfo.phone = bean.data.phone
                userInfo.id = bean.data.userId
                UserStore.saveUserInfo(userInfo)
                if (userInfo.sex == 1) {
                    startActivity<MaleInfoActivity>()
                } else {
                    startActivity<UpAvatarActivity>()
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Mirrors loginByQq, with the id sent as wxId and loginType 2 passed to BindPhoneActivity on
     * code 100003.
     */
    private fun loginWeChatUser(wxId: String, avatarUrl: String, nickName: String) {
        showLoading()
        val params = HashMap<String, Any>().apply {
            put("wxId", wxId)
            put("avatar", avatarUrl)
            put("nickname", nickName)
        }
        HttpManager.getInstance().post(Api.loginWeChat, params, object :
            MyObserver(this@LoginActivity) {
            override fun onError(errorCode: Int, message: String?, body: String?) {
                if (errorCode == 100003) {
                    this@LoginActivity.startActivity<BindPhoneActivity>(
                        "token" to wxId,
                        "loginType" to 2,
                        "avatar" to avatarUrl,
                        "nickname" to nickName,
                        "id" to wxId
                    )
                } else {
                    super.onError(errorCode, message, body)
                }
            }

            override fun success(response: String) {
                hideLoading()
                val payload = gson.fromJson(response, UserBean::class.java)
                fetchUserBasics(payload.data.id.toString())
            }
        })
    }
}
