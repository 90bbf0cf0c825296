/*
 * Shows a full-screen, screenshot-blocked pager of the album photos carried in the "data" intent
 * extra, one PhotoDetailFragment per album entry. The viewer can delete a photo, switch its
 * burn-after-reading flag or its red-packet flag, or pay to open a red-packet photo. Each of these
 * posts to the server and, on success, updates albumList. albumList, fragments and currentIndex
 * are shared by the pager, the flag buttons and the requests. A photo's type packs both flags into
 * one code: 1 means neither, 2 burn only, 3 red only and 4 both.
 */
package com.garbenor.secret.ui.act

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.EventMessage
import app.recharge.PayBaseActivity
import app.dialog.DialogHelper
import app.act.list.PhotoDetailFragment
import app.ui.KeyboardVisibilityListener
import app.ui.SystemInputHelper
import app.ui.popup.BottomPopup
import app.store.UserStore
import com.garbenor.secret.R
import com.garbenor.secret.bean.PersionMainBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import kotlinx.android.synthetic.main.act_image_look.*
import app.init.ScreenUtil
import app.init.ToastManager
import org.greenrobot.eventbus.EventBus

/**
 * 图片浏览页面
 */
class ImageLookActivity : PayBaseActivity() {
    /**
     * Requires the "data" extra; the non-null cast fails when it is absent.
     */
    private val dataAll by lazy { intent.getSerializableExtra("data") as PersionMainBean }
    /**
     * Any non-empty value makes initView drop the first album entry and shift the start index down
     * by one.
     */
    private val delOne by lazy { intent.getStringExtra("delOne") }
    private var albumList: MutableList<PersionMainBean.UserAlbumListBean> = ArrayList()
    private val fragments = mutableListOf<PhotoDetailFragment>()
    private var isMine = false
    /**
     * Zero-based pager position that updateRedButtons reads; initView replaces the default with
     * the "num" extra.
     */
    private var currentIndex = 1
    private lateinit var nameDialog: BottomPopup
    private lateinit var changeView: View

