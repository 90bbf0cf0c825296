/*
 * Shows an album screen for the user whose id comes in the intent, hosting MineAlbumFragment in
 * flContent and driving its sort mode from the right title button. initView hands the id to the
 * fragment and starts the button disabled. Events with code 10008 then either enable the button or
 * show the empty-album hint. Tapping the button flips the fragment's drag mode, and when drag mode
 * is turned off it asks the fragment to save the new order.
 */
package com.garbenor.secret.ui.mine.activity

import android.os.Bundle
import android.view.View
import app.base.BaseActivity3
import app.base.EventMessage
import app.store.UserStore
import app.mine.fragment.MineAlbumFragment
import com.garbenor.secret.R
import kotlinx.android.synthetic.main.activity_album.*

/**
 * 相册详情activity
 */
class MineAlbumActivity : BaseActivity3() {

    // -1 when the intent carries no id extra.
    val id: Int by lazy {
        intent.getIntExtra("id", -1)
    }

    val mineAlbumFragment: MineAlbumFragment by lazy {
        MineAlbumFragment()
    }

    fun setRightEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            tv_Right.alpha = 1f
            tv_Right.isEnabled = true
        } else {
            tv_Right.alpha = 0.5f
            tv_Right.isEnabled = false
        }
    }

    override fun initView() {
        setTitleText("相册")
        tv_Right.text = "排序"
        setRightEnabled(false)
        val bundle = Bundle()
        bundle.putInt("id", id)
        mineAlbumFragment.arguments = bundle
        showFragment(mineAlbumFragment, R.id.flContent)

        // The sort button is hidden unless the logged-in userId string equals this album's id; for
        // example, userId "12" with id 12 keeps it visible.
        if (userId != id.toString()) {
            tv_Right.visibility = View.GONE
        }
    }

    override fun initContentView() {
        setContentView(R.layout.activity_album)
    }

    override fun initListener() {
        tv_Right.setOnClickListener {
            mineAlbumFragment.setDragEnabled(!mineAlbumFragment.isDragEnabled())

            //改变右侧标题
            if (mineAlbumFragment.isDragEnabled()) {
                tv_Right.text = "确认"
            } else {
                tv_Right.text = "排序"
            }

            //注意排序逻辑
            if (tv_Right.text.toString().trim() == "排序") {
                //排序完成
                mineAlbumFragment.saveAlbumSort()
            }
        }
    }

    override fun onEventMainThread(event: EventMessage?) {
        super.onEventMainThread(event)

        // 10008：相册照片数量状态
        if (event!!.getCode() == 10008) {
            if (id == UserStore.getUserInfo().id) {
                if (event.getValue() == 1) {
                    rl_none_hint.visibility = View.VISIBLE
                    setRightEnabled(false)

                    if (userId != id.toString()) {
                        tv_hinttext.text = "您还没有上传过照片"
                    }
                } else {
                    setRightEnabled(true)
                    rl_none_hint.visibility = View.GONE
                }
            } else {
                if (event.getValue() == 0) {
                    rl_none_hint.visibility = View.VISIBLE
                    setRightEnabled(false)

                    if (userId != id.toString()) {
                        tv_hinttext.text = "TA还没有上传过照片"
                    }
                } else {
                    setRightEnabled(true)
                    rl_none_hint.visibility = View.GONE
                }
            }
        }
    }

}
