/*
 * Shows a full-screen, swipeable preview of a comma-separated list of image URLs from the intent,
 * with one PreviewFragment per URL, starting at the given index. initView builds the fragment list
 * and the pager, and keeps the "current / total" counter in step as pages change. When deleting is
 * enabled, confirming the dialog posts the removed position on EventBus, drops that entry from
 * listFg and refreshes the pager. The adapter reads listFg directly, and removing the last photo
 * closes the screen.
 */
package com.garbenor.secret.ui.act

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity3
import app.base.EventMessage
import app.dialog.DialogHelper
import app.act.list.PreviewFragment
import com.garbenor.secret.R
import kotlinx.android.synthetic.main.activity_image_up_look.*
import org.greenrobot.eventbus.EventBus

class ImageUpLookActivity : BaseActivity3() {

    private var urlStrings: MutableList<String> = mutableListOf()
    /**
     * A missing extra becomes an empty string, which split(",") turns into one empty entry, so the
     * pager still shows a single page.
     */
    private val urllist: String by lazy { intent.getStringExtra("data") ?: "" }
    /**
     * Holds one argument-carrying fragment per URL; the adapter is given this same list instance,
     * so removals here change its count.
     */
    val listFg by lazy {
        mutableListOf<PreviewFragment>()
    }

    private val index: Int by lazy { intent.getIntExtra("index", 0) }
    private val showDel: Boolean by lazy { intent.getBooleanExtra("showDel", true) }


    companion object {
        fun start(
            context: Context,
            urlList: String,
            index: Int,
            showDel: Boolean?
        ) {
            val starter = Intent(context, ImageUpLookActivity::class.java)
                .putExtra("data", urlList)
                .putExtra("index", index)
                .putExtra("showDel", showDel)
            context.startActivity(starter)
        }
    }

    override fun initView() {
        setTitleBarVisible(false)
        setStatusBarVisible(false)
        setBackVisible(false)

        urlStrings = urllist.split(",") as MutableList<String>
        tv_num.text = "/${urlStrings.size}"
        // The counter is 1-based, so an index of 0 shows 1.
        tv_current_num.text = "${index + 1}"
        tv_del.visibility = if (showDel) View.VISIBLE else View.INVISIBLE
        urlStrings.forEach {
            listFg.add(PreviewFragment().apply {
                arguments = buildArguments("url", it)
            })
        }
        //设置适配器
        view_pager.adapter = ImagePagerAdapter(supportFragmentManager, listFg)
        view_pager.currentItem = index
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                tv_current_num.text = "${position + 1}"
            }
        })
    }

    override fun initLayout() {
        setContentView(R.layout.activity_image_up_look)
    }

    override fun initListener() {
        tv_del.setOnClickListener {
            dialog = DialogHelper.showSingleOkDialog(
                mContext,
                "您确定要删除这张照片吗？",
                "确认删除",
                View.OnClickListener {
                    // This is posted before removeAt, so subscribers receive the position of the
                    // photo being deleted, counted in the list as it was before the deletion.
                    EventBus.getDefault().post(EventMessage(10009, view_pager.currentItem))
                    listFg.removeAt(view_pager.currentItem)
                    tv_num.text = "/${listFg.size}"
                    // Because getItemPosition returns POSITION_NONE, this rebuilds every page. For
                    // example, after deleting position 1 of [a, b, c], position 1 is recreated
                    // from c's arguments.
                    view_pager.adapter!!.notifyDataSetChanged()
                    dialog!!.dismiss()
                    if (listFg.size == 0) {
                        onBackPressed()
                    }
                })
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    var dialog: Dialog? = null

    class ImagePagerAdapter(fm: FragmentManager, private val fragments: List<PreviewFragment>) :
        FragmentStatePagerAdapter(fm) {


        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Builds a new fragment instead of returning the stored one, copying only its arguments,
         * so the stored fragments act as argument holders for the pages.
         */
        override fun getItem(position: Int): PreviewFragment {
            return PreviewFragment().apply {
                arguments = fragments[position].arguments
            }
        }

        // Makes the pager rebuild its pages after an item was removed
        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE
        }
    }
}
