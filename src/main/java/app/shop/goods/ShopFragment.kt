/*
 * Shows goods in a two-column grid loaded page by page from the server, and lets the user buy a
 * selected item or send it to another user. In the private list it also lets the user create and
 * remove goods. Two flags pick the mode: isPrivate comes from the arguments set by newInstance,
 * and isSend is true when the host ShopActivity holds a personMainBean. Pull-to-refresh and
 * load-more reset or advance page before loadGoods fills the shared GoodsAdapter, whose checked
 * index then drives tv_buy, sendGoods, buy and removeGoods. The host must be a ShopActivity,
 * because several methods cast to it.
 */
package app.shop.goods

import android.app.Dialog
import android.view.View

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.garbenor.secret.R
import com.garbenor.secret.bean.Goods
import com.garbenor.secret.bean.GoodsListBean
import com.garbenor.secret.bean.PayConfigBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.BaseBean
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.netUtls.ParameterizedObserver
import com.garbenor.secret.ui.main.CreateGoodsActivity
import com.garbenor.secret.ui.main.ShopActivity
import com.garbenor.secret.ui.pub.CertifacationCenterActivity

import app.dialog.DialogHelper
import app.store.UserStore
import app.ui.adapter.GoodsAdapter

import app.base.BaseFragment
import app.base.EventMessage

