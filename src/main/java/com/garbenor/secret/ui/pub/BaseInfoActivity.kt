/*
 * Collects a user's nickname, city and birthday into the UserInfoBean passed in under "data", then
 * forwards that same bean to WechatInfoActivity. Each input writes its value into the bean as soon
 * as it changes: the name watcher copies the text, the area picker stores province and city ids,
 * and the birthday picker stores the date string and constellation and shows an age. Every one of
 * these paths ends in refreshNextButton, which enables Next only when all three fields show text.
 */
package com.garbenor.secret.ui.pub

import android.text.Editable
import android.text.TextWatcher

import com.garbenor.secret.R
import com.garbenor.secret.bean.UserInfoBean

import app.base.BaseActivity3
import app.dialog.DialogHelper
import app.ui.SystemInputHelper
import com.garbenor.secret.utils.formatTime2
import com.garbenor.secret.utils.getConstellation
import com.garbenor.secret.utils.citypickerview.CityPickerView
import app.util.picker.builder.TimePickerBuilder
import app.util.picker.listener.OnDateSelectListener
import app.ui.pickerview.listener.OnOptionsSelectListener
import app.store.UserStore

import kotlinx.android.synthetic.main.activity_baseinfo.*

import java.util.Calendar
import java.util.Date

class BaseInfoActivity : BaseActivity3() {
    private val cityView by lazy { CityPickerView() }
    /**
     * Cast from the "data" extra on first use; every edit mutates this one instance, which is the
     * object Next passes on.
     */
    private val userInfo by lazy { intent.getSerializableExtra("data") as UserInfoBean }
    private val currentCalendar = Calendar.getInstance()

    override fun setContentLayout() {
        setContentView(R.layout.activity_baseinfo)
    }

    override fun initView() {
        setToolbarTitle("基本信息")
        cityView.init(this)
        currentCalendar.timeInMillis = System.currentTimeMillis()
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                userInfo.nickname = et_name.text.toString()
                // Shows the current length over 8; for example, a three-letter name gives "3/8".
                tv_length.text = String.format("%d/8", s?.length ?: 0)
                refreshNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun initListeners() {
        tv_city.setOnClickListener {
            // Closes the keyboard opened for the name field before the picker dialog appears.
            SystemInputHelper.getInstance().hideKeyboard(et_name)
            showCityPicker()
        }
        tv_age.setOnClickListener {
            SystemInputHelper.getInstance().hideKeyboard(et_name)
            showBirthdayPicker()
        }
        // Passes the same mutated bean on under the "data" key.
        btn_next.setOnClickListener { org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, WechatInfoActivity::class.java, arrayOf("data" to userInfo)) }
    }

    private fun refreshNextButton() {
        // Checks the displayed texts rather than the bean, so city and age count only after their
        // pickers have written text.
        btn_next.isEnabled = (et_name.text.isNotEmpty() && tv_age.text.isNotEmpty() && tv_city.text.isNotEmpty())
    }

    /**
     * 显示城市选择
     *
     */
    private fun showCityPicker() {
        SystemInputHelper.getInstance().hideKeyboard(et_name)
        val provinceList = UserStore.siteList
        // options1 indexes the province in UserStore.siteList, and options2 indexes the city in
        // that province's appRegionList; options3 is not read.
        DialogHelper.showAreaPicker(provinceList, mContext, OnOptionsSelectListener { v, options1, options2, options3 ->
            tv_city.text = provinceList[options1].appRegionList[options2].name
            userInfo.provinceId = provinceList[options1].id
            userInfo.cityId = provinceList[options1].appRegionList[options2].id
            refreshNextButton()
            false
        })
    }

    /**
     * 显示生日选择
     *
     */
    fun showBirthdayPicker() {
        val selectedDate = Calendar.getInstance()
        val endCalender = Calendar.getInstance()
        // This is 18 years of 365 days; 1000L makes the product a Long, 567,648,000,000 ms, which
        // would overflow Int. The resulting date is both the latest selectable date and the one
        // the picker opens on.
        endCalender.timeInMillis = System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 365 * 18)
        // Calendar months are zero-based, so this is 1 February 1920, the earliest selectable
        // date.
        selectedDate.set(1920, 1, 1)
        val builder = TimePickerBuilder(this, OnDateSelectListener { date, v -> onBirthdaySelected(date) })
        builder.setTitleText("选择生日")
        builder.setBgColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorDarkWhite))
        builder.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorBlack))
        builder.setAccentColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorAccentDeep))
        builder.setRangeDate(selectedDate, endCalender)
        builder.setDate(endCalender)
        builder.setLineSpacing(2.0f)
        val pvTime = builder.build()
        pvTime.show()
    }

    /**
     *生日选择回调
     */
    fun onBirthdaySelected(date: Date) {
        // Stored as a yyyy-MM-dd string, for example 1995-07-14.
        userInfo.birthday = formatTime2("yyyy-MM-dd", date.time)
        var nowYearCa = Calendar.getInstance()
        nowYearCa.timeInMillis = Date().time
        var selectYearCa = Calendar.getInstance()
        selectYearCa.timeInMillis = date.time
        // MONTH + 1 turns the zero-based month into 1–12 for getConstellation.
        userInfo.constellation = getConstellation(selectYearCa.get(Calendar.MONTH) + 1, selectYearCa.get(Calendar.DAY_OF_MONTH))
        // Counts whole 365-day years elapsed, truncated by integer division; for example, 30.9
        // such years shows as 30.
        val age = (System.currentTimeMillis() - date.time) / 1000 / 60 / 60 / 24 / 365
        // The label reads like "30岁-" followed by the constellation.
        tv_age.text = "${age}岁-${userInfo.constellation}"
        refreshNextButton()
    }

}
