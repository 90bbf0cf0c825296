/*
 * Shows another user's profile header and a paged two-column grid of their goods, and lets the
 * viewer send a gift or open a private chat with them. The profile owner comes from the "user"
 * intent extra, while the viewer comes from UserStore. The refresh layout drives fetchGoodsList
 * through its refresh and load-more callbacks, with the shared page counter choosing which page to
 * ask for. The chat button branches on the viewer's sex and authType: one path asks the server for
 * unlock status through requestChatOne, which may unlock through requestChatTwo or offer payment,
 * and the other checks a pay config first. The PayBaseActivity callbacks lead back here: a
 * sufficient balance sends the selected gift, and a finished payment of type 3 opens the chat.
 */
package com.garbenor.secret.ui.mine.activity

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.garbenor.secret.R
import com.garbenor.secret.bean.ChatOneBean
import com.garbenor.secret.bean.Goods
import com.garbenor.secret.bean.GoodsListBean
import com.garbenor.secret.bean.PayConfigBean
import com.garbenor.secret.bean.PersionMainBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.BaseBean
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.ParameterizedObserver
import com.garbenor.secret.ui.pub.CertifacationCenterActivity

import app.dialog.DialogHelper
import app.store.UserStore
import app.recharge.PayBaseActivity
import app.ui.adapter2.GoodsListAdapter
import app.ui.image.ImageLoader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

class HerGoodsActivity : PayBaseActivity() {
    /**
     * Page index for the goods request, starting at 1. Refresh resets it, load-more increments it,
     * and a failed request steps it back.
     */
    private var page = 1

    /**
     * The gift that sendGift sends. Its id goes into the request, and the whole object, serialized
     * with Gson, travels as the chat message extra.
     */
    var selectedGoods: Goods? = null

    /**
     * Read lazily from the intent. The cast is to a non-null type, so the extra must be present
     * before first use.
     */
    private val user: PersionMainBean.DataBean.UserDetailVoBean by lazy {
        intent.getSerializableExtra("user") as PersionMainBean.DataBean.UserDetailVoBean
    }

    /**
     * Its data list is filled by fetchGoodsList, and its receiveUserId is set in initView.
     */
    private val adapter = GoodsListAdapter()

    /**
     * Once the balance is reported sufficient, the gift is sent straight away, with no payment
     * dialog.
     */
    override fun onBalanceSufficient(balance: Int) {
        sendGift()
    }

