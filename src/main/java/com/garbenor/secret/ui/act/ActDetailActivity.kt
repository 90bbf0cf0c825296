/*
 * Shows one activity post in detail and lets the viewer like it, open a private chat, manage or
 * report it, and pay to unlock a chat. The post arrives as a serialized `ActBean` in the intent
 * and is drawn at once by `bindViews`. `fetchActDetails` then replaces it with the server copy,
 * redraws it and fills the like, join and comment lists. The chat button gates access by the
 * viewer's auth type, sex, paid state, free count and VIP flag, and may end in an Alipay or WeChat
 * payment. Dialogs from the gating flow are kept in `currentDialog` so their delayed or click
 * callbacks can dismiss them.
 */
package com.garbenor.secret.ui.act

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.garbenor.secret.R
import com.garbenor.secret.bean.ActBean
import com.garbenor.secret.bean.ActDetailsBean
import com.garbenor.secret.bean.AlipayBean
import com.garbenor.secret.bean.ChatOneBean
import com.garbenor.secret.bean.PayConfigBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.BaseBean
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.netUtls.ParameterizedObserver
import com.garbenor.secret.ui.mine.activity.MineMemberActivity
import com.garbenor.secret.ui.mine.activity.ReportActivity
import com.garbenor.secret.ui.mine.activity.UserMainActivity
import com.garbenor.secret.ui.pub.CertifacationCenterActivity
import com.garbenor.secret.wxapi.WXPayEntryActivity
import app.photo.pick.PhotoPickActivity
import app.ui.TimeFormatter
import app.ui.SpanTextBuilder
import app.ui.list.ActUserAdapter
import app.ui.list.ActUserAdapter2
import app.ui.list.MediaAdapter
import app.ui.list.UserAdapter
import app.dialog.DialogHelper
import app.store.UserStore
import app.init.SpannableBuilder
import app.base.BaseActivity3
import app.base.BaseItemAdapter
import app.ui.pay.PayResult
import app.ui.image.ImageLoader
import app.init.ToastManager
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import org.jetbrains.anko.startActivity

class ActDetailActivity : PhotoPickActivity() {

    /**
     * Set from the intent in `initView` and replaced by each successful `fetchActDetails`; every
     * listener reads whatever copy is current when it runs, so it must be set before any of them
     * fires.
     */
    private lateinit var act: ActBean
    /**
     * Likes, shown in a horizontal row; refilled only by `fetchActDetails`.
     */
    private val zanAdapter = UserAdapter()
    /**
     * Join entries; tapping one deletes it with the comment flag false and then reloads the
     * details.
     */
    private val addAdapter = ActUserAdapter()
    /**
     * Comment entries; `bindViews` passes the post type to it through `onPositionChanged`, and a
     * click deletes with the comment flag true and then reloads.
     */
    private val commentAdapter = ActUserAdapter2(1)
    /**
     * Holds the most recent dialog stored by `showDialogView`; callbacks dismiss through it with
     * `!!`, so they act on whatever dialog is stored when they run, not necessarily the one they
     * were built with.
     */
    var currentDialog: Dialog? = null
        private set

    override fun initLayout() {
        setContentView(R.layout.activity_act_details)
    }

