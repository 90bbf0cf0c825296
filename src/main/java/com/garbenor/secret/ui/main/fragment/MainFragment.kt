/*
 * Hosts three UserListFragment tabs in a ViewPager and keeps their shared filters in step: listed
 * sex, province and city. initView builds the lists with nearby values 1, 2 and 3, attaches them
 * to the pager and tab strip, and opens on the third tab. Selecting a tab enlarges its title,
 * restarts that list and shows the city selector only on the third tab. A sex toggle or a city
 * event pushes the new filters into every fragment but refreshes only the current tab; the other
 * tabs load again when they are selected, because the page listener calls resetAndRefresh. The
 * companion's cityName holds the displayed city label.
 */
package com.garbenor.secret.ui.main.fragment

import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment
import app.base.EventMessage
import app.shop.goods.UserListFragment
import app.store.UserStore
import com.garbenor.secret.R
import com.garbenor.secret.ui.main.CityAactivity
import com.garbenor.secret.ui.main.MainActivity
import com.garbenor.secret.ui.main.SearchStartActivity
import com.garbenor.secret.ui.main.ShopActivity
import com.garbenor.secret.ui.mine.activity.MineMemberActivity
import com.garbenor.secret.ui.mine.activity.UpPhoneActivity
import com.garbenor.secret.ui.pub.CertifacationCenterActivity
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

class MainFragment : BaseFragment() {

    /**
     * The index matches the tab position, so fragments[tab_layout.currentTab] is the visible list.
     */
    private val fragments = ArrayList<UserListFragment>()
    /**
     * The sex being listed, set to 1 or 2 by updateSex; it stays -1 until initView runs.
     */
    private var sex = -1
    /**
     * Nothing shown assigns this field, so every list starts with provinceId -1, which means no
     * province filter.
     */
    private var provinceId = -1
    override fun layoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Clears the city and province filters in all three lists but reloads only the visible one.
     */
    fun resetCity() {
        cityName = "全国"
        tv_city?.text = cityName
        for (fragment in fragments) {
            fragment.setCityId("")
            fragment.setProvinceId(-1)
        }
        fragments[tab_layout.currentTab].onRefresh()
    }

