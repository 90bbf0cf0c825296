/*
 * Shows a search screen that hosts a UserListFragment2 and narrows its results through a search
 * box, a region drop-down and a filter drop-down. Intent extras seed the fragment's sex, nearby
 * index and text condition in initView before the fragment is added. Each popup writes its choice
 * straight into the fragment's fields (cityId, provinceId, authType, onlineFilter, vipFilter,
 * ageRange) and then calls resetAndRefresh. Only one popup is open at a time: opening one
 * dismisses the other, and tapping its trigger again closes it. When a popup is dismissed, the tab
 * label is restyled from the fragment's current fields, so the highlight shows whether that filter
 * is active.
 */
package com.garbenor.secret.ui.main

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garbenor.secret.R
import app.base.BaseActivity3
import com.garbenor.secret.base.MyApplication
import com.garbenor.secret.bean.SiteBean
import app.dialog.LocationHelper
import com.garbenor.secret.ui.ThemeHelper
import app.dialog.DialogHelper
import app.ui.list.CityAdapter
import app.ui.list.OptionAdapter
import app.ui.list.ProvinceAdapter
import app.shop.goods.UserListFragment2
import com.garbenor.secret.utils.EasePopup.EasyPopup
import app.ui.SystemInputHelper
import app.store.UserStore

import kotlin.text.last

class SearchActivity : BaseActivity3() {
    /**
     * Seeds the fragment before addFragment, so its first load already uses the intent's sex,
     * nearby index and condition.
     */
    override fun initView() {
        setStatusBarDark(false)

        var ll = findViewById<LinearLayout>(R.id.ll_select_more)
        ll.visibility = View.VISIBLE

        // The box starts with the incoming condition, and setSelection places the caret after its
        // last character.
        findViewById<EditText>(R.id.et_search).setText(condition)
        findViewById<EditText>(R.id.et_search).setSelection(condition.length)

        searchFragment.sexFilter = nowSex
        searchFragment.onSelectedIndex(isNearby)
        searchFragment.condition = condition

        addFragment(searchFragment, R.id.layout_tab_fragment)

        // Only the IME search action is consumed (returns true); any other action returns false
        // and keeps the default handling.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏软键盘
                SystemInputHelper.getInstance()
                    .hideKeyboard(findViewById<EditText>(R.id.et_search))
                //搜索功能
                val searchString: String = findViewById<EditText>(R.id.et_search).text.toString()
                // Whitespace is trimmed, so a query of only spaces becomes an empty condition.
                searchFragment.condition = searchString.trim()
                searchFragment.resetAndRefresh()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    //上一次进行城市选择的索引
    private var selectPosition: Int = 1

    override fun initLayout() {
        setContentView(R.layout.activity_search2)
    }

    override fun initListener() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        // The label is highlighted before the popup opens; the popup's dismiss listener calls
        // updateSiteText, which puts the plain style back if no region is set.
        findViewById<LinearLayout>(R.id.ll_site).setOnClickListener {
            SystemInputHelper
                .getInstance()
                .hideKeyboard(findViewById<EditText>(R.id.et_search))
            ThemeHelper.applyStyle(
                mContext,
                findViewById(R.id.tv_site_main),
                R.color.main,
                R.drawable.main_radius,
                4
            )
            showCityPopup()
        }

        // Same pattern as the region tab: highlight first, and updateFilterTint settles the final
        // look when the popup closes.
        findViewById<LinearLayout>(R.id.ll_filter).setOnClickListener {
            SystemInputHelper.getInstance()
                .hideKeyboard(findViewById<EditText>(R.id.et_search))
            ThemeHelper.applyStyle(
                mContext,
                findViewById(R.id.tv_filter_main),
                R.color.main,
                R.drawable.main_radius_line2,
                4
            )
            showFilterPopup()

        }

    }

    /**
     * Created once on first use, so the fields set by the popups and by initView all land on the
     * same fragment instance.
     */
    private val searchFragment: UserListFragment2 by lazy { UserListFragment2() }
    /**
     * Each extra falls back to -1 when absent, and condition falls back to an empty string.
     */
    private val nowSex: Int by lazy { intent.getIntExtra("nowSex", -1) }                    //查询的性别
    private val isNearby: Int by lazy { intent.getIntExtra("isNearby", -1) }
    private val condition: String by lazy { intent.getStringExtra("condition") ?: "" }


    /**
     * Open popups are dismissed when the activity pauses, and their dismiss listeners refresh the
     * tab styles.
     */
    override fun onPause() {
        super.onPause()

        if (filterDialog.isShowing()) {
            filterDialog.dismiss()
        }
        if (cityDialog.isShowing()) {
            cityDialog.dismiss()
        }
    }


