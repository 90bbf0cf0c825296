/*
 * Hosts ChatFragment for a conversation whose partner id is read from the launching Intent's data
 * URI. On start it loads a title text and two goods lists at once. Type 1 covers the logged-in
 * user and fills myGoods; type 2 covers the partner and fills otherGoods. Only items with state 2
 * are kept. Both lists are public and stay empty until their requests succeed. The refresh and
 * payment-finished callbacks from PayBaseActivity reload the user's basic info, save it to
 * UserStore and broadcast EventMessage 10028 on EventBus.
 */
package com.garbenor.secret.ui.msg

import android.widget.TextView
import app.base.EventMessage
import app.recharge.PayBaseActivity
import app.ui.msg.ChatFragment
import app.ui.SoftInputResizer
import app.store.UserStore
import com.google.gson.Gson
import com.garbenor.secret.R
import com.garbenor.secret.bean.Goods
import com.garbenor.secret.bean.GoodsListBean
import com.garbenor.secret.bean.HtmlBean
import com.garbenor.secret.bean.UserBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.BaseBean
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.netUtls.ParameterizedObserver
import org.greenrobot.eventbus.EventBus

class ChatActivity : PayBaseActivity() {

    //当前会话的 targetId
    val targetId by lazy {
        // A missing intent, data URI or parameter all give an empty string, so targetId is never
        // null.
        intent?.data?.getQueryParameter("targetId").orEmpty()
    }
    /**
     * Lazy, so the same fragment instance is reused each time it is accessed.
     */
    val conversationFragment by lazy { ChatFragment() }

    /**
     * loadGoods only appends to these lists and never clears them, so a caller reloading a list
     * must clear it first, as updateGoods does.
     */
    val myGoods = ArrayList<Goods>()
    val otherGoods = ArrayList<Goods>()

    fun refreshData() {
        // Only opens the recharge list dialog provided by PayBaseActivity.
        showRechargeListDialog()
    }

    fun loadGoods(type: Int) {
        val map = HashMap<String, Any>()
        // Type 1 queries the current user's id and any other type queries targetId; for example
        // loadGoods(2) fetches the chat partner's goods.
        val userId = if (type == 1) UserStore.getUserInfo().id.toString() else targetId
        map["userId"] = userId
        map["type"] = type
        //当前页
        map["current"] = 1;
        //每页显示条数
        map["size"] = 100;
        HttpManager.getInstance().post(Api.goodsList, map, object : MyObserver(this) {
            override fun onError(errorCode: Int, errorMsg: String?, type: String?) {
                super.onError(errorCode, errorMsg, type)
            }

            override fun success(success: String?) {
                val bean = Gson().fromJson(success, GoodsListBean::class.java)
                if (type == 1) {
                    // The response type check uses the captured type argument, so each request
                    // fills only its own list.
                    myGoods.addAll(bean.data.filter { it.state == 2 })
                } else {
                    otherGoods.addAll(bean.data.filter { it.state == 2 })
                }

            }
        })
    }

    // After a gift is sent, the sender's own goods are reloaded with their new stock.
    fun updateGoods() {
        // Clearing first stops the reload from appending duplicates to the old items.
        myGoods.clear()
        loadGoods(1)
    }

    override fun initView() {
        //加载会话页面
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.conversation, conversationFragment)
        transaction.commit()

        // These three requests run concurrently, and their completion order is not fixed.
        loadHtmlInfo()
        loadGoods(1)
        loadGoods(2)

    }

    override fun initLayout() {
        setContentView(R.layout.rc_fr_conversation)
        SoftInputResizer.attach(this)

    }

    override fun initListener() {

    }

    override fun onRefresh() {
        super.onRefresh()
        //刷新数据
        loadUserInfo(userId)
    }

    override fun onPayFinished() {
        super.onPayFinished()
        //刷新数据
        loadUserInfo(userId)
    }

    fun loadHtmlInfo() {
        //加载详情
        val map = HashMap<String, Any>()
        map["type"] = 3
        HttpManager.getInstance().post(Api.getHtmlInfo, map, object : ParameterizedObserver<HtmlBean.DataBean>(this) {
            override fun success(success: BaseBean<HtmlBean.DataBean>?) {
                // The title changes only when the response code is 0; otherwise the previous text
                // stays.
                if (success != null && success.code == 0) {
                    findViewById<TextView>(R.id.tv_title_msg).text = success.data?.content.toString()
                }
            }

        })
    }

    //刷新数据
    fun loadUserInfo(userId: String) {
        showLoading()
        val map = HashMap<String, Any>()
        map["userId"] = userId
        HttpManager.getInstance().post(Api.getUserBasics, map, object : MyObserver(this) {
            override fun success(success: String?) {
                hideLoading()
                var bean = gson.fromJson(success, UserBean::class.java);
                // The user is flagged as registered before saving, so the stored copy carries that
                // flag.
                bean.data.isRegister = true
                UserStore.saveUserInfo(bean.data)
                //刷新数据
                EventBus.getDefault().post(EventMessage(10028))

            }
        })
    }
}
