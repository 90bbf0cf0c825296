/*
 * Builds the app's pop-up dialogs, popups and option pickers, and returns them to callers for
 * wiring. The plain dialogs follow one path: `createDialog`, `showConfirmDialog` or
 * `showSexDialog` inflates a layout into a styled, untitled `Dialog`, shows it at once, then
 * stretches the root to the screen width. Wrappers such as `showSingleOkDialog`,
 * `showOkCancelDialog`, `showTextDialog`, `showOkDialog` and `showCodeDialog` reach into the
 * already shown dialog through `getDecorView`. They look up views by id to set texts and click
 * listeners. The picker methods instead feed string lists to an `OptionsPickerBuilder` or a
 * `FullScreenDialog` with a recycler list, and report the choice through a listener or callback.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter3.CareerAdapter
import app.ui.adapter3.StringAdapter
import app.ui.FullScreenDialog
import app.ui.pickerview.builder.OptionsPickerBuilder
import app.ui.pickerview.listener.OnOptionsSelectListener
import app.ui.popup.BottomPopup
import app.init.ScreenUtil
import com.garbenor.secret.R
import com.garbenor.secret.bean.CareerBean
import com.garbenor.secret.bean.SiteBean
import com.garbenor.secret.utils.MaxRecyclerView

object DialogHelper {

    /**
     * Private and fixed at four entries; callers read it only through `getMaritalStatus`.
     */
    private val MARITAL_STATUS_OPTIONS = listOf("单身", "热恋", "已婚", "不显示")

    /**
     * Returns the same read-only list object on every call, so callers share one instance and
     * cannot add to it through the `List` type.
     */
    fun getMaritalStatus(): List<String> {
        return MARITAL_STATUS_OPTIONS
    }

    /**
     * Public option lists read directly by callers; their order is the order the entries appear in
     * any picker built from them.
     */
    val MALE_SETUPS = listOf("男", "女", "均可")
    val TIME_SETUPS = listOf("凌晨", "上午", "中午", "下午", "晚上", "通宵", "一整天")

    /**
     * Inflates the layout with no parent and wraps it in a dimmed, non-focusable popup that closes
     * on outside touches; the context is nullable here and is passed straight to `View.inflate`.
     */
    fun createClearPopup(context: Context?, layout: Int): BottomPopup {
        val contentView = View.inflate(context, layout, null)
        return BottomPopup.create(context)
                .setContentView(contentView)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .setTouchable(true)
                .setClippingEnabled(true)
                .setDimEnabled(true)
                .setDimAmount(0.4f)
                .setBackgroundColor(Color.BLACK)
                .build()
    }

    /**
     * Shows a one-column picker over the given strings with the weight title; the index chosen is
     * reported through the caller's listener.
     */
    fun showWeightPicker(list: List<String>, context: Context, lisener: OnOptionsSelectListener) {
        val pvOptions = OptionsPickerBuilder(context, lisener).setTitleText("选择体重")
                //标题文字颜色
                .setTitleColor(ContextCompat.getColor(context, R.color.color_dialog_title))
                //确定按钮文字颜色
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_white_text))
                //取消按钮文字颜色
                .setCancelColor(ContextCompat.getColor(context, R.color.color_accent_text))
                //设置滚轮背景颜色
                .setBgColor(ContextCompat.getColor(context, R.color.color_frame_line))
                //设置分割线的颜色
                .setDividerColor(ContextCompat.getColor(context, R.color.color_white_text))
                .build<String>(1)

        pvOptions.setPicker(list)
        pvOptions.show()

    }

    /**
     * Same picker setup as `showWeightPicker`, differing only in the title text.
     */
    fun showHeightPicker(list: List<String>, context: Context, lisener: OnOptionsSelectListener) {
        val pvOptions = OptionsPickerBuilder(context, lisener).setTitleText("选择身高")
                //标题文字颜色
                .setTitleColor(ContextCompat.getColor(context, R.color.color_dialog_title))
                //确定按钮文字颜色
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_white_text))
                //取消按钮文字颜色
                .setCancelColor(ContextCompat.getColor(context, R.color.color_accent_text))
                //设置滚轮背景颜色
                .setBgColor(ContextCompat.getColor(context, R.color.color_frame_line))
                //设置分割线的颜色
                .setDividerColor(ContextCompat.getColor(context, R.color.color_white_text))
                .build<String>(1)

        pvOptions.setPicker(list)
        pvOptions.show()

    }

    /**
     * Turns the province tree into two parallel lists for a linked two-column picker: entry i of
     * `options2Items` holds the city names of province i.
     */
    fun showAreaPicker(
            listProvince: List<SiteBean.Province>,
            context: Context,
            lisener: OnOptionsSelectListener
    ) {
        // 省份
        val options1Items = mutableListOf<String>()
        //城市
        val options2Items = mutableListOf<List<String>>()
        // Example: provinces A with cities [a1, a2, a3] and B with [b1, b2] give options1Items =
        // [A, B] and options2Items = [[a1, a2, a3], [b1, b2]]; an empty `listProvince` gives two
        // empty lists.
        for (province in listProvince) {
            options1Items.add(province.name)
            val cities = mutableListOf<String>()
            for (city in province.appRegionList) {
                cities.add(city.name)
            }
            // A province with no cities still adds an empty list, which keeps the two lists
            // index-aligned.
            options2Items.add(cities)
        }
        val pvOptions = OptionsPickerBuilder(context, lisener).setTitleText("选择地区")
                //标题文字颜色
                .setTitleColor(ContextCompat.getColor(context, R.color.color_dialog_title))
                //确定按钮文字颜色
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_white_text))
                //取消按钮文字颜色
                .setCancelColor(ContextCompat.getColor(context, R.color.color_accent_text))
                //设置滚轮背景颜色
                .setBgColor(ContextCompat.getColor(context, R.color.color_frame_line))
                //设置分割线的颜色
                .setDividerColor(ContextCompat.getColor(context, R.color.color_white_text))
                .build<String>(1)

        pvOptions.setPicker(options1Items, options2Items)
        pvOptions.show()

    }

    /**
     * Builds on `showSexDialog` with the close icon forced visible, then swaps in the caller's
     * button text on the already visible dialog.
     */
    fun showSingleOkDialog(
            context: Context,
            content: String,
            okStr: String,
            lisener: View.OnClickListener
    ): Dialog {
        val rechargeDialog = showSexDialog(true, context, content, lisener)
        val decorView = getDecorView(rechargeDialog)
        // The lookup goes through the decor view, which contains the inflated content, so ids from
        // `dialog_sex` are found here.
        val tv_ok_sex = decorView.findViewById(R.id.tv_ok_sex) as TextView
        tv_ok_sex.text = okStr
        return rechargeDialog
    }

    /**
     * The OK listener is attached inside `showConfirmDialog`; only the cancel listener is added
     * here, so neither button dismisses the dialog unless the caller's listener does.
     */
    fun showOkCancelDialog(
            context: Context,
            content: String,
            okStr: String,
            cancel: String,
            okLisener: View.OnClickListener,
            cancelLisener: View.OnClickListener,
            hideTitle: Boolean = false
    ): Dialog {
        val rechargeDialog = showConfirmDialog(hideTitle, context, content, okStr, cancel, okLisener)
        val decorView = getDecorView(rechargeDialog)
        val tv_cancel = decorView.findViewById(R.id.tv_cancel) as TextView
        tv_cancel.setOnClickListener(cancelLisener)
        return rechargeDialog
    }

    /**
     * Read-only text dialog: sets the message and lets the close icon dismiss it; no caller
     * listener is involved.
     */
    fun showTextDialog(context: Context, content: String): Dialog {
        val rechargeDialog = createDialog(context, R.layout.dialog_text)
        val decorView = getDecorView(rechargeDialog)
        val tv_content_text = decorView.findViewById(R.id.tv_content_text) as TextView
        tv_content_text.text = content
        val iv_close_sex_text = decorView.findViewById(R.id.iv_close_sex_text) as ImageView
        iv_close_sex_text.setOnClickListener {
            rechargeDialog.dismiss()
        }
        return rechargeDialog
    }

    /**
     * A null `context` throws at `context!!` before any view is created; null strings passed to
     * `setText` leave the fields empty.
     */
    fun showConfirmDialog(
            hideTitle: Boolean,
            context: Context?,
            content: String?,
            okStr: String?,
            cancel: String?,
            listener: View.OnClickListener?
    ): Dialog {
        val rechargeDialog = Dialog(context!!, R.style.DialogStyle)
        rechargeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val headView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_confirm, null)
        rechargeDialog.setContentView(headView)
        rechargeDialog.setCanceledOnTouchOutside(true)
        rechargeDialog.setCancelable(true)
        // The dialog is shown before the layout params are read, so the cast below works on the
        // params given when the view was added to the window's FrameLayout content parent.
        rechargeDialog.show()
        // 此处设置位置或大小
        val headViewParams = headView.layoutParams as FrameLayout.LayoutParams
        // Writes the width straight into the params object with no `setLayoutParams` call.
        headViewParams.width = ScreenUtil.getScreenWidth(context)
        val iv_close = headView.findViewById(R.id.iv_close) as ImageView
        val tv_title = headView.findViewById(R.id.tv_title) as TextView
        // With `hideTitle` the title is hidden and the close icon made visible; otherwise both
        // keep the visibility set in `dialog_confirm`.
        if (hideTitle) {
            tv_title.visibility = View.GONE
            iv_close.visibility = View.VISIBLE
        }
        val tv_content = headView.findViewById(R.id.tv_content) as TextView
        tv_content.text = content
        val tv_cancel = headView.findViewById(R.id.tv_cancel) as TextView
        tv_cancel.text = cancel
        val tv_ok = headView.findViewById(R.id.tv_ok) as TextView
        tv_ok.text = okStr
        val reset = headView.findViewById(R.id.tv_ok) as TextView
        reset.setOnClickListener(listener)
        // The close icon only dismisses; it does not call the OK listener.
        iv_close.setOnClickListener { rechargeDialog.dismiss() }
        return rechargeDialog
    }

    /**
     * 性别选择
     *
     */
    fun showSexDialog(
            showClose: Boolean,
            context: Context?,
            content: String?,
            listener: View.OnClickListener?
    ): Dialog {
        // Same window setup as `showConfirmDialog`, but it inflates `dialog_sex` and has a single
        // button.
        val rechargeDialog = Dialog(context!!, R.style.DialogStyle)
        rechargeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val headView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_sex, null)
        rechargeDialog.setContentView(headView)
        rechargeDialog.setCanceledOnTouchOutside(true)
        rechargeDialog.setCancelable(true)
        rechargeDialog.show()
        // 此处设置位置或大小
        val headViewParams = headView.layoutParams as FrameLayout.LayoutParams
        headViewParams.width = ScreenUtil.getScreenWidth(context)

        val iv_close_sex = headView.findViewById(R.id.iv_close_sex) as ImageView
        val tv_content_sex = headView.findViewById(R.id.tv_content_sex) as TextView
        // The close icon becomes visible only when `showClose` is true; otherwise it keeps its
        // layout default.
        if (showClose) {
            iv_close_sex.visibility = View.VISIBLE
        }
        tv_content_sex.text = content

        val tv_ok_sex = headView.findViewById(R.id.tv_ok_sex) as TextView
        tv_ok_sex.setOnClickListener(listener)

        iv_close_sex.setOnClickListener { rechargeDialog.dismiss() }
        return rechargeDialog
    }

    /**
     * The shared base for the simpler dialogs: the returned dialog is already showing and
     * full-width, so callers only fill views in and attach listeners.
     */
    fun createDialog(context: Context?, layoutId: Int): Dialog {
        val rechargeDialog = Dialog(context!!, R.style.DialogStyle)
        rechargeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val headView = LayoutInflater.from(context)
                .inflate(layoutId, null)
        rechargeDialog.setContentView(headView)
        rechargeDialog.setCanceledOnTouchOutside(true)
        rechargeDialog.setCancelable(true)
        rechargeDialog.show()
        // 此处设置位置或大小
        val headViewParams = headView.layoutParams as FrameLayout.LayoutParams
        headViewParams.width = ScreenUtil.getScreenWidth(context)
        return rechargeDialog
    }

    /**
     * Tapping the `ll_bg` container dismisses the dialog, while the OK button only runs the
     * caller's listener.
     */
    fun showOkDialog(
            context: Context,
            content: String,
            hint: String,
            okStr: String,
            lisener: View.OnClickListener
    ): Dialog {
        val rechargeDialog = createDialog(context, R.layout.dialog_ok)
        val decorView = getDecorView(rechargeDialog)
        val tv_ok = decorView.findViewById(R.id.tv_ok) as TextView
        tv_ok.text = okStr
        tv_ok.setOnClickListener(lisener)
        (decorView.findViewById(R.id.ll_bg) as RelativeLayout).setOnClickListener {
            rechargeDialog.dismiss()
        }
        val tv_content = decorView.findViewById(R.id.tv_content) as TextView
        tv_content.text = content
        val tv_hint = decorView.findViewById(R.id.tv_hint) as TextView
        tv_hint.text = hint
        return rechargeDialog
    }

    /**
     * The `ll_main_code` container and the close icon both dismiss the dialog; the OK button only
     * runs the caller's listener.
     */
    fun showCodeDialog(
            context: Context,
            title: String,
            content: String,
            okStr: String,
            lisener: View.OnClickListener
    ): Dialog {
        val rechargeDialog = createDialog(context, R.layout.dialog_code)
        val decorView = getDecorView(rechargeDialog)
        (decorView.findViewById(R.id.ll_main_code) as RelativeLayout).setOnClickListener {
            rechargeDialog.dismiss()
        }
        (decorView.findViewById(R.id.iv_close_code) as ImageView).setOnClickListener {
            rechargeDialog.dismiss()
        }
        val tv_title = decorView.findViewById(R.id.tv_title_code) as TextView
        tv_title.text = title

        val tv_content = decorView.findViewById(R.id.tv_content_code) as TextView
        tv_content.text = content
        val tv_ok = decorView.findViewById(R.id.tv_ok_code) as TextView
        tv_ok.text = okStr
        (decorView.findViewById(R.id.tv_ok_code) as TextView).setOnClickListener(lisener)
        return rechargeDialog
    }

    /**
     * `window!!` throws if the dialog has no window; the dialogs created here are already shown
     * when this is called.
     */
    fun getDecorView(rechargeDialog: Dialog): View {
        val window = rechargeDialog.window!!
        return window.decorView
    }

    /**
     * A full-screen list picker: it shows with an animation on `rl_main_sex`, fills a
     * `CareerAdapter`, and passes the selected bean to `sure`.
     */
    fun showCareerPicker(
            title: String,
            context: Context?,
            liststr: List<CareerBean.DataBean>,
            sure: ((CareerBean.DataBean) -> Unit)
    ): Dialog {
        val baseDialog = FullScreenDialog(context!!, R.style.DialogStyle, R.layout.dialog_select_picker)
        val headView = baseDialog.createContentView()
        baseDialog.setCanceledOnTouchOutside(true)
        baseDialog.setCancelable(true)
        val layout = baseDialog.findViewById(R.id.rl_main_sex) as RelativeLayout
        baseDialog.showWithAnimation(layout)
        // 此处设置位置或大小
        val headViewParams = headView.layoutParams as FrameLayout.LayoutParams
        headViewParams.width = ScreenUtil.getScreenWidth(context)
        val tv_select_title = headView.findViewById(R.id.tv_select_title) as TextView
        tv_select_title.text = title
        val select_recycler_view =
                headView.findViewById(R.id.select_recycler_view) as MaxRecyclerView
        select_recycler_view.layoutManager = LinearLayoutManager(context)
        // `list` and `adapter.data` are filled from the same `liststr` in the same order, so
        // `selectedPosition` indexes both alike.
        val list = ArrayList<CareerBean.DataBean>()
        list.addAll(liststr)

        (headView.findViewById(R.id.tv_select_cancel) as TextView).setOnClickListener { baseDialog.dismiss() }
        (headView.findViewById(R.id.tv_select_confirm) as TextView).setOnClickListener { baseDialog.dismiss() }
        // The cancel button and the `view_close` area dismiss the dialog without calling `sure`.
        headView.findViewById<View>(R.id.view_close).setOnClickListener { baseDialog.dismiss() }
        val adapter = CareerAdapter()
        adapter.data.addAll(liststr)
        select_recycler_view.adapter = adapter

        (headView.findViewById(R.id.tv_select_confirm) as TextView).setOnClickListener {
            // If `liststr` is empty, or `selectedPosition` falls outside 0 until the list size,
            // the index lookup throws when confirm is tapped.
            sure(list[adapter.selectedPosition])
        }
        return baseDialog
    }

    /**
     * Same flow as `showCareerPicker`, but for plain strings handed to `sure`.
     */
    fun showStringPicker(
            title: String,
            context: Context?,
            liststr: List<String>,
            sure: ((String) -> Unit)
    ): Dialog {
        val baseDialog = FullScreenDialog(context!!, R.style.DialogStyle, R.layout.dialog_select_picker)
        val headView = baseDialog.createContentView()
        baseDialog.setCanceledOnTouchOutside(true)
        baseDialog.setCancelable(true)
        val layout = baseDialog.findViewById(R.id.rl_main_sex) as RelativeLayout
        baseDialog.showWithAnimation(layout)
        // 此处设置位置或大小
        val headViewParams = headView.layoutParams as FrameLayout.LayoutParams
        headViewParams.width = ScreenUtil.getScreenWidth(context)
        val tv_select_title = headView.findViewById(R.id.tv_select_title) as TextView
        tv_select_title.text = title
        val select_recycler_view =
                headView.findViewById(R.id.select_recycler_view) as MaxRecyclerView
        select_recycler_view.layoutManager = LinearLayoutManager(context)
        val list = ArrayList<String>()
        list.addAll(liststr)

        (headView.findViewById(R.id.tv_select_cancel) as TextView).setOnClickListener { baseDialog.dismiss() }
        (headView.findViewById(R.id.tv_select_confirm) as TextView).setOnClickListener { baseDialog.dismiss() }
        headView.findViewById<View>(R.id.view_close).setOnClickListener { baseDialog.dismiss() }
        // The adapter receives `list` itself, so the adapter rows and the lookup below read the
        // same object.
        val adapter = StringAdapter(list)
        select_recycler_view.adapter = adapter

        (headView.findViewById(R.id.tv_select_confirm) as TextView).setOnClickListener {
            sure(list[adapter.selectedPosition])
        }
        return baseDialog
    }
}