    /**
     * Built once and reused, but its content is rebound on every showCityPopup call.
     */
    private val cityDialog: EasyPopup by lazy {
        DialogHelper.createClearPopup(mContext, R.layout.view_select_city_main)
    }

    private fun showCityPopup() {
        // A second tap on the region tab while the popup is open simply closes it.
        if (cityDialog.isShowing()) {
            cityDialog.dismiss()
            return
        }

        // Closing the filter popup first keeps only one drop-down visible under ll_select_more.
        if (filterDialog.isShowing()) {
            filterDialog.dismiss()
        }

        val cityView = cityDialog.getContentView()

        cityDialog.showAsDropDown(findViewById<LinearLayout>(R.id.ll_select_more))
        cityDialog.setOnDismissListener(PopupWindow.OnDismissListener {
            updateSiteText()
        })
        // Both the blank area and the back row restyle the label and close the popup without
        // touching the fragment's ids.
        cityView.findViewById<View>(R.id.view_none).setOnClickListener {
            updateSiteText()
            cityDialog.dismiss()
        }

        cityView.findViewById<RelativeLayout>(R.id.view_back_city_c)
            .setOnClickListener {
                updateSiteText()
                cityDialog.dismiss()
            }
        cityView.findViewById<RecyclerView>(R.id.recy_provider)
            .layoutManager = LinearLayoutManager(mContext)
        cityView.findViewById<RecyclerView>(R.id.recy_city)
            .layoutManager = LinearLayoutManager(mContext)

        // Fresh adapters are built on each opening, so the left and right lists are rebuilt from
        // UserStore every time.
        val provinceAdapter = ProvinceAdapter()
        val cityAdapter = CityAdapter()
        cityView.findViewById<RecyclerView>(R.id.recy_provider).adapter = provinceAdapter
        cityView.findViewById<RecyclerView>(R.id.recy_city).adapter = cityAdapter

        // Two entries are put in front of the stored provinces. For example, siteList [A, B]
        // becomes [current city, 全国, A, B]. Index 0 is the current city (its name, or an empty
        // string when none is found), index 1 is 全国, and provinces start at index 2.
        val listProvince = UserStore.siteList.toMutableList()
        listProvince.add(0, SiteBean.Province("全国"))
        listProvince.add(
            0,
            SiteBean.Province(UserStore.findCurrentCity()?.name ?: "")
        )

        provinceAdapter.data.addAll(listProvince)

        // The last choice is restored. The default 1 points at 全国.
        provinceAdapter.selectedPosition = selectPosition
        val cityList: ArrayList<SiteBean.CityBean> = arrayListOf()

        // Only a real province (index 2 or above) refills the right list. Its head entry is "全"
        // plus the province name's last character, for example a name ending in 省 gives 全省,
        // followed by that province's appRegionList.
        if (selectPosition > 1) {
            cityAdapter.data.add(
                0, SiteBean
                    .CityBean("全${listProvince[selectPosition].name.last()}")
            )
            cityAdapter.data
                .addAll(
                    (provinceAdapter.data[selectPosition]
                            as SiteBean.Province).appRegionList
                )
        }

        cityAdapter.data.addAll(cityList)
        provinceAdapter.setOnItemClickListener { _, position ->
            provinceAdapter.selectedPosition = position

            //选择了全国
            if (listProvince[position].name == "全国") {
                // Choosing 全国 clears both ids, so the fragment is searched without a region.
                searchFragment.cityId = ""
                searchFragment.provinceId = ""
                searchFragment.resetAndRefresh()
                updateSiteText()
                cityDialog.dismiss()
                selectPosition = 1
                updateSiteText()
                return@setOnItemClickListener
            }

            //当前城市
            if (position == 0) {
                // Current city: only cityId is set, taken from the city's id, or an empty string
                // when no current city is found.
                val city = UserStore.findCurrentCity()
                searchFragment.cityId = city?.id?.toString() ?: ""
                searchFragment.provinceId = ""
                searchFragment.resetAndRefresh()
                cityDialog.dismiss()
                selectPosition = 0
                updateSiteText()
                return@setOnItemClickListener
            }

            // For any other province the popup stays open; the right list is rebuilt with the head
            // entry plus that province's regions, waiting for a city tap.
            cityAdapter.data.clear()
            cityAdapter.data
                .add(
                    0,
                    SiteBean
                        .CityBean("全${listProvince[position].name.last()}")
                )
            cityAdapter.data
                .addAll(
                    (provinceAdapter.data[position]
                            as SiteBean.Province).appRegionList
                )

            cityAdapter.notifyDataSetChanged()
            provinceAdapter.notifyDataSetChanged()
        }
        // By default a city row gives its own id as cityId and its parentId as provinceId.
        cityAdapter.setOnItemClickListener { _, position ->
            var id = (cityAdapter.data[position] as SiteBean.CityBean)
                .id.toString()
            var provinceId = (cityAdapter.data[position] as SiteBean.CityBean)
                .parentId.toString()
            // Row 0 is the head entry built above. It selects the whole province: provinceId comes
            // from the highlighted province and cityId is cleared.
            if (position == 0) {
                provinceId = (provinceAdapter.data[provinceAdapter.selectedPosition] as SiteBean.Province)
                    .id.toString()
                id = ""
            }
            // When the highlighted left entry is named 定位城市, both ids come from
            // LocationHelper.findCity with the names held on MyApplication instead of the tapped
            // row.
            if (listProvince[provinceAdapter.selectedPosition].name == "定位城市") {
                id = LocationHelper.INSTANCE.findCity(
                    MyApplication.cityName,
                    MyApplication.ProvinceName
                )!!
                    .id.toString()
                provinceId = LocationHelper.INSTANCE.findCity(
                    MyApplication.cityName,
                    MyApplication.ProvinceName
                )!!
                    .parentId.toString()
            }

            // The province index is saved only once a city is picked, so the next opening restores
            // this province and its region list.
            selectPosition = provinceAdapter.selectedPosition

            searchFragment.provinceId = provinceId
            searchFragment.cityId = id
            searchFragment.resetAndRefresh()
            updateSiteText()
            cityDialog.dismiss()
        }
    }