    override fun initView() {
        setTitle("动态详情")
        // Read before any view binding, because `bindViews`, `fetchActDetails` and every click
        // handler dereference `act`.
        act = intent.getSerializableExtra("act") as ActBean
        leftIcon().setImageResource(R.mipmap.icon_act_gd)

        // Image grid, three columns; its adapter is created and attached in `bindViews`, not here.
        findViewById<RecyclerView>(R.id.recycler_view_img).run {
            layoutManager = GridLayoutManager(this@ActDetailActivity, 3)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false

        }
        findViewById<RecyclerView>(R.id.recy_zan).run {
            layoutManager = LinearLayoutManager(this@ActDetailActivity, RecyclerView.HORIZONTAL, false)
            adapter = zanAdapter
        }

        findViewById<RecyclerView>(R.id.recy_add).run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@ActDetailActivity)
            adapter = addAdapter
            addAdapter.setItemListener {
                // After the delete call completes, the whole detail is fetched again so counts and
                // lists stay in step with the server.
                act.delCommentJoin(it.realId, false, this@ActDetailActivity) {
                    fetchActDetails()
                }
            }
        }
        findViewById<RecyclerView>(R.id.recy_comment).run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@ActDetailActivity)
            adapter = commentAdapter
            commentAdapter.setClickListener {
                act.delCommentJoin(it.realId, true, this@ActDetailActivity) {
                    fetchActDetails()
                }
            }
        }
        // Opens the poster's profile using the poster's id and sex from the current `act`.
        findViewById<ImageView>(R.id.iv_head).setOnClickListener { UserMainActivity.companion.openProfile(act.userId, act.sex, this) }
        // The intent copy is drawn immediately below while this request is in flight; when it
        // succeeds the server copy overwrites it.
        fetchActDetails()
        bindViews()

    }

    override fun initListener() {
        leftIcon().setOnClickListener { showMoreMenu() }
        // Toggling the like goes through `priseOrNot`, then a full reload refreshes the icon and
        // count rather than updating them locally.
        findViewById<TextView>(R.id.tv_praised_count).setOnClickListener {
            act.priseOrNot(this) {
                fetchActDetails()
            }
        }

        findViewById<TextView>(R.id.tv_chat).setOnClickListener {
            // Viewers with auth type 3 chat with no further checks.
            if (UserStore.getUserInfo().authType == 3) {
                startPrivateChat()
            } else if (UserStore.getUserInfo().sex == 2) {
                val map = HashMap<String, Any>()
                map["type"] = 22
                HttpManager.getInstance().post(Api.Act.payConfig, map, object : ParameterizedObserver<PayConfigBean>(this) {
                    override fun success(bean: BaseBean<PayConfigBean>?) {
                        if (bean?.data?.value == "2") {
                            var authDialog: Dialog? = null
                            // The dialog variable is declared first so the click lambda can
                            // dismiss the dialog it belongs to.
                            authDialog = DialogHelper.showOkDialog(this@ActDetailActivity, "您未认证，无法发起私聊！", "通过认证后可无限发起", "马上认证，发起私聊"
                            ) { v -> authDialog?.dismiss(); mContext.startActivity<CertifacationCenterActivity>() }
                        } else {
                            startPrivateChat()
                        }
                    }

                })
            } else {
                // Everyone else goes through the paid/free unlock check in `fetchChatOneInfo`.
                fetchChatOneInfo()
            }
        }
    }

    fun startPrivateChat() {
        // The poster's id is turned into a string because RongIM identifies the private
        // conversation target by string id.
        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE,
            act.userId.toString(), act.nickname)
    }

    /**
     * Shows the success toast and opens the chat; called from `payHandler` after an Alipay result
     * of "9000".
     */
    fun showUnlockSuccess() {
        val toast = Toast.makeText(this, "解锁成功", Toast.LENGTH_SHORT)
        toast.show()
        startPrivateChat()
    }

    private fun bindViews() {
        // Chat is made visible first and then hidden again below for the owner, or for a viewer of
        // the same sex as the poster.
        findViewById<TextView>(R.id.tv_chat).visibility = View.VISIBLE
        // Only the owner sees the like, join and comment lists; `fetchActDetails` may later set
        // the like container visible again from list contents.
        if (act.userId == UserStore.getUserInfo().id) {
            findViewById<RecyclerView>(R.id.recy_zan).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recy_add).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recy_comment).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.linear_praise).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_chat).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recy_zan).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recy_add).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recy_comment).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.linear_praise).visibility = View.GONE
            if (act.sex == UserStore.getUserInfo().sex) {
                findViewById<TextView>(R.id.tv_chat).visibility = View.GONE
            }
        }
        commentAdapter.onPositionChanged(act.type)
        // Type 2 posts hide the activity block; every other type shows it.
        if (act.type == 2) {
            findViewById<LinearLayout>(R.id.linear_act).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linear_act).visibility = View.VISIBLE
        }
        ImageLoader.loadRoundImage(mContext, act.avatar, findViewById(R.id.iv_head), 4)
        findViewById<TextView>(R.id.tv_name).text = act.nickname

        findViewById<ImageView>(R.id.iv_gender).setImageResource(if (act.sex === 1) R.mipmap.man else R.mipmap.women)
        findViewById<TextView>(R.id.tv_add_time).text = TimeFormatter.formatTime("yyyy-MM-dd HH:mm", act.addTime)
        // Tag titles joined with "、", e.g. titles A and B give "A、B"; an empty tag list gives just
        // the prefix.
        val s = act.activeTags.joinToString(transform = { it.title }, separator = "、")
        findViewById<TextView>(R.id.tv_tags).text = "标签：$s"

        // Bold covers the first five characters of the combined text.
        findViewById<TextView>(R.id.tv_act_type).text = SpanTextBuilder(this@ActDetailActivity.getString(R.string.activity_type) + act.getTitleTypeStr())
            .apply { setBold(0, 5, true) }
            .build()
        findViewById<TextView>(R.id.tv_plan_time).text = SpanTextBuilder(getString(R.string.input_act_plan_time) + "：" + TimeFormatter.formatTime("yyyy-MM-dd", act.planTime) + " " + act.timeType)
            .apply { setBold(0, 5, true) }
            .build()
        findViewById<TextView>(R.id.tv_city).text = "城市：" + act.provinceName + act.cityName
        findViewById<TextView>(R.id.tv_address).text = SpanTextBuilder(getString(R.string.input_act_address) + "：" + act.address)
            .apply { setBold(0, 2, true) }
            .build()
        // Hidden when the address is null or empty, though its text was still set above.
        findViewById<TextView>(R.id.tv_address).visibility = if (act.address.isNullOrEmpty()) View.GONE else View.VISIBLE


        findViewById<TextView>(R.id.tv_content).text = act.introduce
        findViewById<TextView>(R.id.tv_label).text = (if (act.sex == 1) "男神" else "女神")
        findViewById<TextView>(R.id.tv_vip).visibility = (if (act.isVip == 2) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.tv_people).visibility = (if (act.authType == 3) View.VISIBLE else View.GONE)

        // A new adapter is built on each bind, so a reload replaces the image list instead of
        // appending to it.
        val adapter = MediaAdapter()
        val aset = findViewById<RecyclerView>(R.id.recycler_view_img)
        val adapter1 = adapter
        adapter1.data.clear()

        // Splits the comma-separated URLs and drops empty pieces, e.g. "a.jpg,,b.jpg" gives two
        // items; a null string gives an empty grid.
        adapter1.data.addAll(act.imageUrlStr?.split(",")?.filterNot { TextUtils.isEmpty(it) } ?: emptyList())
        aset.adapter = adapter
        adapter1.setOnItemClickListener(object : BaseItemAdapter.OnItemClickListener {
            override fun onItemClick(holder: View?, position: Int) {
                // The viewer receives the raw comma-separated string and the tapped position, not
                // the filtered list.
                ImageUpLookActivity.start(this@ActDetailActivity, act.imageUrlStr, position, false)
            }
        })
        // `isPraise` 2 picks the liked icon; any other value picks the unliked one.
        if (act.isPraise == 2) {
            findViewById<TextView>(R.id.tv_praised_count).setCompoundDrawablesWithIntrinsicBounds(
                null,
                this@ActDetailActivity.resources.getDrawable(R.mipmap.icon_zan_2),
                null, null
            )
        } else {
            findViewById<TextView>(R.id.tv_praised_count).setCompoundDrawablesWithIntrinsicBounds(
                null,
                this@ActDetailActivity.resources.getDrawable(R.mipmap.icon_zan_1),
                null, null
            )

        }
        findViewById<TextView>(R.id.tv_praised_count).text = act.praiseNum.toString()
    }

    private fun fetchChatOneInfo() {
        showLoading()
        val params = HashMap<String, Any>()
        // `userId` here is the inherited field, while `fetchActDetails` reads the id from
        // `UserStore`.
        params["userId"] = userId
        params["beUserId"] = act.userId

        HttpManager.getInstance().post(Api.chatOneOpt, params, object : MyObserver(this) {
            override fun success(data: String) {
                dismissLoading()
                val bean = gson.fromJson(data, ChatOneBean::class.java)
                // `isPaid` 1 means the chat is already unlocked.
                if (bean.data.isPaid == 1) {
                    //   已经付费
                    startPrivateChat()
                } else {
                    // A positive `canNum` means free unlocks remain today; zero or less leads to
                    // the payment dialogs.
                    if (bean.data.canNum > 0) {
                        //   使用免费次数
                        if (bean.data.isVip == 1) {
                            // For VIPs the text dialog is stored, then after 3000 ms on the main
                            // looper it is dismissed and the unlock request is sent with no tap
                            // needed.
                            showDialogView(DialogHelper.showTextDialog(mContext, getString(R.string.free_open_lock)))
                            Handler(Looper.getMainLooper()).postDelayed(
                                {
                                    currentDialog!!.dismiss()
                                    unlockPrivateChat()
                                }, 3000
                            )
                        } else {
                            // Non-VIPs see how many free unlocks remain and must confirm; the
                            // unlock request starts before the dialog is dismissed.
                            showDialogView(DialogHelper.showOkDialog(mContext, (getString(R.string.free_add_count) + bean.data.canNum) + getString(R.string.free_add_count_2), "",
                                getString(R.string.qure_chat)
                            ) { v ->
                                unlockPrivateChat()
                                currentDialog!!.dismiss()
                            })
                        }
                    } else {
                        // No free unlocks left: VIPs get the dialog with a pay button and a
                        // membership button, and others get a pay-or-cancel dialog.
                        if (bean.data.isVip == 1) {
                            showDialogView(DialogHelper.createDialog(this@ActDetailActivity, R.layout.dialog_wx))
                            // The content views are found through the decor view of the dialog
                            // just stored.
                            val view = DialogHelper.getDecorView(currentDialog!!)
                            view.findViewById<RelativeLayout>(R.id.ll_content_code).setBackgroundResource(R.mipmap.pic_wx_bg_1)
                            val tvPay = view.findViewById<TextView>(R.id.tv_pay)
                            val wxService = SpannableBuilder.of("解锁私聊，9.9开启亲密之旅")
                            wxService.setSize(5, 8, 21)
                            tvPay.text = wxService.build()
                            // Pay closes this dialog and opens the payment-method dialog.
                            view.findViewById<TextView>(R.id.tv_pay).setOnClickListener {
                                currentDialog!!.dismiss()
                                showPayDialog()
                            }
                            view.findViewById<TextView>(R.id.tv_vip).setOnClickListener {
                                currentDialog!!.dismiss()
                                this@ActDetailActivity.startActivity<MineMemberActivity>()
                            }
                        } else {
                            showDialogView(DialogHelper.createDialog(this@ActDetailActivity, R.layout.dialog_wx_show))
                            val view = DialogHelper.getDecorView(currentDialog!!)
                            view.findViewById<RelativeLayout>(R.id.ll_content_wx).setBackgroundResource(R.mipmap.pic_wx_bg_2)
                            view.findViewById<TextView>(R.id.tv_title).text = "今日免费次数已用尽"
                            view.findViewById<TextView>(R.id.tv_wx_no).text = "直接充值9.9即可解锁私聊快快行动吧~"
                            val tvPay = view.findViewById<TextView>(R.id.tv_pay)
                            val wxService = SpannableBuilder.of("解锁私聊，9.9开启亲密之旅")
                            wxService.setSize(5, 8, 21)

                            tvPay.text = wxService.build()

                            // The second button is relabelled and only closes the dialog here,
                            // unlike the VIP layout where it opens the membership page.
                            view.findViewById<TextView>(R.id.tv_vip).text = "取消"
                            view.findViewById<TextView>(R.id.tv_pay).setOnClickListener {
                                currentDialog!!.dismiss()
                                showPayDialog()
                            }
                            view.findViewById<TextView>(R.id.tv_vip).setOnClickListener {
                                currentDialog!!.dismiss()
                            }
                        }
                    }
                }
            }

        }
        )
    }

    /**
     * Spends one unlock on the server, then toasts and opens the chat; used by both free-unlock
     * dialogs.
     */
    fun unlockPrivateChat() {

        showLoading()
        val params = HashMap<String, Any>()
        params["userId"] = userId
        params["beUserId"] = act.userId

        HttpManager.getInstance().post(Api.chatTwoOpt, params, object : MyObserver(this) {
            override fun success(data: String?) {
                dismissLoading()
                val toast = Toast.makeText(this@ActDetailActivity, "解锁成功", Toast.LENGTH_SHORT)
                toast.show()
                startPrivateChat()
            }
        }
        )
    }

    /**
     * Reloads the post for the current user; on a zero code it swaps in the server copy of `act`
     * before redrawing, so `bindViews` sees fresh flags.
     */
    private fun fetchActDetails() {
        showLoading()
        val map = HashMap<String, Any>()
        map["activeId"] = act.id
        map["userId"] = UserStore.getUserInfo().id
        HttpManager.getInstance().post(Api.Act.actDetails,
            map, object : ParameterizedObserver<ActDetailsBean>(this) {

                override fun success(bean: BaseBean<ActDetailsBean>?) {
                    dismissLoading()
                    if (bean != null && bean.code == 0) {
                        act = bean.data.activeDetailVo

                        bindViews()

                        // Likes are cleared even when the server list is null, so stale likes
                        // never survive a reload; join and comment lists are kept when theirs is
                        // null.
                        zanAdapter.data.clear()
                        if (bean.data.activePraiseList != null) {
                            zanAdapter.data.clear()
                            // Set after `bindViews`, so for a non-null list its emptiness decides
                            // the like container's visibility, even for non-owners.
                            findViewById<RelativeLayout>(R.id.linear_praise).visibility = (if (bean.data.activePraiseList.isNotEmpty()) View.VISIBLE else View.GONE)
                            zanAdapter.data.addAll(bean.data.activePraiseList)
                            zanAdapter.notifyDataSetChanged()
                        }
                        if (bean.data.activeJoinList != null) {
                            addAdapter.data.clear()
                            addAdapter.data.addAll(bean.data.activeJoinList)
                            addAdapter.notifyDataSetChanged()
                        }
                        if (bean.data.activeCommentList != null) {
                            commentAdapter.data.clear()
                            commentAdapter.data.addAll(bean.data.activeCommentList)
                            commentAdapter.notifyDataSetChanged()
                        }
                    }

                }
            })
    }

    /**
     * Only records the dialog as `currentDialog`; later dismiss calls rely on this.
     */
    fun showDialogView(dialog: Dialog) {
        currentDialog = dialog
    }

    /**
     * Builds the options sheet: the owner gets comment toggle, end and delete or cancel, and
     * others get only a report entry.
     */
    fun showMoreMenu() {

        val itemRightDialog = DialogHelper.createDialog(this@ActDetailActivity, R.layout.dialog_act_more_opt)
        val itemRightView = itemRightDialog.window!!.decorView
        if (UserStore.getUserInfo().id == act.userId) {
            //   自己
            if (act.type == 1) {
                // `isComment` 2 shows the label for closing comments; any other value shows the
                // one for opening them.
                itemRightView.findViewById<TextView>(R.id.tv_item_right_none).text = (if (act.isComment === 2) {
                    getString(R.string.act_opt_ignore_close)
                } else {
                    getString(R.string.act_opt_ignore_open)
                })
                itemRightView.findViewById<TextView>(R.id.tv_item_right_detele).text = getString(R.string.act_opt_delete)
            } else {
                itemRightView.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE
                itemRightView.findViewById<TextView>(R.id.tv_item_right_none).text = (if (act.isComment === 2) {
                    getString(R.string.act_opt_ignore_close)
                } else {
                    getString(R.string.act_opt_ignore_open)
                })
                itemRightView.findViewById<TextView>(R.id.tv_item_right_detele).text = getString(R.string.act_opt_cancel)


            }
            // `isOver` 2 hides both the comment toggle and the end option, leaving only delete or
            // cancel and close.
            if (act.isOver === 2) {
                itemRightView.findViewById<TextView>(R.id.tv_item_right_none).visibility = View.GONE
                itemRightView.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE
            }

            itemRightView.findViewById<TextView>(R.id.tv_item_right_detele).setOnClickListener {
                // Operation 3 also finishes this activity on success, since the post it shows is
                // gone.
                act.moreOpt(3, this@ActDetailActivity) {
                    Toast.makeText(this@ActDetailActivity, getString(R.string.success_opt), Toast.LENGTH_SHORT).show()
                    itemRightDialog.dismiss()
                    this@ActDetailActivity.finish()
                }
            }
            itemRightView.findViewById<TextView>(R.id.tv_item_right_none).setOnClickListener {
                // Sends 2 when `isComment` is 2 and 1 otherwise, choosing the operation from the
                // state shown in the label above.
                act.moreOpt(if (act.isComment == 2) 2 else 1, this@ActDetailActivity) { itemRightDialog.dismiss() }
            }
            itemRightView.findViewById<TextView>(R.id.tv_item_right_over).setOnClickListener {
                // Operation 4 ends the post; the screen stays open and the toast confirms.
                act.moreOpt(4, this@ActDetailActivity) {
                    Toast.makeText(this@ActDetailActivity, getString(R.string.open_act_shuoshuo_over3), Toast.LENGTH_SHORT).show()
                    itemRightDialog.dismiss()
                }
            }


        } else {
            itemRightView.findViewById<TextView>(R.id.tv_item_right_detele).text = getString(R.string.sys_reject)
            itemRightView.findViewById<TextView>(R.id.tv_item_right_none).visibility = View.GONE
            itemRightView.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE

            itemRightDialog.findViewById<TextView>(R.id.tv_item_right_detele).setOnClickListener {
                itemRightDialog.dismiss()
                // Reports with the post id as a string and type 2.
                this@ActDetailActivity.startActivity<ReportActivity>("id" to act.id.toString(), "type" to 2)
            }
        }

        itemRightView.findViewById<TextView>(R.id.tv_item_right_close).setOnClickListener { itemRightDialog.dismiss() }
        itemRightView.findViewById<View>(R.id.view_close).setOnClickListener { itemRightDialog.dismiss() }


    }


    /**
     * Lets the user pick Alipay (1, the default) or WeChat (2) for a 9.9 charge, then requests an
     * order for the poster.
     */
    fun showPayDialog() {

        val dialog = DialogHelper.createDialog(mContext, R.layout.dialog_pay_for_private_chat)
        val view = DialogHelper.getDecorView(dialog)
        val tvNum = view.findViewById<TextView>(R.id.tv_money_num)
        tvNum.text = "¥ 9.9"
        // Captured by the click lambdas, so the confirm button reads the choice made last.
        var payType = 1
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
        view.findViewById<View>(R.id.view_close).setOnClickListener { view1 -> dialog.dismiss() }
        view.findViewById<ImageView>(R.id.iv_close_right_money).setOnClickListener { view1 -> dialog.dismiss() }
        view.findViewById<TextView>(R.id.tv_ok_sex).setOnClickListener { view1 ->
            this@ActDetailActivity.requestPayOrder(act.userId.toString(), payType)
            dialog.dismiss()
        }
    }

    @SuppressLint("HandlerLeak")
    private val payHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Only `what` 1, sent by `payWithAlipay`, is handled; other messages are ignored.
            when (msg.what) {
                1 -> {
                    // `payV2` returns the result as a string map, which `PayResult` reads.
                    val map = msg.obj as Map<String?, String?>
                    val payResult = PayResult(map)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showUnlockSuccess()
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        ToastManager.getInstance(mContext).show("支付取消")
                    }
                }
            }
        }
    }

    fun payWithAlipay(infoStr: String) {
        // `PayTask.payV2` blocks until payment ends, so it runs on its own thread and reports back
        // through `payHandler`.
        val payRunnable = Runnable {
            // Requires `mContext` to be a `BaseActivity3`, or the cast throws on the worker
            // thread.
            val alipay = PayTask(mContext as BaseActivity3)
            val result = alipay.payV2(infoStr, true)

            val msg = Message()
            msg.what = 1
            msg.obj = result
            payHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Creates the unlock order on the server (type 3, amount 9.9, chosen pay type) and hands the
     * returned data to the matching payment path.
     */
    private fun requestPayOrder(beUserId: String, payType: Int) {
        showLoading()
        val params = HashMap<String, Any>()
        params["userId"] = userId
        params["beUserId"] = beUserId
        params["type"] = 3
        params["money"] = 9.9
        params["payType"] = payType
        HttpManager.getInstance().post(Api.handleUnlockOrder, params, object : MyObserver(mContext) {
            override fun success(data: String) {
                val bean = gson.fromJson(data, AlipayBean::class.java)
                // Alipay takes only the order string; WeChat gets the whole data object and starts
                // its own activity.
                if (payType == 1) {
                    payWithAlipay(bean.getData().orderInfo)
                } else {
                    WXPayEntryActivity.to(mContext, 1, bean.getData())
                }
                // Loading is dismissed after the payment is handed off; the Alipay call runs on
                // its own thread, so this is not held up by it.
                dismissLoading()
            }

        })
    }

    override fun onProgress(path: String, position: Int) {
        super.onProgress(path, position)
        // Once a picked photo has uploaded, its path is sent to the poster through
        // `commentAndJoin` with type 3, and a toast confirms it was sent.
        act.commentAndJoin(this, path, 3) { showToast("照片已经发送给对方，请等待对方联系您！您也可以主动私聊TA哦！") }
    }

}
