/*
 * Gives activities an Alipay checkout flow. startPay runs the SDK payment call on a new thread and
 * posts the result map to a Handler, which then calls the onPaySuccess hook or shows a cancel
 * toast. A second branch of the same Handler turns an auth result map into a dialog through
 * showInfo and showDialog, and subclasses may override either one.
 */
package app.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import app.ui.pay.AuthResult
import app.ui.pay.PayResult
import com.alipay.sdk.app.PayTask
import androidx.appcompat.app.AlertDialog
import app.init.ToastManager

abstract class BaseActivity2 : BaseActivity3() {

    private val payWhat = 1
    private val authWhat = 2

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                payWhat -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String?,String?>)
                    val resultInfo = payResult.result // 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    when {
                        TextUtils.equals(resultStatus, "9000") -> {
                            // 判断resultStatus 为9000则代表支付成功
                            onPaySuccess()
                        }
                        else -> {
                            ToastManager.getInstance(mContext).show("支付取消")
                        }
                    }
                }
                authWhat -> {
                    @Suppress("UNCHECKED_CAST")
                    val authResult = AuthResult(msg.obj as Map<String?,String?>, true)
                    val resultStatus = authResult.resultStatus

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    when {
                        // Both the status and the result code must match. A null in either makes
                        // TextUtils.equals false, so the failure dialog is shown.
                        TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                            authResult.resultCode, "200"
                        ) -> {
                            showInfo(
                                mContext,"auth success 认证成功" + authResult
                            )
                        }
                        else -> {
                            // 其他状态值则为授权失败
                            showInfo(
                                mContext, "auth failed 认证失败" + authResult
                            )
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    open fun showInfo(ctx: Context,info: String) {
        showDialog(ctx, info, null)
    }

    open fun startPay(payInfo:String){
        val payRunnable = Runnable { // 构造PayTask 对象
            // This runs on the worker thread. The cast needs mContext to be a BaseActivity3
            // instance, or it throws here and not on the handler's thread.
            val alipay = PayTask(mContext as BaseActivity3)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(payInfo, true)
            val msg = Message()
            msg.what = payWhat
            msg.obj = result
            // The result map is handed back to the handler, so onPaySuccess and the toast run on
            // the handler's thread and not on this worker thread.
            handler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    open fun showDialog(ctx: Context, info: String, listener: DialogInterface.OnDismissListener?) {
        val builder = AlertDialog.Builder(ctx)
        builder.setMessage(info);
        // A null click listener still closes the dialog, so the dismiss listener, which may be
        // null, fires after the confirm button is pressed.
        builder.setPositiveButton("确认",null);
        builder.setOnDismissListener(listener);
        builder.show()
    }

    /**
     * Pays the order through Alipay; the result comes back as onPaySuccess or a cancel toast.
     */
    open fun payByAlipay(orderInfo: String) {
        startPay(orderInfo)
    }

    open fun onPaySuccess(){}
}
