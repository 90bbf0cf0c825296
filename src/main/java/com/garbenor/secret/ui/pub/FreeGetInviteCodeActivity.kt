/*
 * Collects a user's city, birthday, career and a free-text channel, then posts them as an
 * invite-code application. Each picker or text change writes the hidden ids into the activity's
 * fields, fills the matching label and calls updateSubmitButton. That method enables submission
 * only when all four visible labels are non-blank. A career choice arrives from
 * SelectCareerActivity as an event rather than a callback. A successful post opens a two-button
 * dialog that either leads to MemberCenterActivity or leaves the screen.
 */
package com.garbenor.secret.ui.pub

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garbenor.secret.R
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import app.base.BaseActivity3
import app.base.EventMessage
import com.garbenor.secret.utils.DateUtil
import com.garbenor.secret.utils.citypickerview.CityPickerView
import app.util.picker.builder.DatePickerBuilder
import app.ui.pickerview.listener.OnOptionsSelectListener
import app.store.UserStore
import app.dialog.DialogHelper
import org.jetbrains.anko.startActivity
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * 免费申请邀请码
 */
class FreeGetInviteCodeActivity : BaseActivity3() {
    val cityView by lazy { CityPickerView() }
    /**
     * Shown as the body of the success dialog in showApplySuccessDialog.
     */
    var successMessage =
        "\u60a8\u5df2\u7ecf\u6210\u529f\u63d0\u4ea4\u83b7\u53d6\u9080\u8bf7\u7801\u7533\u8bf7\uff0c\u8bf7\u60a8\u8010\u5fc3\u7b49\u5f85\u5e73\u53f0\u5ba1\u6838\uff0c\u5ba1\u6838\u901a\u8fc7\u540e\uff0c\u6211\u4eec\u5c06\u4f1a\u901a\u8fc7\u77ed\u4fe1\u5411\u60a8\u53d1\u9001\u9080\u8bf7\u7801\u3002\u82e5\u60a8\u4e0d\u60f3\u7b49\u5f85\uff0c\u53ef\u5f00\u901a\u4f1a\u5458\u7acb\u5373\u5b8c\u6210\u6ce8\u518c\uff0c\u5e76\u53ef\u4eab\u53d7\u5404\u9879\u5e73\u53f0\u6743\u76ca\u3002"


    /**
     * Relies on the content view from initLayout already being set; otherwise findViewById would
     * return null and the enable call would fail.
     */
    override fun initView() {
        cityView.attach(this)
        setToolbarTitle("\u514d\u8d39\u7533\u8bf7\u9080\u8bf7\u7801")
        val btnBind = findViewById<Button>(R.id.btn_bind)
        btnBind.isEnabled = false
    }

    override fun initLayout() {
        setContentView(R.layout.activity_my_invite)
    }

