/*
 * Lets the user pick an item from a horizontal list inside a ChatActivity and send it to the
 * chat's target user. A radio group fills the shared adapter from the activity's myGoods or
 * otherGoods and resets the selection to the first entry. The send button checks the typed count.
 * It then posts at once, or first shows a dialog with price times count when the private tab is
 * checked or the selected item's num is below 1. A successful post updates the activity and the
 * local item, then sends a private text message carrying the item as JSON.
 */
package com.garbenor.secret.rong

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.garbenor.secret.R
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.rong.adapter.SendGoodsAdapter
import com.garbenor.secret.ui.msg.ChatActivity

import app.base.BaseFragment
import app.base.BaseItemAdapter
import app.base.EventMessage

import app.dialog.DialogHelper
import app.store.UserStore

import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe

class GiftFragment : BaseFragment() {
    /**
     * Holds the list, the checked index and the private flag; buy's success callback reads the
     * checked index to choose which item to decrement.
     */
    val sendGoodsAdapter = SendGoodsAdapter()
    /**
     * Posts the sender id, the activity's targetId, goodsId and num to Api.send, so a count of 3
     * becomes num 3. The cast throws ClassCastException unless the host is a ChatActivity.
     */
    private fun buy(goodsId: String, count: Int) {
        val activity = requireActivity() as ChatActivity
        val targetId = activity.targetId
        val params = HashMap<String, Any>()
        params["sendUserId"] = UserStore.getUserInfo().getId()
        params["receiveUserId"] = targetId
        params["goodsId"] = goodsId
        params["num"] = count

        HttpManager.getInstance()
            .post(Api.send, params, object : MyObserver(this) {
                override fun success(result: String ) {
                    showToast("赠送成功")
                    // requireActivity throws IllegalStateException if the fragment is detached by
                    // the time the response arrives.
                    val activity = requireActivity() as ChatActivity
                    activity.updateGoods()
                    val goods = sendGoodsAdapter.getData()[sendGoodsAdapter.getChecked()]
                    // Local stock drops by the sent amount: num 5 and count 2 leave 3. Only that
                    // row is redrawn.
                    goods.num = goods.num - count
                    sendGoodsAdapter.notifyItemChanged(sendGoodsAdapter.getChecked())

                    val textMessage = TextMessage.obtain("[礼物]")
                    // count is written onto the adapter item before serialization so the JSON
                    // extra carries the amount just sent; it stays set on that item afterward.
                    goods.count = count
                    textMessage.setExtra(Gson().toJson(goods))
                    val message = Message.obtain(
                        targetId,
                        Conversation.ConversationType.PRIVATE,
                        textMessage
                    )
                    // The callbacks are empty, so the outcome of this message send is not
                    // reported; the post to Api.send has already succeeded by this point.
                    RongIM.getInstance().sendMessage(
                        message,
                        null,
                        null,
                        object : IRongCallback.ISendMessageCallback {
                            override fun onAttached(message: Message) {

                            }

                            override fun onSuccess(message: Message) {

                            }

                            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {

                            }

                        })
                }

            })
    }

    /**
     * EventBus subscriber that rewrites tv_gold from UserStore only for code 10028 and ignores
     * other codes; view!! throws if the view is gone.
     */
    @Subscribe
    fun coinChange(e: EventMessage) {
        // coin balance changed
        if (e.getCode() == 10028) {
            val mTvGold = view!!.findViewById(R.id.tv_gold) as TextView
            mTvGold.setText("" + UserStore.getUserInfo().getBalance().toInt())
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_gift
    }

    /**
     * Wires each view once; the tab listener has to exist before the check on rb_public so that
     * call can load the list.
     */
    override fun initView() {
        val mRgType = findViewById(R.id.rg_type) as RadioGroup
        val mRvGoods = findViewById(R.id.rv_goods) as RecyclerView
        sendGoodsAdapter.setPrivate(false)

        val mTvGold = findViewById(R.id.tv_gold) as TextView
        // Sets the initial balance; later changes arrive through coinChange.
        mTvGold.setText("" + UserStore.getUserInfo().getBalance().toInt())

        mRvGoods.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        mRvGoods.setAdapter(sendGoodsAdapter)
        sendGoodsAdapter.setOnItemClickListener(object : BaseItemAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Redraws every row so the previously checked one updates as well.
                sendGoodsAdapter.setChecked(position)
                sendGoodsAdapter.notifyDataSetChanged()
            }

        })
        val rbPrivate = findViewById(R.id.rb_private) as RadioButton
        // With no otherGoods, the divider and private tab are hidden, so the list can only show
        // myGoods. The nullable cast plus !! throws if there is no activity.
        val chatActivity = activity as ChatActivity?
        if (chatActivity!!.otherGoods.isEmpty()) {
            val mDivider = view!!.findViewById(R.id.divider) as View
            mDivider.visibility = View.GONE
            rbPrivate.visibility = View.GONE
        }

