/*
 * Shows a city picker built from every region of every stored site, sorted by pinyin initial, with
 * a side bar for jumping to a letter. initView fills the shared cityList and passes it through
 * showCities, which tags and sorts it and hands it to CityAdapter. Search callbacks from the
 * adapter send their lists through the same showCities path. Picking a city posts an EventBus
 * message and closes the screen.
 */
package com.garbenor.secret.ui.main

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garbenor.secret.R
import com.garbenor.secret.bean.SiteBean
import com.garbenor.secret.utils.pinyin.SideBar
import app.base.BaseActivity3
import app.base.EventMessage
import app.ui.adapter.CityAdapter
import app.ui.SystemInputHelper
import app.shared.core.utils.pinyin.CharacterParser
import app.shared.core.utils.pinyin.PinyinComparator
import app.store.UserStore
import org.greenrobot.eventbus.EventBus
import java.util.Collections

class CityAactivity : BaseActivity3(),CityAdapter.Listener{

    companion object {
        /**
         * Shared by every instance of this screen; loadCityList clears and refills it, and
         * showCities sorts it in place.
         */
        val cityList: MutableList<SiteBean.CityBean> = ArrayList()
    }

    private val cityAdapter: CityAdapter by lazy { CityAdapter() }
    private val currentName: String by lazy { intent.getStringExtra("currentName") ?: "" }
    /**
     * Selects which event code onCitySelected posts.
     */
    private val isAct: Boolean by lazy { intent.getBooleanExtra("isAct", false) }
    private val mCharacterParser: CharacterParser by lazy { CharacterParser.getInstance() }
    private val mPinyinComparator: PinyinComparator by lazy{ PinyinComparator.getInstance() }

    override fun onSearchResults(data: List<SiteBean.CityBean>) {
        showCities(data)
    }

    /**
     * Gives each named city its pinyin and an uppercase letter section, then sorts the list in
     * place and replaces the adapter's data. For example, "beijing" gets letter "B", while an
     * empty name, empty pinyin or a first character outside A to Z gets "#".
     */
    private fun showCities(list: List<SiteBean.CityBean>?) {
        if (list.isNullOrEmpty()) { cityAdapter.data.addAll(list!!) ; return }
        for (info in list) {
            if (!TextUtils.isEmpty(info.name)) {
                var pinyin = mCharacterParser.convert(info.name)
                // Names with this prefix get the fixed pinyin "chongqing", so they fall under C
                // whatever the parser returns.
                if (info.name.startsWith("重庆")) pinyin = "chongqing"
                info.pinyin = pinyin
                val sortString = if (!TextUtils.isEmpty(pinyin)) pinyin!!.substring(0, 1).uppercase() else "#"
                if (sortString.matches(Regex("[A-Z]"))) info.letters = sortString else info.letters = "#"
            } else {
                info.letters = "#"
            }
        }
        // Sorts the caller's own list, so passing cityList reorders the shared list.
        Collections.sort(list, mPinyinComparator);
        findViewById<RecyclerView>(R.id.mRecyclerView_citylist).visibility = View.VISIBLE
        cityAdapter.data.clear()
        cityAdapter.data.addAll(list)
        cityAdapter.notifyDataSetChanged()
    }

    override fun initView() {
        setTitleText("切换城市")
        findViewById<RecyclerView>(R.id.mRecyclerView_citylist).layoutManager=LinearLayoutManager(this)
        cityAdapter.listener = this
        selectCurrentCity()
        cityAdapter.setTitle(currentName)
        findViewById<RecyclerView>(R.id.mRecyclerView_citylist).adapter=cityAdapter
        findViewById<SideBar>(R.id.sidebar_citylist).setTextView(findViewById<TextView>(R.id.tv_letter_show))
        // Must run before showCities(cityList), which would otherwise show whatever the shared
        // list last held.
        loadCityList()
        showCities(cityList)
        findViewById<RecyclerView>(R.id.mRecyclerView_citylist).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { //滚动时隐藏软键盘
                    SystemInputHelper.getInstance().hideKeyboard(window.decorView) }
            }
        })
    }

    override fun initContentView() {
        setContentView(R.layout.activity_city)
    }

    override fun initListener() {
        findViewById<SideBar>(R.id.sidebar_citylist).setOnTouchingLetterChangedListener(object: SideBar.OnTouchingLetterChangedListener{
            override fun onTouchingLetterChanged(s: String?) {
                // The section key is the character code of the touched letter; -1 means the
                // adapter has no row for it, so the list does not move.
                val position = cityAdapter.getPositionForSection(s!![0].code)
                if (position != -1)(findViewById<RecyclerView>(R.id.mRecyclerView_citylist).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
            }
        })
    }


    /**
     * Matches the province id first, then the city id inside that province's regions; if several
     * match, the last name wins, and if none match the selection is left unchanged.
     */
    private fun selectCurrentCity(){
        var siteBean=UserStore.getSiteList()
        var userinfo=UserStore.getUserInfo()
        siteBean.forEach{
            if (it.id==userinfo.provinceId){
                for (element in it.appRegionList) {
                    if (element.id==userinfo.cityId){
                        cityAdapter.selectedCity = element.name
                    }
                }
            }
        }
    }

    fun loadCityList() {
        var siteBean=UserStore.getSiteList()
        cityList.clear()
        siteBean.forEach{
            for (element in it.appRegionList) { cityList.add(element) }
        }
    }


    override fun onCitySelected(name: String, cityId: String, provinceId: String) {
        // Posts 10006 when the isAct extra was false or absent and 20006 when it was true, with
        // the city id, name and province id.
        var message=EventMessage(if (!isAct)10006 else 20006, cityId, name,provinceId)
        EventBus.getDefault().post(message)
        onBackPressed()
    }

    override fun onSearchResultsForText(data: List<SiteBean.CityBean>, searchText: String) {
        cityAdapter.searchText = searchText
        // Refills the shared cityList before showing the search results, which are the list
        // actually displayed.
        loadCityList()
        showCities(data)
    }

    override fun onCancel() {
        onBackPressed()
    }
}
