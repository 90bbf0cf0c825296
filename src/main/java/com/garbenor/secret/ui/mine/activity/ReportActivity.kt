/*
 * Lets the user report either another user or an activity, named by the id extra, with one of five
 * reasons, an optional note and up to six attached images. The five reason views act as a single
 * choice through selectImage, and getReportReason turns the selected view into the text that is
 * sent. Images come in through PhotoPickActivity: event 10003 opens the picker, onProgress appends
 * each returned url to the grid adapter, and event 10009 removes one. On submit, type 1 posts to
 * the user-report endpoint and any other type posts to the activity-report endpoint, and the
 * screen closes after a success.
 */
package com.garbenor.secret.ui.mine.activity

import android.os.Handler
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import app.base.EventMessage
import app.dialog.DialogHelper
import app.ui.adapter2.ImageGridAdapter
import app.photo.pick.PhotoPickActivity
import com.garbenor.secret.R
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import kotlinx.android.synthetic.main.activity_report.*

/**
 * 举报页面
 */
class ReportActivity : PhotoPickActivity() {

    // Empty string when the intent has no id extra; that empty value is then sent as the reported
    // id.
    val beId: String by lazy {
        intent.getStringExtra("id") ?: ""
    }

    // -1 when missing. Only 1 selects reportUser; every other value reports an activity.
    val type: Int by lazy {
        intent.getIntExtra("type", -1)
    }

    private var adapter: ImageGridAdapter? = null

    override fun initContentView() {
        setContentView(R.layout.activity_report)
    }

    override fun initView() {
        setTitleText(getString(R.string.report_title))
        recy_add.setLayoutManager(GridLayoutManager(this, 3))
        adapter = ImageGridAdapter()
        recy_add.setAdapter(adapter)
        recy_add.setHasFixedSize(true)
        recy_add.setNestedScrollingEnabled(false)
    }

    override fun initListener() {
        btn_login.setOnClickListener {
            val tipDialog = DialogHelper.showTextDialog(mContext, getString(R.string.report_success_kuick_put))
            Handler(mainLooper).postDelayed({
                tipDialog.dismiss()
            }, 2000)
        }

        iv_select_one.setOnClickListener {
            selectImage(iv_select_one)
        }

        iv_select_two.setOnClickListener {
            selectImage(iv_select_two)
        }

        iv_select_three.setOnClickListener {
            selectImage(iv_select_three)
        }

        iv_select_four.setOnClickListener {
            selectImage(iv_select_four)
        }

        iv_select_fif.setOnClickListener {
            selectImage(iv_select_fif)
        }

        btn_login.setOnClickListener {
            // Submitting is refused with a toast until a reason is chosen, because getReportReason
            // returns an empty string when no view is selected.
            if (getReportReason().isEmpty()) {
                Toast.makeText(this,"请选择原因",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (type==1) reportUser() else reportActive()
        }

    }

    override fun onEventMainThread(event: EventMessage?) {
        super.onEventMainThread(event)
        when (event!!.getCode()) {
            // 选择图片
            10003 -> {
                // Asks the picker only for the slots left out of six; for example, 2 attached
                // images gives 6 - 2 = 4. The adapter must already exist, so initView has to have
                // run.
                pickPhotos(6 - adapter!!.data.size, false)
            }
            // 删除指定位置的图片
            10009 -> {
                if (adapter != null) {
                    if (adapter!!.data != null) {
                        // The event value is the index to remove; an index outside the list
                        // throws.
                        adapter!!.data.removeAt(event.getValue())
                    }
                }

                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    fun reportUser() {
        showLoading()
        // For this endpoint the joined image paths go under the key "phone", while reportActive
        // sends them as imageUrlStr.
        val map=HashMap<String,Any>()
        map.put("userId",userId)
        map.put("beUserId",beId)
        map.put("reportReason",getReportReason())
        map.put("mark",et_content.text.toString().trim())
        map.put("phone",adapter!!.joinImagePaths())

        HttpManager.getInstance().post(Api.reportUserOpt,map,object :MyObserver(this){
            override fun success(s: String?) {
                dismissLoading()
                Toast.makeText(this@ReportActivity,getString(R.string.report_success),Toast.LENGTH_SHORT).show()
                onBackPressed()
            }
        })
    }

    fun reportActive() {
        showLoading()
        val map=HashMap<String,Any>()
        map.put("userId",userId)
        map.put("activeId",beId)
        map.put("reportReason",getReportReason())
        map.put("mark",et_content.text.toString().trim())
        map.put("imageUrlStr",adapter!!.joinImagePaths())

        HttpManager.getInstance().post(Api.reportActiveOpt,map,object: MyObserver(this){
            override fun success(s: String?) {
                dismissLoading()
                Toast.makeText(this@ReportActivity,getString(R.string.report_success),Toast.LENGTH_SHORT).show()
                onBackPressed()
            }
        })
    }

    fun getReportReason(): String {
        // Checks the views in a fixed order and returns the first selected reason; selectImage
        // keeps at most one of them selected.
        if (iv_select_one.isSelected) return "发广告"
        if (iv_select_two.isSelected) return "骚扰/谩骂/不文明聊天"
        if (iv_select_three.isSelected) return "虚假照片"
        if (iv_select_four.isSelected) return "色情低俗"
        if (iv_select_fif.isSelected) return "TA是骗子"

        return ""
    }

    fun selectImage(iv: ImageView) {
        // Clearing all five before selecting iv is what makes the reasons a single choice.
        iv_select_one.isSelected=false
        iv_select_two.isSelected=false
        iv_select_three.isSelected=false
        iv_select_four.isSelected=false
        iv_select_fif.isSelected=false
        iv.isSelected = true
    }

    override fun onProgress(url: String, progress: Int) {
        super.onProgress(url, progress)
        // Each call appends the url to the adapter's list and redraws the grid.
        adapter!!.data.add(url)
        adapter!!.notifyDataSetChanged()
    }
}