        mRgType.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Clears and refills the adapter's own list in place; notifyDataSetChanged then
                // draws the change.
                sendGoodsAdapter.getData().clear()
                if (checkedId == R.id.rb_public) {
                    sendGoodsAdapter.setPrivate(false)
                    val chatActivity = activity as ChatActivity?
                    sendGoodsAdapter.getData().addAll(chatActivity!!.myGoods)
                } else {
                    sendGoodsAdapter.setPrivate(true)
                    val chatActivity = activity as ChatActivity?
                    sendGoodsAdapter.getData().addAll(chatActivity!!.otherGoods)
                }
                // Selection resets to the first item; with an empty list, a later tap on tv_buy
                // does nothing.
                sendGoodsAdapter.setChecked(0)
                sendGoodsAdapter.notifyDataSetChanged()
            }
        })
        // Fires the listener above when rb_public is not already the checked id, loading myGoods
        // and selecting index 0.
        mRgType.check(R.id.rb_public)
        mRvGoods.setVisibility(View.VISIBLE)
        mRvGoods.requestLayout()



        val mTvBuy: TextView = view!!.findViewById(R.id.tv_buy)
        mTvBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(id1: View?) {
                // Does nothing when the list is empty or the checked index is out of range.
                val getGoods = sendGoodsAdapter.getData().getOrNull(sendGoodsAdapter.getChecked()) ?: return
                val mEtCount = view!!.findViewById(R.id.et_count) as EditText
                val countStr = mEtCount.getText().toString()
                if (countStr.isEmpty()) {
                    showToast("请填写赠送数量")
                    return
                }
                // Input that is not a whole number, such as a value too large for Int, is ignored.
                val count = countStr.toIntOrNull() ?: return
                if (count==0){
                    showToast("数量不能为0")
                    return
                }
                val rbPrivate = view!!.findViewById(R.id.rb_private) as RadioButton
                // The private tab, or a num below 1, needs a confirmation dialog showing the cost:
                // price 20 and count 3 show 60觅币. Otherwise the send goes straight through.
                if (rbPrivate.isChecked || getGoods.num<1) {
                    val dialog = DialogHelper.createDialog(mContext, R.layout.layout_not_enough_gold)
                    // Buttons are wired only when the window and its decor view are non-null.
                    dialog.window?.decorView?.let {dc->
                        val mTvGoldNum = dc.findViewById(R.id.tv_gold_num) as TextView
                        mTvGoldNum.text = "${(getGoods.price * count)}觅币"

                        val mTvOk = dc.findViewById(R.id.tv_ok) as TextView
                        mTvOk.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                // buy is asynchronous, so the dialog closes before the response
                                // arrives.
                                buy(getGoods.id, count)
                                dialog.dismiss()
                            }

                        })

                        val mIvClose = dc.findViewById(R.id.iv_close) as ImageView
                        mIvClose.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                dialog.dismiss()
                            }

                        })
                    }

                }else{
                    buy(getGoods.id, count)
                }
            }
        })

        // Tapping tv_recharge only calls the activity's refreshData; the cast throws unless the
        // host is a ChatActivity.
        val mTvRecharge = view!!.findViewById(R.id.tv_recharge) as TextView
        mTvRecharge.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val chatActivity = activity as ChatActivity
                chatActivity.refreshData()
            }

        })
    }
}
