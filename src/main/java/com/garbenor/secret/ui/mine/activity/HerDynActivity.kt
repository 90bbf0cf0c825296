/*
 * Shows another user's name, gender icon, age and avatar from the "user" extra, with their
 * activity feed below in a UserActiveFragment keyed by that user's id. The chat button decides
 * whether a private RongIM conversation opens at once or first needs certification, an unlock or a
 * payment. For a viewer whose sex is 1, chatOneOpt reports the paid state and the remaining quota.
 * That report leads to the chat, to a free-use dialog that calls unlockChatTwo, or to payment
 * through PayBaseActivity. Other viewers open the chat directly when authType is 3; otherwise the
 * payConfig result decides. onBalanceSufficient runs the unlock stored in pendingAction.
 */
package com.garbenor.secret.ui.mine.activity

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.dialog.DialogHelper
import app.init.SpannableBuilder
import app.mine.fragment.UserActiveFragment
import app.recharge.PayBaseActivity
import app.store.UserStore
import app.ui.image.ImageLoader
import com.garbenor.secret.R
import com.garbenor.secret.R.id
import com.garbenor.secret.bean.ChatOneBean
import com.garbenor.secret.bean.PayConfigBean
import com.garbenor.secret.bean.PersionMainBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.BaseBean
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.netUtls.ParameterizedObserver
import com.garbenor.secret.ui.pub.CertifacationCenterActivity
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import org.jetbrains.anko.startActivity

/**
 * 查看TA动态
 */
class HerDynActivity : PayBaseActivity() {
    /**
     * The extra must be present and of this exact type, or the cast throws on first access, which
     * happens in initView.
     */
    private val user by lazy { intent.getSerializableExtra("user") as PersionMainBean.DataBean.UserDetailVoBean }
    private var pendingAction: Int = 0 // 0=无, 2=chatThree(私聊)

    override fun initView() {
        setTitleText("TA的动态")
        findViewById<TextView>(id.tv_name).text = user.nickname
        // Any sex value other than 2 gets the second icon.
        findViewById<ImageView>(id.iv_gender).setImageResource(
            if (user.sex==2) R.mipmap.ic_nv_male
            else R.mipmap.ic_nv_feile
        )
        (findViewById<TextView>(id.tv_age)).text = user.ageStr
        findViewById<RelativeLayout>(id.rl_info).visibility = View.VISIBLE
        ImageLoader.load(this,user.avatar,findViewById<ImageView>(R.id.iv_head),4)
        // When both users have the same sex, the chat button is hidden, so the listener below
        // never runs for them.
        if(user.sex==UserStore.getUserInfo().sex){//如果性别相同
            findViewById<TextView>(R.id.tv_chat).visibility = View.GONE
        }
        val bundle = Bundle()
        bundle.putInt("id",user.id)
        val fragment = UserActiveFragment()
        fragment.arguments=bundle
        replaceFragment(fragment,id.fmcv_content)
    }

    override fun setLayout() {
        setContentView(R.layout.activity_her_dyn)
    }

    override fun initListeners() {
        findViewById<TextView>(id.tv_chat).setOnClickListener{
            val userInfo=UserStore.getUserInfo()
            // Sex 1 goes through the chat-one quota check; every other value is gated on authType
            // instead.
            if(userInfo.sex==1){
                unlockChatOne()
            }else{
                if (userInfo.authType==3) {
                    //已认证则直接打开对话框
                    openConversation()
                } else {
                    var map = HashMap<String, Any>()
                    map["type"] = 22
                    // Only the exact string "2" blocks the chat; a missing bean, data or value, or
                    // any other value, opens the conversation.
                    HttpManager.getInstance().post(Api.Act.payConfig, map, object : ParameterizedObserver<PayConfigBean>(this@HerDynActivity) {
                        override fun success(bean: BaseBean<PayConfigBean>?) {
                            var value = bean?.data?.value
                            if (value == "2") {
                                // The variable is declared before it is assigned so that the click
                                // listener's closure can dismiss the very dialog it belongs to.
                                var dialog: Dialog? = null
                                dialog = DialogHelper.showOkDialog(
                                    this@HerDynActivity, "您未认证，无法发起私聊！",
                                    "通过认证后可无限发起",
                                    "马上认证，发起私聊", View.OnClickListener {
                                        dialog?.dismiss()
                                        mContext.startActivity<CertifacationCenterActivity>()

                                    },
                                )
                            } else {
                                openConversation()
                            }
                        }
                    })

                }

            }
        }
    }


    /**
     * The only caller is onBalanceSufficient, when pendingAction is 2.
     */
    private fun unlockChatThree(){
        showLoading()
        val map = HashMap<String, Any>()
        // userId comes from the base class and identifies the viewer; beUserId is the profile
        // being viewed.
        map["userId"] = userId
        map["beUserId"] = user.id
        HttpManager.getInstance().post(Api.chatThreeOpt, map, object : MyObserver(this) {
            override fun success(result: String) {
                hideLoading()
                Toast.makeText(this@HerDynActivity,"解锁成功",Toast.LENGTH_SHORT).show()
                openConversation()
            }
        })
    }

