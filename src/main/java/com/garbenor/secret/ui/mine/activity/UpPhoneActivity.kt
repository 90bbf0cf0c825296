/*
 * Lets the user pick up to nine photos into a three-column grid, set two toggles and an optional
 * amount, and post them all to the server. Picked photos arrive through onProgress, which puts
 * each URL at the front of the adapter's data. Removal comes as an EventBus message that carries a
 * list position. Submitting runs the amount checks in submitPhotos, builds the request map from
 * the adapter and the toggle states, and on success broadcasts an event and closes. photoAdapter
 * is created in initView and later read with !!, so initView must run before any click or event
 * arrives.
 */
package com.garbenor.secret.ui.mine.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.photo.pick.PhotoPickActivity
import app.base.EventMessage
import app.ui.list.MediaGridAdapter
import app.store.UserStore
import com.garbenor.secret.R
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import app.init.ToastManager
import org.greenrobot.eventbus.EventBus

class UpPhoneActivity : PhotoPickActivity() {

    /**
     * Holds the picked media. Its data size sets the picker limit and the minimum for submitting,
     * and its contents become the photo parameters.
     */
    private var photoAdapter: MediaGridAdapter? = null

    override fun setLayout() = setContentView(R.layout.activity_up_photo)

    override fun initView() {
        setTitleText("上传照片")
        tvLeft.text = getString(R.string.cancel);
        tvLeft.alpha = 0.5f
        // Passing null for all four sides removes the compound drawables, so the left action is
        // plain dimmed text.
        tvLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        photoAdapter = MediaGridAdapter()
        recyclerView.adapter = photoAdapter

        // When sex is 1 the ll_burn row is hidden. The rest of the form is unchanged.
        if (UserStore.userInfo.sex == 1) {
            findViewById<LinearLayout>(R.id.ll_burn).visibility = View.GONE
        }
    }

    override fun initListener() {
        // Selection state is the only storage for this toggle; submitPhotos sends isReadDelete 2
        // when it is selected and 1 when it is not.
        findViewById<ImageView>(R.id.iv_talk).setOnClickListener {
            val iv = it as ImageView
            iv.isSelected = !iv.isSelected
        }

        // When selected, this toggle also shows ll_price, makes submitPhotos require a positive
        // whole amount, and sends isRedPhoto 2.
        findViewById<ImageView>(R.id.iv_red).setOnClickListener {
            val iv = it as ImageView
            iv.isSelected = !iv.isSelected
            findViewById<LinearLayout>(R.id.ll_price).visibility =
                if (iv.isSelected) View.VISIBLE else View.GONE
        }

        findViewById<Button>(R.id.btn_login).setOnClickListener {
            if (photoAdapter!!.data.size >= 1) {
                submitPhotos()
            } else {
                Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onEventMainThread(message: EventMessage?) {
        super.onEventMainThread(message)
        // A null message throws here. Codes other than the two below are left to the base class.
        when (message!!.code) {
            10003 -> { // 添加照片
                // Caps the picker at the remaining slots, e.g. 4 photos already chosen gives
                // maxCount 5.
                pickPhotos(maxCount = 9 - photoAdapter!!.data.size, video = false)
            }
            10009 -> { // 删除数据
                // position is the adapter index carried by the event; the whole grid is refreshed
                // after removal.
                photoAdapter?.data?.removeAt(message.position)
                photoAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun submitPhotos() {
        var mobliePrice = findViewById<EditText>(R.id.et_red_num).text.toString().trim()
        // Blank input becomes "0", so an empty field with the red packet selected fails the zero
        // check below: "" becomes "0", which parses to 0.
        if (mobliePrice == "") {
            mobliePrice = "0"
        }
        if (findViewById<ImageView>(R.id.iv_red).isSelected && mobliePrice.isEmpty()) {
            Toast.makeText(this, "请填写红包金额", Toast.LENGTH_SHORT).show()
            return
        }
        // Any text that parses to 0, such as "0" or "00", is rejected while the red packet is
        // selected.
        if (findViewById<ImageView>(R.id.iv_red).isSelected && mobliePrice.toIntOrNull() == 0) {
            Toast.makeText(this, "红包金额不能为0", Toast.LENGTH_SHORT).show()
            return
        }

        // A selected red packet needs a whole-number amount; the limit of 100 applies even
        // when the red packet is not selected.
        if (findViewById<ImageView>(R.id.iv_red).isSelected && mobliePrice.toIntOrNull() == null) {
            Toast.makeText(this, "请填写红包金额", Toast.LENGTH_SHORT).show()
            return
        }
        // A non-number counts as 0 here, so "abc" with the red packet off passes, while "150" is
        // rejected in either state.
        if ((mobliePrice.toIntOrNull() ?: 0) > 100) {
            ToastManager.getInstance(context).show("觅币数量不能大于100")
            return
        }

        showLoading()
        val parameter = HashMap<String, Any>()
        parameter["userId"] = userId
        parameter["photoUrlStr"] = photoAdapter!!.getPathsJoined()
        parameter["photoTypeStr"] = photoAdapter!!.getMediaTypeCodes()
        parameter["isReadDelete"] = if (findViewById<ImageView>(R.id.iv_talk).isSelected) 2 else 1
        parameter["isRedPhoto"] = if (findViewById<ImageView>(R.id.iv_red).isSelected) 2 else 1
        // The raw field is checked rather than mobliePrice, so a blank field sends no num at all
        // even though mobliePrice became "0".
        if (findViewById<EditText>(R.id.et_red_num).text.toString().trim().isNotEmpty()) {
            parameter["num"] = mobliePrice
        }

        HttpManager.getInstance().post(Api.addPhotoOpt, parameter, object : MyObserver(this) {
            override fun success(data: String?) {
                // The event is posted before the screen closes so listeners elsewhere can refresh;
                // then the loading view is hidden and the activity leaves through onBackPressed.
                EventBus.getDefault().post(EventMessage(10007))
                hideLoading()
                onBackPressed()
            }
        })
    }

    override fun onProgress(url: String, progress: Int) {
        super.onProgress(url, progress)
        photoAdapter?.let {
            // Index 0 puts the newest URL first in the grid.
            it.data.add(0, url)
            it.notifyDataSetChanged()
        }
    }
}