    override fun initView() {
        setTitleBarVisible(false)
        setBackEnabled(false)
        setBottomVisible(false)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE
        )
        currentIndex = intent.getIntExtra("num", 1)
        albumList = dataAll.data.userAlbumList;
        if (!delOne.isNullOrEmpty()) {
            // Example: num = 3 with delOne set gives index 2. Once entry 0 is removed, the photo
            // that was at 3 now sits at 2, so the same photo opens.
            currentIndex--
            albumList.removeAt(0)
        }
        // The counter is 1-based, so index 2 in a list of 5 shows "3" over "/5".
        tv_num.text = "/" + albumList.size
        tv_current_num.text = (currentIndex + 1).toString()
        // The viewer owns the album when the profile id equals the logged-in userId parsed to Int.
        isMine = dataAll.data.userDetailVo.id == userId.toInt()
        if (isMine) {
            // Delete is offered only when the first album entry belongs to the stored user. Sex 1
            // also hides the burn-after-reading toggle.
            tv_del.visibility =
                if (albumList[0].userId != UserStore.instance.userInfo.id) View.INVISIBLE else View.VISIBLE
            if (UserStore.instance.getUserInfo().sex == 1) {
                ll_read_del.visibility = View.INVISIBLE
            }
        } else {
            tv_del.visibility = View.INVISIBLE
            ll_read_del.visibility = View.INVISIBLE
        }
        setupPager()
        // updateRedButtons indexes albumList with currentIndex, so the start index must be inside
        // the list.
        updateRedButtons()
    }

    override fun initLayout() {
        setContentView(R.layout.act_image_look)
    }

    override fun initListener() {

        //删除照片
        tv_del.setOnClickListener {
            dialog = DialogHelper.showSingleOkDialog(mContext, "您确定要删除这张照片吗？", "确认删除",
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        requestDelete()
                        dialog!!.dismiss()
                    }
                })
        }
        //阅后即焚
        ll_read_del.setOnClickListener {
            // The icon is flipped first and the new burn flag is read from it. The red flag is
            // kept from the current type (3 or 4 mean red on), and the stored money is resent so
            // the amount is unchanged.
            iv_red_delete.isSelected = !iv_red_delete.isSelected
            val tempType = albumList[view_pager.currentItem].type
            val readDelete = if (iv_red_delete.isSelected) 2 else 1
            val redPhoto = if (tempType == 3 || tempType == 4) 2 else 1
            setSinglePhoto(readDelete, redPhoto, albumList[view_pager.currentItem].money.toString())
        }
        //点击小红包
        ll_red.setOnClickListener {
            // Turning red on needs an amount, so it goes through the dialog. Turning it off sends
            // "0" and keeps the burn flag from type 2 or 4.
            if (!iv_red.isSelected) {
                showRedDialog()
            } else {
                iv_red.isSelected = !iv_red.isSelected
                val tempType = albumList[view_pager.currentItem].type
                val readDelete = if (tempType == 2 || tempType == 4) 2 else 1
                val redPhoto = if (iv_red.isSelected) 2 else 1
                setSinglePhoto(readDelete, redPhoto, "0")
            }
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Event 10017 is posted after the back navigation so other screens can respond to the
        // viewer closing.
        EventBus.getDefault().post(EventMessage(10017))
    }

    override fun onEventMainThread(message: EventMessage?) {
        super.onEventMainThread(message)
        // Event 10015 opens the VIP payment dialog with the event's data.
        if (message!!.code == 10015) {
            showVipPayDialog(message.data, this)
        }
    }

    private fun setupPager() {
        // Cleared so a rebuild after a delete holds exactly one fragment per remaining entry.
        fragments.clear()
        albumList.forEachIndexed { index, userAlbumListBean ->
            val fragment = PhotoDetailFragment()
            val data = Bundle().apply {
                putSerializable("data", userAlbumListBean)
                putBoolean("isMine", isMine)
            }
            fragment.arguments = data
            fragments.add(fragment)

        }
        view_pager.adapter = FragmentPagerAdapterImpl(supportFragmentManager, fragments)
        // Set after the adapter is attached, so the position is applied against the new page
        // count.
        view_pager.currentItem = currentIndex

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Kept in step with the pager so updateRedButtons shows the flags of the page now
                // in view.
                currentIndex = view_pager.currentItem
                tv_current_num!!.text = (position + 1).toString()
                updateRedButtons()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Serves the prepared fragment list as it is and never creates pages itself.
     */
    class FragmentPagerAdapterImpl(
        fm: FragmentManager,
        private val fragmentList: List<PhotoDetailFragment>
    ) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(i: Int): PhotoDetailFragment {
            return fragmentList[i]
        }

        override fun getItemPosition(obj: Any): Int {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
            // drop and re-add its pages rather than keep stale ones.
            return POSITION_NONE
        }
    }

    /**
     * Deletes the photo on the current page by id for the logged-in user.
     */
    private fun requestDelete() {
        showLoading()
        val params: MutableMap<String, Any> = HashMap()
        params["userId"] = userId
        params["photoId"] = albumList[view_pager.currentItem].id
        HttpManager.getInstance().post(Api.deleteSinglePhoto, params,
            object : MyObserver(this) {
                override fun success(t: String?) {
                    hideLoading()
                    // When this was the last photo, the list is told to refresh, a toast shows and
                    // the screen closes.
                    if (albumList.size == 1) {
                        EventBus.getDefault().post(EventMessage(10007))
                        Toast.makeText(this@ImageLookActivity, getString(R.string.adapter_delete_success), Toast.LENGTH_SHORT)
                            .show()
                        onBackPressed()
                    }
                    albumList.removeAt(view_pager.currentItem)
                    // All old fragments are removed, and the removal is run at once, before
                    // setupPager attaches new fragments for the shortened list.
                    val ft = supportFragmentManager.beginTransaction()
                    fragments.forEach {
                        ft.remove(it)
                    }

                    ft.commit()
                    supportFragmentManager.executePendingTransactions()
                    setupPager()
                    // setupPager has already placed the pager at the old index. The index is then
                    // lowered and kept at zero or above, while the counter reads the pager's own
                    // position.
                    currentIndex--
                    if (currentIndex < 0) {
                        currentIndex = 0
                    }
                    // Event 10007 is posted on each change to the album so other screens can
                    // reload it.
                    EventBus.getDefault().post(EventMessage(10007))
                    tv_current_num!!.text = (view_pager.currentItem + 1).toString()
                    tv_num!!.text = "/" + albumList.size
                    Toast.makeText(this@ImageLookActivity, getString(R.string.adapter_delete_success), Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }

    /**
     * Sends viewer id, owner id and photo id. On success the fragment on the current page reveals
     * the photo.
     */
    private fun requestPayRedPhoto() {
        showLoading()
        val params: MutableMap<String, Any> = HashMap()
        params["userId"] = userId
        params["beUserId"] = albumList[view_pager.currentItem].userId
        params["photoId"] = albumList[view_pager.currentItem].id
        HttpManager.getInstance().post(Api.payRedPhotoOpt, params,
            object : MyObserver(this) {
                override fun success(t: String?) {
                    hideLoading()
                    fragments[view_pager.currentItem].revealPaidPhoto()
                }
            })
    }

    private fun payRedPhoto() {
        requestPayRedPhoto()
    }

    /**
     * Reached through the PayBaseActivity override, and leads straight to the pay request for the
     * photo on the current page.
     */
    override fun onBalanceSufficient(type: Int) {
        super.onBalanceSufficient(type)
        payRedPhoto()
    }

    /**
     * 修改照片状态 有小红包状态和阅后删除状态
     * @param readDelete 已读删除 1.否 2是
     * @param redPhoto   小红包 1否 2是
     * @param num        设置小红包总金额
     */
    private fun setSinglePhoto(readDelete: Int, redPhoto: Int, num: String) {
        showLoading()
        val params = HashMap<String, Any>()
        params["userId"] = userId
        params["photoId"] = albumList[view_pager.currentItem].id
        params["isReadDelete"] = readDelete
        params["isRedPhoto"] = redPhoto
        params["num"] = num
        HttpManager.getInstance().post(Api.setSinglePhoto, params,
            object : MyObserver(this) {
                override fun success(t: String?) {
                    hideLoading()
                    Toast.makeText(this@ImageLookActivity, "设置成功", Toast.LENGTH_SHORT).show()
                    // Maps the flag pair back to the type code, the reverse of updateRedButtons.
                    // Example: readDelete 2 with redPhoto 1 gives type 2.
                    if (readDelete == 2 && redPhoto == 2) {
                        //阅后即焚已打开  小红包已打开
                        albumList[view_pager.currentItem].type = 4
                    }
                    if (readDelete == 2 && redPhoto == 1) {
                        //阅后即焚已打开  小红包已关闭
                        albumList[view_pager.currentItem].type = 2
                    }
                    if (readDelete == 1 && redPhoto == 2) {
                        //阅后即焚已关闭  小红包已打开
                        albumList[view_pager.currentItem].type = 3
                    }
                    if (readDelete == 1 && redPhoto == 1) {
                        //阅后即焚已关闭  小红包已关闭
                        albumList[view_pager.currentItem].type = 1
                    }
                    // Refreshes the pages so the fragments show the new type.
                    view_pager!!.adapter!!.notifyDataSetChanged()
                    EventBus.getDefault().post(EventMessage(10007))
                }
            })
    }

    private fun updateRedButtons() {
        //阅后即焚状态
        if (albumList[currentIndex].type == 1) {
            iv_red.isSelected = false
            iv_red_delete.isSelected = false
        } else if (albumList[currentIndex].type == 2) {
            iv_red.isSelected = false
            iv_red_delete.isSelected = true
        } else if (albumList[currentIndex].type == 3) {
            iv_red_delete.isSelected = false
            iv_red.isSelected = true
        } else if (albumList[currentIndex].type == 4) {
            iv_red_delete.isSelected = true
            iv_red.isSelected = true
        }
        // photoType 1 selects the anonymous red-packet label and a different burn label.
        if (albumList[currentIndex].photoType == 1) {
            tv_red_name.text = this.getString(R.string.anonymous_small_red_packet)
            tv_del_name.text = "阅后即焚照片"
        } else {
            tv_red_name.text = this.getString(R.string.experience_small_red_packet)
            tv_del_name.text = this.getString(R.string.read_delete)
        }
    }

    private fun showRedDialog() {
        // A new popup is built on each call and shown full width at the bottom with the keyboard
        // raised.
        nameDialog = DialogHelper.createClearPopup(mContext, R.layout.dialog_int_red_packet)
        changeView = nameDialog.contentView
        KeyboardVisibilityListener(changeView)
        nameDialog.showAtBottom(window.decorView)
        SystemInputHelper.getInstance().toggleKeyboard(mContext)
        val lp = changeView.layoutParams as FrameLayout.LayoutParams
        val winWidth = ScreenUtil.screenWidth(this)
        lp.width = winWidth
        changeView.findViewById<View>(R.id.tv_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val redNum =
                    changeView.findViewById<View>(R.id.et_red_num) as EditText
                // The count must be non-empty, not zero and at most 100. It is sent as the
                // trimmed text, not as the parsed number.
                if (redNum.text.toString().trim().isEmpty()) {
                    ToastManager.getInstance(mContext).show("请输入数量")
                    return
                }
                // Parsing as BigInteger catches zeros of any length, such as "000", and any length
                // of digits.
                if (redNum.text.toString().trim().toBigIntegerOrNull()?.signum() == 0) {
                    ToastManager.getInstance(mContext).show("输入数量不能为0")
                    return
                }
                // Text that is not an Int, such as "abc" or "99999999999", becomes Int.MAX_VALUE
                // and is rejected as too large.
                if ((redNum.text.toString().trim().toIntOrNull() ?: Int.MAX_VALUE) > 100) {
                    ToastManager.getInstance(mContext).show("最大数量不能超过100")
                    return
                }
                // The dialog opens only while red is off, so this flip turns it on. The burn flag
                // is kept from type 2 or 4.
                iv_red.isSelected = !iv_red.isSelected
                val tempType = albumList[view_pager.currentItem].type
                val readDelete = if ((tempType == 2 || tempType == 4)) 2 else 1
                val redPhoto = if (iv_red.isSelected) 2 else 1
                setSinglePhoto(
                    readDelete, redPhoto,
                    redNum.text.toString().trim())
                nameDialog.dismiss()
            }
        })
        // Tapping the outer area closes the popup without sending anything.
        changeView.findViewById<View>(R.id.ll_main_monry)
            .setOnClickListener { nameDialog.dismiss() }
    }

    companion object
}