    //更新地址选择文本
    private fun updateSiteText() {
        // A non-empty cityId or provinceId means a region is active, and the label keeps the
        // highlighted style. Otherwise it returns to the plain style with its background image.
        if (searchFragment.cityId.isNotEmpty() || searchFragment.provinceId.isNotEmpty()) {

            //高亮区
            ThemeHelper.applyStyle(
                mContext,
                findViewById(R.id.tv_site_main),
                R.color.main,
                R.drawable.main_radius,
                4
            )
        } else {

            //未高亮
            ThemeHelper.applyStyle(
                mContext,
                findViewById(R.id.tv_site_main),
                R.color.color_dialog_title,
                R.mipmap.bg_search_site_open,
                4
            )
        }
    }

    /**
     * Built once like cityDialog; showFilterPopup rebinds its views and listeners on every
     * opening.
     */
    private val filterDialog: EasyPopup by lazy {
        DialogHelper.createClearPopup(mContext, R.layout.view_filter_main_list)
    }

    private fun setFilterNormal() {
        ThemeHelper.applyStyle(
            mContext,
            findViewById(R.id.tv_filter_main),
            R.color.color_dialog_title,
            R.mipmap.bg_search_filter_open,
            4
        )
    }

    private fun setFilterHighlighted() {
        ThemeHelper.applyStyle(
            mContext, findViewById(R.id.tv_filter_main),
            R.color.main, R.drawable.main_radius_line2, 4
        )
    }

    /**
     * The plain style is used only when all three flags differ from 2 and ageRange is empty. Any
     * flag equal to 2 or any age text highlights the tab.
     */
    private fun updateFilterTint() {
        if (searchFragment.authType != 2 && searchFragment.onlineFilter != 2 && searchFragment.vipFilter != 2 && searchFragment.ageRange == "") {
            setFilterNormal()
        } else {
            setFilterHighlighted()
        }
    }

