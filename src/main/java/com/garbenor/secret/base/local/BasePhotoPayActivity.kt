/*
 * Gives a photo-picking activity base a coin payment and recharge flow for subclasses to extend. A
 * payment starts at showConfirmPayDialog. Its OK button makes checkBalance fetch the user's basics
 * and store them in UserStore, then either call the payWithBalance hook or offer a recharge. A
 * recharge goes from the amount list to the payment-method dialog to createRechargeOrder, which
 * passes the server's order to Alipay on a worker thread or to WXPayEntryActivity. Alipay results
 * come back to the main thread through payHandler and end in onPaySuccess. An event with code
 * 11000 triggers refreshUserInfo and onRechargeComplete.
 */
package com.garbenor.secret.base.local

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogHelper
import app.photo.pick.PhotoPickActivity
import app.store.UserStore
import app.ui.adapter2.MoneyAdapter
import com.alipay.sdk.app.PayTask
import com.garbenor.secret.R
import com.garbenor.secret.bean.AlipayBean
import com.garbenor.secret.bean.UserBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import app.init.ToastManager
import app.base.EventMessage
import app.ui.pay.AuthResult
import app.ui.pay.PayResult

/**
 * 带觅币支付与充值流程的基础界面
 */
open class BasePhotoPayActivity : PhotoPickActivity(), IWXAPIEventHandler {
    /**
     * Used as Message.what values, so payHandler can tell a payment result from an authorization
     * result in the result map it is sent.
     */
    private val payFlag = 1
    private val authFlag = 2

    /**
     * Holds the confirm-payment or insufficient-balance dialog that is showing, so that its own
     * click listener can dismiss it; each show call overwrites it.
     */
    var payDialog: Dialog? = null

    override fun initData() {}
    override fun initView() {}
    override fun initListener() {}
    override fun onReq(baseReq: BaseReq?) {}
    override fun onResp(baseResp: BaseResp?) {}

    /**
     * Any event with code 11000 makes the stored user info be fetched again, then calls the
     * subclass hook; the fetch is asynchronous, so the hook runs before the new data is saved.
     */
    override fun onEventMainThread(event: EventMessage?) {
        super.onEventMainThread(event)
        if (event!!.getCode() == 11000) {//收到该事件后 重新确认一次信息
            refreshUserInfo(userId)
            onRechargeComplete()
        }
    }

    /**
     * Empty hook for subclasses; called on every code-11000 event.
     */
    protected open fun onRechargeComplete() {

    }

    /**
     * The amount is shown as the dialog text with the coin suffix, so 30 reads as 30觅币; the
     * balance check runs on OK, before the dialog is dismissed.
     */
    protected open fun showConfirmPayDialog(money: Int) {
        prepareDialog()
        payDialog = createOnlyOkDialog(mContext, money.toString() + "觅币",
            "确认支付", View.OnClickListener {
                checkBalance(userId, money)
                payDialog!!.dismiss()
            })

    }

    /**
     * Posts the same getUserBasics request as checkBalance, but only saves the result and makes no
     * payment decision.
     */
    protected open fun refreshUserInfo(userId: String) {
        showCustomProgress()
        val map = HashMap<String, Any>()
        map["userId"] = userId
        HttpManager.getInstance().post(Api.getUserBasics, map, object : MyObserver(mContext) {
            override fun success(data: String?) {
                dismissCustomProgress()
                val userBean = gson.fromJson(data, UserBean::class.java)
                // The parsed user is marked as registered before it is written to UserStore, so
                // the stored copy always carries register set to true.
                userBean.data.register = true
                UserStore.instance.saveUserInfo(userBean.data)
                dismissCustomProgress()
            }
        })
    }