    override fun initListeners() {
        findViewById<Button>(R.id.btn_bind).setOnClickListener {
            submitApplication()
        }

        findViewById<LinearLayout>(R.id.ll_age).setOnClickListener {
            showBirthdayPicker()
        }

        findViewById<LinearLayout>(R.id.ll_site).setOnClickListener {
            showSitePicker()
        }
        // The chosen career does not come back here directly; it arrives later through
        // onEventMainThread.
        findViewById<LinearLayout>(R.id.ll_career).setOnClickListener {
            openActivity(SelectCareerActivity::class.java)
        }

        // Only onTextChanged reacts, so each keystroke in the channel field re-runs the four-field
        // check.
        findViewById<EditText>(R.id.et_to).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun onEventMainThread(event: EventMessage?) {
        super.onEventMainThread(event)
        // A null event throws here. Only code 10004 is handled; its occupation ids and name fill
        // the career fields.
        if (event!!.getCode() == 10004) {
            occupationOneId = event.getOccupationOneId().toString()
            occupationTwoId = event.getOccupationTwoId().toString()
            val tvCareer = findViewById<TextView>(R.id.tv_career)
            tvCareer.text = event.getOccupationName()
            updateSubmitButton()
        }
    }

    /**
     * These stay empty until a picker or event sets them. They are sent as-is by
     * submitApplication, which is reachable only after the matching labels are filled.
     */
    var provinceId = ""
    var cityId = ""
    var birthday = ""
    var occupationOneId = ""
    var occupationTwoId = ""

    /**
     * Checks are nested, so any blank field falls through to the disabled state. For example, city
     * and age set but career blank gives alpha 0.5 and disabled.
     */
    private fun updateSubmitButton() {
        val city = findViewById<TextView>(R.id.tv_city).text.toString()
        if (city.trim().isNotEmpty()) {
            val age = findViewById<TextView>(R.id.tv_age).text.toString()
            if (age.trim().isNotEmpty()) {
                val career = findViewById<TextView>(R.id.tv_career).text.toString()
                if (career.trim().isNotEmpty()) {
                    val welfare = findViewById<EditText>(R.id.et_to).text.toString()
                    if (welfare.trim().isNotEmpty()) {
                        findViewById<Button>(R.id.btn_bind).alpha = 1f
                        findViewById<Button>(R.id.btn_bind).isEnabled = true
                        return
                    }
                }
            }
        }

        findViewById<Button>(R.id.btn_bind).alpha = 0.5f
        findViewById<Button>(R.id.btn_bind).isEnabled = false
    }


    private fun submitApplication() {
        showLoading()
        val map = HashMap<String, Any>()
        // The constant 1 is sent on every application from this screen.
        map["type"] = 1
        map["userId"] = UserStore.instance.getUserInfo().getId()
        map["provinceId"] = provinceId
        map["cityId"] = cityId
        map["birthday"] = birthday
        map["occupationOneId"] = occupationOneId
        map["occupationTwoId"] = occupationTwoId
        map["channel"] = findViewById<EditText>(R.id.et_to).text.toString()
        // hideLoading and the dialog run only in success; other outcomes are left to MyObserver.
        HttpManager.getInstance().post(Api.applyInviteCode, map, object : MyObserver(this) {
            override fun success(data: String) {
                hideLoading()
                showApplySuccessDialog()
            }
        })

    }

    private fun showSitePicker() {
        // options1 indexes this province list and options2 indexes that province's region list;
        // options3 is ignored.
        val provinces = UserStore.instance.getSiteList()
        DialogHelper.showAreaPicker(provinces, mContext, OnOptionsSelectListener { v,
                                                                                   options1,
                                                                                   options2,
                                                                                   options3 ->
            provinceId = provinces[options1].getId().toString()
            cityId = provinces[options1].getAppRegionList()[options2].getId().toString()
            // The label joins province and city names with no separator. Its non-blank text is
            // what updateSubmitButton checks, not the ids.
            findViewById<TextView>(R.id.tv_city).text = provinces[options1].getName() + provinces[options1].getAppRegionList()[options2].getName()

            updateSubmitButton()
            // The listener returns false for every selection.
            false
        })
    }

    private fun showBirthdayPicker() {
        val ca1: Calendar = Calendar.getInstance()
        val ca2: Calendar = Calendar.getInstance()
        // Kotlin indexed assignment calls Calendar.set(1900, 1, 1) as the lower range bound. Month
        // is zero-based, so 1 is the second month.
        ca1[1900, 1] = 1
        ca2.time = Date()
        val builder = DatePickerBuilder(this) { date, v ->
            birthday = DateUtil.getTime("yyyy-MM-dd", date.time)
            val checkedCal = Calendar.getInstance()
            val today = Calendar.getInstance()
            today.timeInMillis = Date().time
            checkedCal.timeInMillis = date.time
            // Age is only the difference of calendar years. A date five years before the current
            // year shows 5, whatever the month and day.
            findViewById<TextView>(R.id.tv_age).text =
                (today.get(Calendar.YEAR) - checkedCal.get(Calendar.YEAR)).toString() + "\u5c81"
            updateSubmitButton()
        }
        builder.setTitleText("\u9009\u62e9\u65e5\u671f")
        builder.setSubmitColor(ContextCompat.getColor(this, R.color.blue))
        builder.setCancelColor(ContextCompat.getColor(this, R.color.black2))
        builder.setTitleColor(ContextCompat.getColor(this, R.color.gray3))
        builder.setDateRange(ca1, ca2)
        // The picker opens on the upper bound, the current moment.
        builder.setSelectedDate(ca2)
        builder.setLineSpacing(2f)
        val pvTime = builder.build()
        pvTime.show()
    }

    /**
     * Assigned before either button can be tapped, so both click handlers can read it safely.
     */
    lateinit var dialog: Dialog
    private fun showApplySuccessDialog() {
        dialog = DialogHelper.showConfirmDialog(true,
            this,
            successMessage,
            "\u5f00\u901a\u4f1a\u5458",
            "\u8010\u5fc3\u7b49\u5f85",
            View.OnClickListener {
                // The confirm path opens the member center, then dismisses the dialog and closes
                // this screen.
                startActivity<MemberCenterActivity>()
                dialog.dismiss()
                finish()
            })
        val view = DialogHelper.getDecorView(dialog)
        // The cancel view is looked up in the dialog's decor view because it has no listener of
        // its own; tapping it dismisses the dialog and runs back navigation.
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
            onBackPressed()
        }
    }
}
