package com.garbenor.secret.ui.main

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity3
import app.store.UserStore
import app.ui.adapter.PictureAdapter
import com.google.gson.Gson
import com.garbenor.secret.R
import com.garbenor.secret.bean.Goods
import com.garbenor.secret.bean.GoodsBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

/**
 * 商品详情: the goods "id" with its pictures; with a "receiveUserId" other than the signed-in
 * user, one piece can be given to that user.
 */
class GoodsDetailActivity : BaseActivity3() {
    private val id by lazy { intent.getStringExtra("id") ?: "" }
    private val receiveUserId by lazy { intent.getStringExtra("receiveUserId") ?: "" }
    private val pictureAdapter = PictureAdapter()
    private var goods: Goods? = null

    override fun initContentView() {
        setContentView(R.layout.activity_goods_detail)
    }

    override fun initView() {
        setTitleText("礼物详情")
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = pictureAdapter
        findViewById<TextView>(R.id.tv_send).visibility =
            if (receiveUserId != "" && receiveUserId != UserStore.getUserInfo().id.toString()) View.VISIBLE else View.GONE
        loadGoods()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_send).setOnClickListener { sendGoods() }
    }

    private fun loadGoods() {
        showLoading()
        HttpManager.getInstance().post(Api.goodsInfo, hashMapOf<String, Any>("id" to id), object : MyObserver(this) {
            override fun success(response: String) {
                hideLoading()
                val item = Gson().fromJson(response, GoodsBean::class.java).data
                goods = item
                findViewById<TextView>(R.id.tv_name).text = item.name
                findViewById<TextView>(R.id.tv_price).text = "${item.price}觅币"
                pictureAdapter.data.clear()
                pictureAdapter.data.addAll(item.pictureVoList)
                pictureAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun sendGoods() {
        val item = goods ?: return
        showLoading()
        val map = HashMap<String, Any>()
        map["sendUserId"] = UserStore.getUserInfo().id
        map["receiveUserId"] = receiveUserId
        map["goodsId"] = item.id
        map["num"] = 1
        HttpManager.getInstance().post(Api.send, map, object : MyObserver(this) {
            override fun success(response: String) {
                hideLoading()
                Toast.makeText(this@GoodsDetailActivity, "赠送成功", Toast.LENGTH_SHORT).show()
                // As in the shop, the gift goes to the receiver's chat as "[礼物]" with the goods as JSON.
                item.count = 1
                val textObj = TextMessage.obtain("[礼物]")
                textObj.extra = Gson().toJson(item)
                val message = Message.obtain(receiveUserId, Conversation.ConversationType.PRIVATE, textObj)
                RongIM.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
                    override fun onAttached(message: Message) {}
                    override fun onSuccess(message: Message) {}
                    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {}
                })
                finish()
            }
        })
    }
}