import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import kotlinx.android.synthetic.main.dialog_pay_gold.view.*
import kotlinx.android.synthetic.main.frag_shop.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class ShopFragment : BaseFragment() {

    /**
     * Reads the flag written by newInstance; a missing arguments bundle or key gives false.
     */
    private val isPrivate: Boolean by lazy { arguments?.getBoolean("isPrivate", false) ?: false }
    /**
     * Lazy, so the cast runs on first use inside initView; a host that is not a ShopActivity
     * throws ClassCastException here.
     */
    private val isSend: Boolean by lazy { (activity as ShopActivity).personMainBean != null }
    private val action: String by lazy { if (isSend) "" else "" }

    companion object Factory {
        /**
         * The flag is stored in the arguments bundle rather than a field, so it is restored when
         * the system recreates the fragment.
         */
        fun newInstance(isPrivate: Boolean = false): ShopFragment {
            val fragment = ShopFragment()
            fragment.arguments = bundleOf("isPrivate" to isPrivate)
            return fragment
        }
    }

    override fun layoutId(): Int {
        return R.layout.frag_shop
    }

    override fun initView() {
        // Shows the cached UserStore balance at once, before any network call.
        refreshBalance()
        // Send mode takes priority; only the private, non-send list hides the bottom buy bar and
        // its shadow and shows the create button.
        if (isSend) {
            adapter.showTag = isSend
            tv_buy.text = ""
        } else if (isPrivate) {
            cl_bottom.visibility = View.GONE
            view_shadow.visibility = View.GONE
            iv_create.visibility = View.VISIBLE
        }
        rv_goods.layoutManager = GridLayoutManager(requireContext(), 2)
        adapter.isPrivate = isPrivate
        if (isSend) {
            // The receiver id is forced with !!, so send mode needs personMainBean to carry a user
            // detail id or this throws NullPointerException.
            adapter.receiveUserId = (requireActivity() as ShopActivity).personMainBean?.data?.userDetailVo?.id!!.toString()
        }
        rv_goods.adapter = adapter
        // A refresh restarts at page 1, which loadGoods uses to replace the list instead of
        // appending.
        smart_refresh_layout.setOnRefreshListener {
            page = 1
            loadGoods()
        }
        // The page is advanced before the request; onError decrements it so the next load-more
        // asks for the same page again.
        smart_refresh_layout.setOnLoadMoreListener {
            page++
            loadGoods()
        }
        // Fires the refresh listener above, which performs the first load.
        smart_refresh_layout.autoRefresh()
        iv_create.setOnClickListener {
            // authType 3 opens the create screen directly, without the pay-config request.
            if (UserStore.userInfo.authType == 3) {
                requireActivity().startActivity<CreateGoodsActivity>()
            } else {
                // Pay config type 23 decides the rest: value "2" shows a dialog leading to
                // certification, and any other value, including a null response, opens the create
                // screen.
                HttpManager.getInstance().post(Api.Act.payConfig, HashMap<String, Any>().apply {
                    put("type", 23)
                }, object : ParameterizedObserver<PayConfigBean>(activity){
                    override fun success(response: BaseBean<PayConfigBean>?) {
                        if ( response?.data?.value == "2") {
                            // Declared before assignment so the confirm lambda can dismiss the
                            // dialog that showOkDialog returns.
                            var dialog: Dialog? = null
                            dialog = DialogHelper.showOkDialog(requireContext(), "您未认证，无法发布礼物！", "通过认证后可无限发布", "") {
                                dialog?.dismiss()
                                mContext.startActivity<CertifacationCenterActivity>()
                            }
                        } else {
                            requireActivity().startActivity<CreateGoodsActivity>()
                        }
                    }
                })
            }
        }
        // Selection is a single adapter index; notifyDataSetChanged redraws every cell, so the
        // previous selection loses its highlight.
        adapter.setOnItemClickListener { view, position ->
            adapter.checked = position
            if (action == "") {
                tv_buy.text = ""
            }
            adapter.notifyDataSetChanged()
        }
        tv_recharge.setOnClickListener {
            (requireActivity() as ShopActivity).recharge()
        }
        // Checks run in order: an item must be selected, then the count must be non-empty,
        // parseable and non-zero; a non-numeric count returns without a toast.
        tv_buy.setOnClickListener {
            if (adapter.checked == -1) {
                showToast("")
                return@setOnClickListener
            }
            val goods = adapter.data[adapter.checked]
            val s = et_count.text.toString()
            if (s.isEmpty()) {
                showToast("" + action + "")
                return@setOnClickListener
            }
            val count = s.toIntOrNull() ?: return@setOnClickListener
            if (count == 0) {
                showToast("")
                return@setOnClickListener
            }
            // Show the cost dialog unless sending non-private goods that are still in stock
            if (!isSend || (isSend && isPrivate) || (isSend && !isPrivate && goods.num < 1)) {
                val dialog = DialogHelper.createDialog(mContext, R.layout.dialog_pay_gold)
                dialog.window?.decorView?.apply {
                    // Total cost is price times count, for example price 10 and count 3 show 30.
                    tv_gold_num.text = (goods.price * count).toString()
                    tv_ok.setOnClickListener {
                        if (isSend) {
                            sendGoods(goods, count)
                        } else {
                            buy(goods.id, count)
                        }
                        dialog.dismiss()
                    }
                    iv_close.setOnClickListener { dialog.dismiss() }
                }
            } else {
                // Non-private sends of goods with num of 1 or more skip the cost dialog and go
                // straight to the send request.
                sendGoods(goods, count)
            }
        }
    }

    /**
     * Re-reads the cached balance on every resume, so changes made while another screen was in
     * front appear on return.
     */
    override fun onResume() {
        super.onResume()
        refreshBalance()
    }

    fun refreshBalance() {
        // Public and callable while detached, so isAdded guards it, and tv_gold is read with a
        // safe call.
        if (isAdded) {
            tv_gold?.text = UserStore.userInfo.balance.toInt().toString()
        }
    }

    /**
     * 1-based page number; each request asks for 20 items.
     */
    var page = 1
    private val adapter = GoodsAdapter()
    private fun loadGoods() {
        HttpManager.getInstance().post(
                Api.goodsList, HashMap<String, Any>().apply {
            // The viewed user's goods are listed only when sending from the private list; every
            // other mode lists the current user's goods. Type 2 requests the private list and type
            // 1 the other one.
            put("userId", if (isSend && isPrivate) (activity as ShopActivity).personMainBean?.data?.userDetailVo?.id!! else UserStore.userInfo.id)
            put("type", if (isPrivate) 2 else 1)
            put("current", page)
            put("size", 20)
        }, object : MyObserver(this) {
            override fun success(response: String) {
                val response = Gson().fromJson(response, GoodsListBean::class.java)
                tv_empty.visibility = View.GONE
                // The first page replaces the data; later pages append.
                if (page == 1) {
                    adapter.data.clear()
                }
                // Only the owner's own private list shows every item; every other mode keeps only
                // items whose state is 2.
                if (isPrivate && !isSend) {
                    adapter.data.addAll(response.data)
                } else {
                    adapter.data.addAll(response.data.filter { it.state == 2 })
                }
                // An empty list ends both refresh and load-more with no more data and shows the
                // empty view in private mode. An empty page on a non-empty list only ends
                // load-more. Otherwise page 1 finishes the refresh and later pages finish
                // load-more. A page whose items are all filtered out still counts as non-empty
                // here.
                if (adapter.data.isEmpty()) {
                    smart_refresh_layout.finishRefresh()
                    smart_refresh_layout.finishLoadMoreWithNoMoreData()
                    if (isPrivate) {
                        tv_empty.visibility = View.VISIBLE
                    }
                } else if (response.data.isEmpty()) {
                    smart_refresh_layout.finishLoadMoreWithNoMoreData()
                } else if (page == 1) {
                    smart_refresh_layout.finishRefresh()
                } else {
                    smart_refresh_layout.finishLoadMore()
                }
                adapter.notifyDataSetChanged()
            }

            override fun onError(code: Int, msg: String?, detail: String?) {
                super.onError(code, msg, detail)
                if (page == 1) {
                    // Passing false ends the refresh or load-more indicator as failed.
                    smart_refresh_layout.finishRefresh(false)
                } else {
                    smart_refresh_layout.finishLoadMore(false)
                }
                page--
            }
        })
    }

    private fun sendGoods(item: Goods, count: Int) {
        // Taken from the host again at send time; !! throws if the viewed user has no id.
        val receiveUserId = (requireActivity() as ShopActivity).personMainBean?.data?.userDetailVo?.id!!
        HttpManager.getInstance().post(Api.send, HashMap<String, Any>().apply {
            put("sendUserId", UserStore.userInfo.id)
            put("receiveUserId", receiveUserId)
            put("goodsId", item.id)
            put("num", count)
        }, object : MyObserver(this) {
            override fun success(response: String?) {
                showToast("")
                // After the server accepts the gift, a private text message to the receiver
                // carries the goods as JSON in extra, with count set to the amount sent. All three
                // send callbacks are empty.
                val message = TextMessage.obtain("")
                item.count = count
                message.extra = Gson().toJson(item)
                RongIM.getInstance().sendMessage(Message.obtain(receiveUserId.toString(), Conversation.ConversationType.PRIVATE, message), null, null, object : IRongCallback.ISendMessageCallback {
                    override fun onAttached(message: Message) {

                    }

                    override fun onSuccess(message: Message) {

                    }

                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {

                    }
                })
                // num is read before the local decrement below, so it is the stock from before
                // this send.
                if (isPrivate || item.num < 1) {
                    (requireActivity() as ShopActivity).refreshData()
                }
                // Stock is reduced locally without a reload; for example, num 5 with 2 sent shows
                // 3.
                adapter.data[adapter.checked].apply {
                    num -= count
                }
                adapter.notifyItemChanged(adapter.checked)
                // Posts an EventMessage with code 10029 and the receiver id to EventBus
                // subscribers.
                EventBus.getDefault().post(EventMessage(10029, receiveUserId))
            }
        })
    }

    /**
     * On success the host activity refreshes, and autoRefresh reloads the list from page 1 so the
     * bought goods appear.
     */
    fun buy(id: String, count: Int) {
        HttpManager.getInstance().post(Api.purchase, HashMap<String, Any>().apply {
            put("userId", UserStore.userInfo.id)
            put("goodsId", id)
            put("num", count)
        }, object : MyObserver(this) {
            override fun success(response: String) {
                showToast("")
                (requireActivity() as ShopActivity).refreshData()
                smart_refresh_layout.autoRefresh()
                if (isSend) {
                    tv_buy.text = ""
                }
            }
        })
    }

    /**
     * Asks for confirmation first; the request sends the selected item's id as a string in ids.
     */
    fun removeGoods() {
        if (adapter.checked == -1) {
            showToast("")
        } else {
            var dialog: Dialog? = null
            dialog = DialogHelper.showOkCancelDialog(requireContext(), "", "", "", {
                dialog?.dismiss()
                showDialog()
                HttpManager.getInstance().post(Api.removeByIds, HashMap<String, Any>().apply {
                    put("ids", adapter.data[adapter.checked].id.toString())
                }, object : MyObserver(this@ShopFragment) {
                    override fun success(response: String) {
                        showToast("")
                        // Removes the item locally and resets checked to -1, so no index is left
                        // pointing past the shortened list.
                        adapter.data.removeAt(adapter.checked)
                        adapter.checked = -1
                        adapter.notifyDataSetChanged()
                    }
                })
            }, {
                dialog?.dismiss()
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