    /**
     * 开始支付宝 支付
     */
    protected open fun startAlipay(orderInfo: String?) {
        // payV2 blocks until the Alipay flow returns, so it runs on a new thread; the result map
        // is handed to payHandler, which runs on the main thread.
        val runnable = Runnable {
            val alipay = PayTask(this@BasePhotoPayActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = payFlag
            msg.obj = result
            payHandler.sendMessage(msg)

        };
        val thread = Thread(runnable)
        thread.start()
    }

    /**
     * Empty hook: subclasses do the real coin payment here once checkBalance finds the balance
     * sufficient.
     */
    protected open fun payWithBalance(priceNum: Int) {

    }

    /**
     * Default success handling only refreshes the stored user info, for example the new balance.
     */
    protected open fun onPaySuccess() {
        refreshUserInfo(userId)

    }

    /**
     * The dialog's confirm button leads straight into the recharge amount list.
     */
    protected fun showInsufficientBalanceDialog() {
        payDialog = DialogHelper.showSexDialog(true, this,
            "您的觅币不足\n请您充值后再完成支付！", View.OnClickListener {
                showRechargeDialog()
                payDialog!!.dismiss()
            })
    }

    /**
     * 充值觅币
     */
    fun showRechargeDialog() {
        // Builds the amount list with MoneyAdapter; choosing a row closes this dialog and opens
        // the payment-method dialog.
        var dialog = DialogHelper.createDialog(mContext, R.layout.dialog_recharge_list)

        val view = DialogHelper.getDecorView(dialog)
        view.findViewById<View>(R.id.view_close_recharge).setOnClickListener {
            dialog.dismiss()
        }
        val recyRecharge = view.findViewById<RecyclerView>(R.id.recy_recharge)
        recyRecharge.layoutManager = LinearLayoutManager(mContext)
        val adapter = MoneyAdapter()
        view.findViewById<RecyclerView>(R.id.recy_recharge).adapter = adapter
        adapter.setOnItemClickListener { itemView, position ->
            dialog.dismiss()
            // The adapter position is shifted to be 1-based, so the first row opens
            // showPaymentMethodDialog(1), which reads prices[0] back and sends type 1 to the
            // server.
            showPaymentMethodDialog(position + 1)
        }
    }

    /**
     * Expects a 1-based position into MoneyAdapter.prices; position 0 would index -1.
     */
    protected fun showPaymentMethodDialog(position: Int) {
        // Starts at 1 to match the Alipay row, which is preselected just below; the two row
        // listeners switch it between 1 and 2 and keep exactly one row selected.
        var payType = 1
        var dialog = DialogHelper.createDialog(mContext, R.layout.dialog_recharge_money)

        val view = DialogHelper.getDecorView(dialog)

        val tvMoneyNum = view.findViewById<TextView>(R.id.tv_money_num)
        // The price is cut to a whole number and given a fixed .00 suffix, so a price of 30 shows
        // as ¥ 30.00 and any fraction is dropped.
        tvMoneyNum.setText("¥ " + MoneyAdapter.prices.get(position - 1).toInt() + ".00")

        //支付宝支付
        view.findViewById<View>(R.id.view_select_alipay).isSelected = true
        view.findViewById<View>(R.id.view_select_alipay).setOnClickListener {
            payType = 1
            view.findViewById<View>(R.id.view_select_alipay).isSelected = true
            view.findViewById<View>(R.id.view_select_vx).isSelected = false
        }
        view.findViewById<View>(R.id.view_select_vx).setOnClickListener {
            payType = 2
            view.findViewById<View>(R.id.view_select_alipay).isSelected = false
            view.findViewById<View>(R.id.view_select_vx).isSelected = true
        }

        view.findViewById<ImageView>(R.id.iv_close_right_money).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.view_close).setOnClickListener {
            dialog.dismiss()
        }
        val tvOk = view.findViewById<TextView>(R.id.tv_ok_sex)
        tvOk.setOnClickListener {
            // Sends the 1-based position as the order type along with the currently selected
            // payType.
            createRechargeOrder(position, payType)
            dialog.dismiss()
        }


    }

    //支付前使用的 确认币数量的弹框
    protected fun createOnlyOkDialog(
        context: Context, content: String,
        okStr: String, lisener: View.OnClickListener
    ): Dialog {
        // Reuses the shared two-button dialog, recolors its content text gray and relabels its OK
        // button, so the listener passed in fires on that button.
        val dialog = DialogHelper.showSexDialog(true, context, content, lisener)
        val window = dialog.window
        val decorView = window!!.decorView
        decorView.findViewById<TextView>(R.id.tv_content_sex)
            .setTextColor(androidx.core.content.ContextCompat.getColor(mContext, R.color.color_content_gray))
        val tvOk = decorView.findViewById<TextView>(R.id.tv_ok_sex)
        tvOk.text = okStr

        return dialog
    }