    private fun showFilterPopup() {
        if (filterDialog.isShowing()) {
            filterDialog.dismiss()
            return
        }

        if (cityDialog.isShowing()) {
            cityDialog.dismiss()
        }

        filterDialog.showAsDropDown(findViewById<LinearLayout>(R.id.ll_select_more))
        filterDialog.setOnDismissListener(PopupWindow.OnDismissListener {
            updateFilterTint()
        })
        val headView = filterDialog.getContentView()
        headView.findViewById<RecyclerView>(R.id.recy_filter_main_type).layoutManager =
            GridLayoutManager(this@SearchActivity, 4)

        val adapter = OptionAdapter()

        adapter.data.clear()
        // A nowSex of 1 shows secondItems; every other value, including the -1 default, shows
        // firstItems.
        if (nowSex == 1) {
            adapter.data.addAll(OptionAdapter.secondItems)
        } else {
            adapter.data.addAll(OptionAdapter.firstItems)
        }

        // Saved flags are mapped back to grid positions: auth or vip at 0, online at 1.
        if (searchFragment.authType == 2) {
            adapter.selectedPositions.add(0)
        }

        if (searchFragment.vipFilter == 2) {
            adapter.selectedPositions.add(0)
        }

        if (searchFragment.onlineFilter == 2) {
            adapter.selectedPositions.add(1)
        }
        // ageRange is stored as "min-max", with "null" standing for an empty side. For example,
        // "18-null" splits into ["18", "null"] and fills min with 18 and leaves max empty.
        if (searchFragment.ageRange != "") {
            //恢复之前的设定
            val arr = searchFragment.ageRange.split("-")
            if (arr.size >= 2) {
                var minAge = arr[0]
                var maxAge = arr[1]
                if (minAge == "null") {
                    minAge = ""
                }
                if (maxAge == "null") {
                    maxAge = ""
                }
                headView.findViewById<EditText>(R.id.et_num_min).setText(minAge)
                headView.findViewById<EditText>(R.id.et_num_max).setText(maxAge)
            }

        }

        //关闭筛选
        headView.findViewById<View>(R.id.view_main_close).setOnClickListener {
            filterDialog.dismiss()
        }

        //保存筛选
        headView.findViewById<TextView>(R.id.tv_filter_ok_main).setOnClickListener {
            //保存年龄
            var minAge = headView.findViewById<EditText>(R.id.et_num_min).text.toString().trim()
            var maxAge = headView.findViewById<EditText>(R.id.et_num_max).text.toString().trim()

            //判断年龄填写
            if (minAge.isNotEmpty() && maxAge.isNotEmpty()) {
                // Both sides filled and min greater than max, for example 30 and 20, shows a
                // toast, clears max and leaves the popup open without saving.
                if (minAge.toInt() > maxAge.toInt()) {
                    showToast("最小年龄不能大于最高年龄")
                    headView.findViewById<EditText>(R.id.et_num_max).setText("")
                    return@setOnClickListener
                }
            }
            // A missing side becomes the text "null", so the dash-separated form always has two
            // parts.
            if (maxAge.isNotEmpty() && minAge.isEmpty()) {
                minAge = "null"
            }
            if (minAge.isNotEmpty() && maxAge.isEmpty()) {
                maxAge = "null"
            }

            // Examples: min 18 and max empty give "18-null"; both given, 18 and 25, give "18-25";
            // both empty give "", which counts as no age filter.
            var ageSetting = "$minAge-$maxAge"
            if (maxAge.isEmpty() && minAge.isEmpty()) {
                ageSetting = ""
            }
            //在搜索列表中存储
            searchFragment.ageRange = ageSetting
            // All three flags are reset to 1 first, so any option not selected now is turned off.
            // Matching selected items then set the flags to 2.
            searchFragment.authType = 1
            searchFragment.onlineFilter = 1
            searchFragment.vipFilter = 1
            for (item in adapter.selectedItems) {
                when (item) {
                    OptionAdapter.firstItems[0] -> {
                        searchFragment.authType = 2
                    }
                    OptionAdapter.secondItems[0] -> {
                        searchFragment.vipFilter = 2
                    }
                    OptionAdapter.secondItems[1] -> {
                        searchFragment.onlineFilter = 2
                    }
                }
                searchFragment.resetAndRefresh()
            }

            // Dismissing runs updateFilterTint through the dismiss listener before the final
            // refresh.
            filterDialog.dismiss()
            searchFragment.resetAndRefresh()
        }

        headView.findViewById<RecyclerView>(R.id.recy_filter_main_type).adapter =
            adapter
        // A tap toggles the position in selectedPositions; nothing reaches the fragment until the
        // OK button is pressed.
        adapter.setOnItemClickListener { view, position ->
            if (adapter.selectedPositions.contains(position)) {
                adapter.selectedPositions.remove(position)
            } else {
                adapter.selectedPositions.add(position)
            }
            adapter.notifyDataSetChanged()
        }

        // Reset clears only the popup's inputs and selections; the fragment keeps its old filters
        // unless OK is pressed afterwards.
        headView.findViewById<TextView>(R.id.tv_main_filter_reset).setOnClickListener {
            headView.findViewById<EditText>(R.id.et_num_min).setText("")
            headView.findViewById<EditText>(R.id.et_num_max).setText("")
            adapter.selectedPositions.clear()
            adapter.notifyDataSetChanged()
        }
        // Tapping the surrounding area closes the popup without saving.
        headView.findViewById<RelativeLayout>(R.id.view_main_filter).setOnClickListener {
            filterDialog.dismiss()
        }
    }
}