    /**
     * Sends the same userId and beUserId pair to chatTwoOpt; both free-quota branches of
     * unlockChatOne end here.
     */
    private fun unlockChatTwo(){
        showLoading()
        val map = HashMap<String, Any>()
        map["userId"] = userId
        map["beUserId"] = user.id
        HttpManager.getInstance().post(Api.chatTwoOpt, map, object : MyObserver(this) {
            override fun success(result: String) {
                hideLoading()
                Toast.makeText(this@HerDynActivity,"解锁成功",Toast.LENGTH_SHORT).show()
                openConversation()
            }
        })
    }

    private fun unlockChatOne(){
        showLoading()
        val map = HashMap<String, Any>()
        map["userId"] = userId
        map["beUserId"] = user.id
        HttpManager.getInstance().post(Api.chatOneOpt, map, object : MyObserver(this) {
            override fun success(result: String) {
                hideLoading()
                // The parsed flags are checked in order: isPaid 1 opens the chat, otherwise canNum
                // above 0 offers a free use, otherwise a payment dialog appears.
                val bean = gson.fromJson(result, ChatOneBean::class.java)
                if(bean.data.isPaid==1){
                    openConversation()
                }else {
                    if (bean.data.canNum > 0) {
                        if (bean.data.isVip == 1) {
                            val content = getString(R.string.free_open_lock)
                            dialog = DialogHelper.showTextDialog(mContext, content)
                            // VIP users with quota need no tap: the text dialog shows for 3000 ms,
                            // then it is dismissed and the unlock runs. dialog is a shared field,
                            // so the !! relies on it still holding this dialog when the delay
                            // ends.
                            Handler(Looper.getMainLooper()).postDelayed({
                                dialog!!.dismiss()
                                unlockChatTwo()
                            }, 3000)

                        } else {
                            // The remaining count sits between the two strings; for example,
                            // canNum 3 gives try_use_one + "3" + times.
                            val content = getString(R.string.try_use_one) + bean.data.canNum + getString(R.string.times)
                            val button = getString(R.string.qure_chat)
                            dialog = DialogHelper.showSingleOkDialog(
                                mContext, content, button, View.OnClickListener {
                                    // Non-VIP users with quota must confirm with the button before
                                    // the unlock request is sent.
                                    unlockChatTwo()
                                    dialog!!.dismiss()
                                })
                        }

                    } else {
                        // With no quota left, both branches offer the same payment through
                        // showPayTypeDialog(3, user id, 0). Only VIP users also get a link to the
                        // member page.
                        if (bean.data.isVip == 1) {
                            // The VIP dialog uses dialog_vip_one with its own background; tv_pay
                            // starts payment and tv_vip opens MineMemberActivity.
                            dialog = DialogHelper.createDialog(this@HerDynActivity, R.layout.dialog_vip_one)
                            var view = DialogHelper.getDecorView(dialog!!)
                            view.findViewById<RelativeLayout>(R.id.ll_content_code)
                                .setBackgroundResource(R.mipmap.ic_f_pay_bg)
                            val tv_pay = view.findViewById<TextView>(R.id.tv_pay)

                            tv_pay.text=SpannableBuilder.of("解锁私聊，9.9开启亲密之旅").setSize(
                                5,8,21
                            ).build()
                            view.findViewById<TextView>(R.id.tv_pay).setOnClickListener {//点击支付
                                dialog!!.dismiss()
                                showPayTypeDialog(3, user.id.toString(), 0);
                            }

                            view.findViewById<TextView>(R.id.tv_vip).setOnClickListener {
                                dialog!!.dismiss()
                                //跳转去会员页面
                                this@HerDynActivity.startActivity<MineMemberActivity>()
                            }
                        } else {
                            // The non-VIP dialog reuses dialog_vip_two with its title and body
                            // texts replaced. Its tv_vip is relabeled "取消" and only closes the
                            // dialog.
                            dialog = DialogHelper.createDialog(this@HerDynActivity, R.layout.dialog_vip_two)
                            var view = DialogHelper.getDecorView(dialog!!)
                            view.findViewById<RelativeLayout>(R.id.ll_content_wx).setBackgroundResource(R.mipmap.ic_f_vip_bg)
                            view.findViewById<TextView>(R.id.tv_title).text = "今日免费次数已用尽"
                            view.findViewById<TextView>(R.id.tv_wx_no).text="直接充值9.9即可解锁私聊快快行动吧~"
                            val tv_pay = view.findViewById<TextView>(R.id.tv_pay)
                            tv_pay.text=SpannableBuilder.of("解锁私聊，9.9开启亲密之旅").setSize(
                                5,8,21
                            ).build()
                            view.findViewById<TextView>(R.id.tv_vip).text="取消"
                            view.findViewById<TextView>(R.id.tv_pay).setOnClickListener {
                                //点击充值
                                dialog!!.dismiss()
                                showPayTypeDialog(3, user.id.toString(), 0);
                            }
                            view.findViewById<TextView>(R.id.tv_vip).setOnClickListener{
                                dialog!!.dismiss()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 打开会话页面
     */
    private fun openConversation() {
        // The profile's numeric id is passed as a string for the conversation target, and the
        // nickname is passed as the title.
        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE,user.id.toString(),user.nickname)
    }

    override fun onBalanceSufficient(currentBalance: Int) {
        // The base handler runs first. pendingAction is then reset to 0, so a later balance
        // callback does not repeat the same unlock.
        super.onBalanceSufficient(currentBalance)
        when (pendingAction) {
            2 -> unlockChatThree()
        }
        pendingAction = 0
    }

}