    /**
     * The server's response is parsed as AlipayBean for both payment types; only orderInfo is used
     * for Alipay, while the whole data object goes to WXPayEntryActivity.
     */
    private fun createRechargeOrder(type: Int, payType: Int) {
        showCustomProgress()
        val map = HashMap<String, Any>()
        map["userId"] = userId
        map["type"] = type
        // 1 支付宝 2微信
        map["payType"] = payType
        HttpManager.getInstance().post(
            Api.rechargeOrder,
            map,
            object : MyObserver(this) {
                override fun success(data: String?) {
                    val alipayBean = gson.fromJson(data, AlipayBean::class.java)
                    // Any payType other than 1 is routed to the WeChat path.
                    if (payType == 1) {
                        startAlipay(alipayBean.data.orderInfo)
                    } else {
                        WXPayEntryActivity.to(
                            mContext,
                            1,
                            alipayBean.data
                        )
                    }
                    dismissCustomProgress()
                }
            })
    }


    /**
     * Shows a plain message with no dismiss callback.
     */
    open fun showMessage(ctx: Context, info: String) {
        showMessageDialog(ctx, info, null)
    }

    /**
     * The positive button has no listener of its own and only closes the dialog; listener may be
     * null.
     */
    open fun showMessageDialog(
        ctx: Context,
        info: String,
        listener: DialogInterface.OnDismissListener?
    ) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(ctx)
        builder.setMessage(info)
        builder.setPositiveButton("确认", null)
        builder.setOnDismissListener(listener)
        builder.show()
    }


    /**
     * Created during construction, so it is tied to the main looper and handleMessage runs on the
     * UI thread.
     */
    @SuppressLint("HandlerLeak")
    private val payHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Status 9000 leads to onPaySuccess; every other status shows the same cancelled
                // toast, with no separate failure case.
                payFlag -> {
                    val payResult =
                        PayResult(msg.obj as Map<String?, String?>)

                    val resultInfo = payResult.result

                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess()
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        ToastManager.getInstance(mContext).show(
                            "支付取消"
                        )
                    }
                }
                // Succeeds only when both the status and the result code match; the whole
                // AuthResult is appended to the message in both cases.
                authFlag -> {
                    val authResult =
                        AuthResult(msg.obj as Map<String?, String?>, true)
                    val resultStatus = authResult.resultStatus

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000")
                        && TextUtils.equals(authResult.resultCode, "200")
                    ) {
                        showMessage(
                            this@BasePhotoPayActivity,
                            "auth success 认证成功$authResult"
                        )
                    } else {
                        // 其他状态值则为授权失败
                        showMessage(
                            this@BasePhotoPayActivity,
                            "auth failed 认证失败$authResult"
                        )
                    }
                }
            }
        }
    }


    /**
     * 检查当前余额是否足够支付 金额单位为 觅币
     */
    private fun checkBalance(userId: String, money: Int) {
        // The progress indicator is dismissed as soon as a response arrives, before the balance
        // decision.
        showCustomProgress()
        val map = HashMap<String, Any>()
        map["userId"] = userId
        HttpManager.getInstance().post(Api.getUserBasics, map, object : MyObserver(this) {
            override fun success(data: String?) {
                dismissCustomProgress()
                val userBean = gson.fromJson(data, UserBean::class.java)
                userBean.data.register = true
                UserStore.instance.saveUserInfo(userBean.data)
                // The comparison is inclusive: with a balance of 30 and a price of 30,
                // payWithBalance runs; with a balance of 29, the recharge prompt opens.
                if (userBean.data.balance >= money) {
                    payWithBalance(money)
                } else {
                    //显示余额不足的弹框 并引导充值
                    showInsufficientBalanceDialog()
                }
            }
        })


    }
}
