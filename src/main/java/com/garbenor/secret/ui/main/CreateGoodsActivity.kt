package com.garbenor.secret.ui.main

import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.photo.pick.PhotoPickActivity
import app.store.UserStore
import app.ui.adapter.PictureAdapter
import com.google.gson.Gson
import com.garbenor.secret.R
import com.garbenor.secret.bean.GoodsBean
import com.garbenor.secret.bean.PictureVo
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver

/**
 * 发布礼物: name, price, count and pictures of a goods item the user offers; with an "id" the
 * item under review or refused is loaded and sent again with that id.
 */
class CreateGoodsActivity : PhotoPickActivity() {
    private val id by lazy { intent.getStringExtra("id") ?: "" }
    private val pictureAdapter = PictureAdapter()

    override fun initContentView() {
        setContentView(R.layout.activity_create_goods)
    }

    override fun initView() {
        setTitleText("发布礼物")
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = pictureAdapter
        if (id != "") {
            loadGoods()
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_add).setOnClickListener { showPickDialog(1, false, "") }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { submit() }
    }

    override fun onFinished(url: String, type: Int, path: String) {
        runOnUiThread {
            pictureAdapter.data.add(PictureVo(0, url, 1, 0, 0))
            pictureAdapter.notifyDataSetChanged()
        }
    }

    private fun loadGoods() {
        HttpManager.getInstance().post(Api.goodsInfo, hashMapOf<String, Any>("id" to id), object : MyObserver(this) {
            override fun success(response: String) {
                val goods = Gson().fromJson(response, GoodsBean::class.java).data
                findViewById<EditText>(R.id.et_name).setText(goods.name)
                findViewById<EditText>(R.id.et_price).setText(goods.price.toString())
                findViewById<EditText>(R.id.et_num).setText(goods.num.toString())
                // state 3 is a refused item: the reason tells what to change.
                if (goods.state == 3) {
                    findViewById<TextView>(R.id.tv_reason).text = goods.reason
                }
                pictureAdapter.data.clear()
                pictureAdapter.data.addAll(goods.pictureVoList)
                pictureAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun submit() {
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val price = findViewById<EditText>(R.id.et_price).text.toString().trim().toIntOrNull() ?: 0
        val num = findViewById<EditText>(R.id.et_num).text.toString().trim().toIntOrNull() ?: 0
        when {
            name.isEmpty() -> Toast.makeText(this, "请输入礼物名称", Toast.LENGTH_SHORT).show()
            price <= 0 -> Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show()
            num <= 0 -> Toast.makeText(this, "请输入数量", Toast.LENGTH_SHORT).show()
            pictureAdapter.data.isEmpty() -> Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show()
            else -> {
                showLoading()
                val map = HashMap<String, Any>()
                map["userId"] = UserStore.getUserInfo().id
                if (id != "") map["id"] = id
                map["name"] = name
                map["price"] = price
                map["num"] = num
                map["imageUrlStr"] = pictureAdapter.data.joinToString(",") { it.imageUrl }
                HttpManager.getInstance().post(Api.publish, map, object : MyObserver(this) {
                    override fun success(response: String) {
                        hideLoading()
                        Toast.makeText(this@CreateGoodsActivity, "提交成功，请等待审核", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                })
            }
        }
    }
}