    override fun initView() {
        initTitle("商品列表")
        findViewById<TextView>(R.id.tv_name).text = user.nickname
        // authType 3 shows the verify badge. The same value lets a viewer open chat directly in
        // initListener.
        findViewById<ImageView>(R.id.iv_verify).visibility = if (user.authType == 3) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_gender).setImageResource(if (user.sex == 2) R.drawable.ic_female else R.drawable.ic_male)
        // The chat button is hidden when the viewer and the profile owner have the same sex value.
        if (user.sex == UserStore.userInfo.sex) {
            findViewById<TextView>(R.id.tv_chat).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_age).text = user.ageStr
        ImageLoader.loadImage(this, user.avatar, findViewById(R.id.iv_head), 4)
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 2)

        findViewById<RecyclerView>(R.id.rv_goods).adapter = adapter
        // The adapter takes the receiver id as a string.
        adapter.receiveUserId = user.id.toString()

        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                .setOnRefreshListener(OnRefreshListener {
                    page = 1;
                    fetchGoodsList()
                })
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener(OnLoadMoreListener {
            page++
            fetchGoodsList()
        })
        // autoRefresh fires the refresh listener above, so the first page loads through the same
        // path as pull-to-refresh, with page set to 1.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
    }

    override fun initLayout() {
        setContentView(R.layout.activity_other_goods)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_chat).setOnClickListener {
            // This local shadows the user property: here it is the signed-in viewer, not the
            // profile owner.
            val user = UserStore.userInfo
            if (user.sex == 1) {
                requestChatOne()
            } else {
                if (user.authType == 3) {
                    openChat()
                } else {
                    val params: MutableMap<String, Any> = HashMap()
                    // Pay config type 22 is asked for. A returned value of "2" sends the
                    // unverified viewer toward certification; any other value, including null,
                    // opens chat.
                    params["type"] = 22
                    HttpManager.getInstance().post(Api.Act.payConfig, params, object : ParameterizedObserver<PayConfigBean?>(this) {
                        override fun success(data: BaseBean<PayConfigBean?>?) {
                            val type = data?.data?.value
                            if (type == "2") {
                                // The dialog is declared before it is assigned so that the click
                                // lambda can dismiss the dialog it belongs to.
                                var dialog: Dialog? = null
                                dialog = DialogHelper.showOkDialog(this@HerGoodsActivity, "您未认证，无法发起私聊！", "通过认证后可无限发起", "马上认证，发起私聊") {
                                    dialog?.dismiss()
                                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this@HerGoodsActivity.context, CertifacationCenterActivity::class.java, arrayOf())
                                }
                            } else {
                                openChat()
                            }
                        }
                    })

                }
            }
        }
    }

    /**
     * Both payment callbacks open chat only for pay type 3, the type that requestChatOne's pay
     * buttons use; other pay types do nothing here.
     */
    override fun onPaySuccess() {
        if (getType2() == 3) {
            Toast.makeText(this@HerGoodsActivity, "解锁成功", Toast.LENGTH_SHORT).show()
            openChat()
        }
    }

    override fun onPayFinished() {
        if (getType2() == 3) {
            Toast.makeText(this@HerGoodsActivity, "解锁成功", Toast.LENGTH_SHORT).show()
            openChat()
        }
    }

    /**
     * Posts one unit of selectedGoods from userId to the profile owner, and an empty goodsId when
     * none is selected. On success it sends a RongIM private text message whose extra carries the
     * goods JSON. The send callbacks ignore the result.
     */
    fun sendGift() {
        showLoading()
        val map = HashMap<String, Any>()
        map["sendUserId"] = userId
        map["receiveUserId"] = user.id
        map["goodsId"] = selectedGoods?.id ?: ""
        map["num"] = 1
        HttpManager.getInstance().post(com.garbenor.secret.netUtls.Api.send, map, object : com.garbenor.secret.netUtls.MyObserver(this) {
            override fun success(date: String?) {
                hideLoading()
                Toast.makeText(this@HerGoodsActivity, "赠送成功", Toast.LENGTH_SHORT).show()
                val textObj = TextMessage.obtain("[礼物]")
                // The count is set to 1 before serializing, so the extra matches num 1 in the
                // request.
                selectedGoods?.count = 1
                textObj.extra = Gson().toJson(selectedGoods)
                val message = Message.obtain(user.id.toString(), Conversation.ConversationType.PRIVATE, textObj)
                RongIM.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
                    override fun onAttached(message: Message) {}
                    override fun onSuccess(message: Message) {
                        // 发送成功
                    }

                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                        // 发送失败
                    }
                })
            }
        })
    }

    /**
     * Asks the server to unlock chat with the profile owner and opens the conversation on success.
     */
    fun requestChatTwo() {
        showLoading()
        val map: MutableMap<String, Any> = HashMap()
        map["userId"] = userId
        map["beUserId"] = user.id
        HttpManager.getInstance().post(Api.chatTwoOpt, map, object : com.garbenor.secret.netUtls.MyObserver(this) {
            override fun success(date: String?) {
                hideLoading()
                Toast.makeText(this@HerGoodsActivity, "解锁成功", Toast.LENGTH_SHORT).show()
                openChat()
            }
        })
    }

    /**
     * Decides how chat opens from the ChatOneBean status. If isPaid is 1, chat opens at once.
     * Otherwise, if canNum is above 0, a VIP is unlocked automatically and a non-VIP confirms
     * first. If canNum is 0 or less, a paid-unlock dialog is shown, and the VIP variant also links
     * to the member page. For example, with isPaid 0, canNum 2 and isVip 0, the dialog shows 2
     * between vip_text6 and vip_text7, and confirming calls requestChatTwo.
     */
    private fun requestChatOne() {
        showLoading()
        val map: MutableMap<String, Any> = HashMap()
        map["userId"] = userId
        map["beUserId"] = user.id
        HttpManager.getInstance().post(Api.chatOneOpt, map, object : com.garbenor.secret.netUtls.MyObserver(this) {
            override fun success(data: String?) {
                hideLoading()
                val bean = gson.fromJson(data, ChatOneBean::class.java)
                if (bean.data.isPaid == 1) {
                    openChat()
                } else {
                    if (bean.data.canNum > 0) {
                        if (bean.data.isVip == 1) {
                            dialog = DialogHelper.showTextDialog(this@HerGoodsActivity.context, getString(R.string.free_open_lock))
                            // Users with isVip 1 and free unlocks left see a tip for 3 seconds and are
                            // then unlocked automatically.
                            Handler(Looper.getMainLooper())
                                    .postDelayed(Runnable {
                                        dialog!!.dismiss()
                                        requestChatTwo()
                                    }, 3000)
                        } else {
                            // This confirm dialog states the remaining free-unlock count.
                            dialog = DialogHelper.showOkDialog(this@HerGoodsActivity.context,
                                    getString(R.string.vip_text6) + bean.data.canNum + getString(R.string.vip_text7), "",
                                    getString(R.string.qure_chat)) {
                                requestChatTwo()
                                dialog!!.dismiss()
                            }
                        }
                    } else {
                        if (bean.data.isVip == 1) {
                            dialog = DialogHelper.createDialog(this@HerGoodsActivity, R.layout.dialog_vip_tips)
                            val viewById = DialogHelper.getDecorView(dialog!!)
                            viewById.findViewById<RelativeLayout>(R.id.ll_content_code).setBackgroundResource(R.drawable.dialog_img_title_13)
                            // The span at positions 5 to 8 covers "9.9" in this text; the third
                            // argument is the text size in dip.
                            val spanString = app.init.SpannableBuilder("解锁私聊，9.9开启亲密之旅")
                            spanString.setSize(5, 8, 21)
                            (viewById.findViewById<View>(R.id.tv_pay) as TextView).text = spanString.build()
                            viewById.findViewById<View>(R.id.tv_pay).setOnClickListener {
                                dialog!!.dismiss()
                                // Payment type 3 here matches the type checked in onPayFinished
                                // and onPaySuccess, which open chat after paying.
                                showPayTypeDialog(3, user.id.toString(), 0)
                            }
                            // The VIP layout's second button opens the member page rather than
                            // cancelling.
                            viewById.findViewById<View>(R.id.tv_vip).setOnClickListener {
                                dialog!!.dismiss()
                                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this@HerGoodsActivity, MineMemberActivity::class.java, arrayOf())
                            }
                        } else {
                            // The non-VIP layout is reused as a chat-tips dialog: its title and
                            // body text are replaced and its second button becomes a cancel.
                            dialog = DialogHelper.createDialog(this@HerGoodsActivity, R.layout.dialog_chat_tips)
                            val viewById = DialogHelper.getDecorView(dialog!!)
                            viewById.findViewById<RelativeLayout>(R.id.ll_content_wx).setBackgroundResource(R.drawable.dialog_img_title_12)
                            (viewById.findViewById<View>(R.id.tv_title) as TextView).text = "今日免费次数已用尽"
                            (viewById.findViewById<View>(R.id.tv_wx_no) as TextView).text = "直接充值9.9即可解锁私聊快快行动吧~"
                            val spanString = app.init.SpannableBuilder("解锁私聊，9.9开启亲密之旅")
                            // This is the same size span as in the VIP dialog.
                            spanString.setSize(5, 8, 21)
                            (viewById.findViewById<View>(R.id.tv_pay) as TextView).text = spanString.build()
                            (viewById.findViewById<View>(R.id.tv_vip) as TextView).text = "取消"
                            viewById.findViewById<View>(R.id.tv_pay).setOnClickListener {
                                dialog!!.dismiss()
                                showPayTypeDialog(3, user.id.toString(), 0)
                            }
                            viewById.findViewById<View>(R.id.tv_vip).setOnClickListener {
                                dialog!!.dismiss()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Requests one page of 20 goods of type 2 for the profile owner, using the current page. Only
     * items whose state is 2 reach the adapter.
     */
    private fun fetchGoodsList() {
        val map = HashMap<String, Any>()
        map["userId"] = user.id
        map["type"] = 2
        map["current"] = page
        map["size"] = 20
        HttpManager.getInstance().post(Api.goodsList, map, object : com.garbenor.secret.netUtls.MyObserver(this@HerGoodsActivity) {
            override fun success(date: String?) {
                val goodsListBean = Gson().fromJson(date, GoodsListBean::class.java)
                findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                // Page 1 replaces the list and later pages append to it.
                if (page == 1) adapter.data.clear()
                adapter.data.addAll(goodsListBean.data.filter { it.state == 2 })

                // This checks the whole accumulated list after filtering, not just this page, so
                // the empty view shows only when nothing is left to display at all.
                if (adapter.data.isEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefreshWithNoMoreData()
                    findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                } else {
                    // This checks the raw response before filtering. For example, if page 3
                    // returns 0 items after pages 1 and 2 filled the list, load-more ends with no
                    // more data and the list stays. A page whose items are all filtered out still
                    // counts as having more.
                    if (goodsListBean.data.isEmpty()) {
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
                    } else {
                        if (page == 1) {
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }

            // The matching animation ends as failed and page steps back, so a retry asks for the
            // same page again. For example, if the load-more from 2 to 3 fails, page returns to 2,
            // and the next load-more requests 3 again.
            override fun onError(code: Int, msg: String?, url: String?) {
                super.onError(code, msg, url)

                if (page == 1) {
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore(false)
                }
                page--
            }
        })
    }

    /**
     * Opens a RongIM private conversation, with the profile owner's id as the target and their
     * nickname as the title.
     */
    fun openChat() {
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, user.id.toString(),
                user.nickname)
    }
}