    fun getFragments(): ArrayList<UserListFragment> {
        return fragments
    }
    fun getSex2(): Int {
        return sex
    }
    override fun initView() {
        initClickListeners()
        val userBean = UserStore.getUserInfo()
        // updateSex has to run before the fragments are built below, because their setSex(sex)
        // calls read the field it sets.
        updateSex(userBean.sex)

        // For users of sex 2 the tip stays visible until authType is 3; for other users it stays
        // until they are VIP. onResume repeats the same rule.
        if (userBean.sex == 2) {
            tv_tip.text = "您还没有进行认证，认证后可享受更多权限哦～"
            tv_tip.visibility = if (userBean.authType == 3) View.GONE else View.VISIBLE
            iv_action.setImageResource(R.mipmap.vip_bg)
            tv_tip.setOnClickListener {
                AnkoInternals.internalStartActivity(context, CertifacationCenterActivity::class.java, arrayOf())
            }
        } else {
            tv_tip.visibility = if (userBean.isMineVip) View.GONE else View.VISIBLE
            tv_tip.setOnClickListener {
                AnkoInternals.internalStartActivity(context, MineMemberActivity::class.java, arrayOf())
            }
        }

        fragments.apply {
            add(UserListFragment().apply {
                setSex(sex)
                setProvinceId(provinceId)
                setNearby(1)
            })
            add(UserListFragment().apply {
                setSex(sex)
                setProvinceId(provinceId)
                setNearby(2)
            })
            add(UserListFragment().apply {
                setSex(sex)
                setProvinceId(provinceId)
                setNearby(3)
            })
        }

        tv_city.text = cityName
        view_pager.adapter = HomePagerAdapter(childFragmentManager, fragments)
        // A limit of 3 keeps all three list pages alive while the user swipes between them.
        view_pager.offscreenPageLimit = 3
        tab_layout.setViewPager(view_pager, arrayOf("附近", "新人", "首页"))

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // The range 0 until 3 matches the three titles passed to setViewPager.
                for (i: Int in 0 until 3) {
                    tab_layout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, if (i == position) 18F else 14F)
                }
                getFragments()[position].resetAndRefresh()
                tv_city.visibility = if (position == 2) View.VISIBLE else View.GONE
            }
        })

        // The third tab, the one with the city selector, is selected first.
        tab_layout.currentTab = 2
    }

    // The list shows the sex opposite to the given one
    fun updateSex(sex: Int) {
        // This flips the sex: an argument of 1 gives 2, and any other value, including 2, gives 1.
        this.sex = when (sex) {
            1 -> {
                2
            }
            else -> {
                1
            }
        }
        iv_sex.setImageResource(when (this.sex) {
            1 -> R.mipmap.home_sex_bg
            else -> R.mipmap.home_sex0_bg
        })
        view_pager.setBackgroundResource(when (this.sex) {
            1 -> R.mipmap.bg_red2
            else -> R.color.bg_no_network
        })
    }

    fun initClickListeners() {
        tv_city.setOnClickListener {
            // When there is no current city, a toast appears and the host is cast to MainActivity
            // to request location permission, so this fragment must live inside MainActivity.
            if (UserStore.findCurrentCity() != null) {
                val currentName = UserStore.findCurrentCity()?.name
                AnkoInternals.internalStartActivity(mContext, CityAactivity::class.java, arrayOf<kotlin.Pair<String, *>>("currentName" to currentName));
            } else {
                Toast.makeText(mContext, "获取定位信息...", Toast.LENGTH_SHORT).show()
                (requireActivity() as MainActivity).requestLocationPermission(false)
            }
        }
        iv_search.setOnClickListener {
            AnkoInternals.internalStartActivity(mContext, SearchStartActivity::class.java, arrayOf<kotlin.Pair<String, *>>("nowSex" to getSex2()));
        }
        iv_sex.setOnClickListener {
            // Switching is refused while the visible list is refreshing. For example, if the
            // listed sex is 2, then updateSex(getSex2()) flips it to 1, and every fragment gets
            // sex 1 and a linear layout before the visible one reloads.
            if (getFragments()[tab_layout.currentTab].isRefreshIdle()) {
                updateSex(getSex2())
                for (fragment in getFragments()) {
                    fragment.setSex(getSex2())
                    fragment.reloadList()
                }
                getFragments()[tab_layout.currentTab].resetAndRefresh()
                // UserListFragment handles event 10024 by clearing its adapter data.
                EventBus.getDefault().post(EventMessage(10024))
            } else {
                showToast("正在刷新页面，请稍等")
            }
        }
        iv_action.setOnClickListener {
            val userInfo = UserStore.getUserInfo()
            // The action button opens the membership screen for users of sex 1 and the phone
            // screen for everyone else.
            if (userInfo.sex == 1) {
                AnkoInternals.internalStartActivity(requireActivity(), MineMemberActivity::class.java, arrayOf())
            } else {
                AnkoInternals.internalStartActivity(requireActivity(), UpPhoneActivity::class.java, arrayOf())
            }
        }
        iv_shop.setOnClickListener {
            AnkoInternals.internalStartActivity(requireActivity(), ShopActivity::class.java, arrayOf())
        }
    }

    fun refreshCurrentTab() {
        fragments[tab_layout.currentTab].onRefresh()
    }
    override fun onEventMainThread(message: EventMessage?) {
        super.onEventMainThread(message)
        when (message!!.a()) {
            // Event 10006 carries the city id in b() and the city name in c(); an empty id also
            // drops the province filter in every list.
            10006 -> {
                for (fragment in fragments) {
                    fragment.setCityId(message.b())
                    if (message.b() == "") {
                        fragment.setProvinceId(-1)
                    }
                }
                cityName = message.c()
                tv_city.text = cityName
                // cityName is shared through the companion, so any MainFragment instance reads the
                // last city chosen.
                fragments[tab_layout.currentTab].resetAndRefresh()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val userBean = UserStore.getUserInfo()

        // The tip check is repeated here so that changes made on the certification or membership
        // screens show once this screen resumes.
        if (userBean.sex == 2) {
            tv_tip.visibility = if (userBean.authType == 3) View.GONE else View.VISIBLE
        } else {
            tv_tip.visibility = if (userBean.isMineVip) View.GONE else View.VISIBLE
        }
    }

    /**
     * Serves the fixed fragment list by position, so the tab order matches the nearby values 1, 2
     * and 3.
     */
    class HomePagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment = fragments[position]
        override fun getCount(): Int = fragments.size
    }

    companion object {
        /**
         * Kept across fragment instances and writable only from MainFragment. "全国" is the value
         * used when no city filter applies.
         */
        var cityName = "全国"
            private set
    }
}
