/*
 * Shows a paged, filterable list of activity posts and drives the popups, chat unlocking and
 * publishing flows around it. Filter state lives in private fields (sort, site mode, sex cycle,
 * type and sub-type picks). The three popups edit those fields and then call refreshList, which
 * rebuilds the request in loadActList and reloads the banner. Paging is tracked by pageIndex: a
 * refresh resets it to 1, and a load-more reply advances it only when its page is newer. Unlocking
 * and publishing first query the server and branch on the returned counts, VIP flag or config
 * before opening a screen or a payment dialog, while events arriving through onEventMainThread
 * patch or reload the list.
 */
package com.garbenor.secret.ui.act

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogHelper
import app.act.ViewHelper
import app.ui.adapter.ProvinceAdapter
import app.ui.list.ActListAdapter
import app.ui.list.BannerHelper
import app.ui.list.ChoiceAdapter
import app.ui.list.CityAdapter
import app.ui.list.MenuAdapter
import app.ui.list.SingleChoiceAdapter
import app.base.BaseFragment
import app.base.EventMessage
import app.base.BaseActivity3
import app.store.UserStore
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.garbenor.secret.R
import com.garbenor.secret.base.MyApplication
import com.garbenor.secret.bean.ActBean
import com.garbenor.secret.bean.BannerBean
import com.garbenor.secret.bean.ChatOneBean
import com.garbenor.secret.bean.ManActVerifyData
import com.garbenor.secret.bean.PayConfigBean
import com.garbenor.secret.bean.PaySingleBean
import com.garbenor.secret.bean.SiteBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.BaseBean
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.netUtls.ParameterizedObserver
import com.garbenor.secret.ui.act.ActDetailActivity
import com.garbenor.secret.ui.act.SendActActivity
import com.garbenor.secret.ui.main.MainActivity
import com.garbenor.secret.ui.mine.activity.MineMemberActivity
import com.garbenor.secret.ui.pub.CertifacationCenterActivity
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.fragment_act.*
import org.jetbrains.anko.startActivity
import java.util.ArrayList
import java.util.HashMap
import kotlin.Pair

/**
 * 约会列表模块
 */
class ActFragment : BaseFragment() {

    /**
     * Holds the site part of the list filter. loadActList reads mode to choose which province and
     * city ids to send; province and city matter for the request only in CHOOSE mode, though
     * province also preselects a row when the site popup opens.
     */
    class SiteFilter(mode: SiteMode) {
        var mode: SiteMode = mode
        var province: SiteBean.Province? = null
        var city: SiteBean.CityBean? = null

        //展示筛选的模式
        enum class SiteMode {
            /**
             * Sends the current province and city ids stored in UserStore.
             */
            LOCATE, //定位
            /**
             * Sends 0 for both provinceId and cityId.
             */
            COUNTRY, //全国
            /**
             * Sends the picked province id, and the picked city id or an empty string when no city
             * is picked.
             */
            CHOOSE  //选择的
        }
    }

    //当前页数
    private var pageIndex = 1

    //排序方式
    private var sortType = 1

    //性别筛选方式
    private var filterSexType = 1

    //活动类型
    private var filterType = 1

    //活动选择的次类型
    private val filterTypeList: MutableList<Int> = ArrayList()

    //城市
    val siteSelector = SiteFilter(SiteFilter.SiteMode.COUNTRY)

    //性别选择
    private var sexChoice = -1

    /**
     * Each popup is built on first use and then reused. Each show method reattaches adapters and
     * listeners on every opening and closes the other two before showing its own.
     */
    val cityDialog by lazy { DialogHelper.createClearPopup(mContext, R.layout.widget_provider) }
    val timeDialog by lazy { DialogHelper.createClearPopup(mContext, R.layout.widget_time_pop) }
    val filterDialog by lazy { DialogHelper.createClearPopup(mContext, R.layout.widget_filter_act) }
    /**
     * Backing list for the feed. Loads and setAct change its data list in place, and the chat
     * methods read a row from it through selectedPosition.
     */
    private val mActAdapter by lazy { ActListAdapter() }
    override fun layoutId(): Int {
        return R.layout.fragment_act
    }

    /**
     * autoRefresh at the end fires the refresh listener, so the first page and the banner load
     * through refreshList only after all listeners are bound.
     */
    override fun initView() {
        recycler_view.setHasFixedSize(true)
        recycler_view.isNestedScrollingEnabled = false
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = mActAdapter
        // Seeds a placeholder province with id 0 so the site popup has a selected id on its first
        // opening, while the selector starts in COUNTRY mode.
        siteSelector.province=SiteBean.Province("全国",0)
        bindListeners()
        smart_refresh_layout.setOnRefreshListener { refreshList() }
        smart_refresh_layout.setOnLoadMoreListener { loadMore() }
        smart_refresh_layout.autoRefresh()
    }

    /**
     *  加载更多
     */
    private fun loadMore() {
        // The load-more indicator is closed at once rather than when the reply arrives;
        // loadActList(false) asks for pageIndex + 1.
        smart_refresh_layout.finishLoadMore()
        loadActList(false)
    }

    private fun bindListeners() {
        ll_time.setOnClickListener {
            ViewHelper.showDialogAt(mContext, tv_time_main, R.color.white, R.mipmap.bg_rect_t_smbl_2, 4)
            showTimePopup()
        }
        ll_site.setOnClickListener { showSiteFilter() }
        iv_sex.setOnClickListener {
            // A change to the sex cycle is refused while a refresh or load is in progress, so a
            // new sexChoice cannot overlap a request that is already running.
            if (smart_refresh_layout.getState() == RefreshState.None) {
                cycleSex()
                smart_refresh_layout.autoRefresh()
            } else
                showToast("正在刷新页面，请稍等")
        }
        ll_filter.setOnClickListener {
            ViewHelper.showDialogAt(mContext, tv_filter_main, R.color.white, R.mipmap.bg_rect_t_smbl_red_2, 4)
            showFilterPopup()
        }
        tv_send.setOnClickListener { publish() }
        // Opens the detail screen with the clicked ActBean passed under the key act.
        mActAdapter.setOnItemClickListener { adapter, position ->
            mContext.startActivity<ActDetailActivity>(Pair("act", mActAdapter.data[position]))
        }
        // The row index is stored first because unlockChat, unlockChatRequest and startChat all
        // read the target user from mActAdapter.data[selectedPosition].
        mActAdapter.actionListener = ActListAdapter.ActionListener {
            selectedPosition = it
            unlockChat()
        }
    }

    /**
     * 发布
     */
    fun publish() {
        val userBean = UserStore.userInfo
        // Users with sex 2 are gated by authType and a server config; every other user is gated by
        // the remaining publish count the server returns.
        if (userBean.sex == 2) {
            if (userBean.authType == 3) {
                openSendActivity()
            } else {
                val params: MutableMap<String, Any> = HashMap()
                params.put("type", 25)
                // Asks for pay config type 25. A value of "2" stops the user with a dialog that
                // leads to the certification centre; any other value lets them publish.
                HttpManager.getInstance().post(Api.Act.payConfig, params, object : ParameterizedObserver<PayConfigBean>(activity) {
                    override fun success(bean: BaseBean<PayConfigBean>?) {
                        if (bean?.data?.value == "2") {
                            // Declared before it is assigned so the click lambda, which runs
                            // later, can dismiss the dialog it belongs to.
                            var dialog: Dialog?=null
                            dialog=DialogHelper.showCodeDialog(
                                requireContext(), "您未认证，无法发布动态！", "通过认证后可无限发布",
                                "马上认证"
                            ) {
                                dialog?.dismiss()
                                mContext.startActivity<CertifacationCenterActivity>()
                            }
                        } else
                            openSendActivity()
                    }
                })
            }
        } else {
            val param = HashMap<String, Any>()
            param["userId"] = userBean.id
            HttpManager.getInstance().post(Api.Act.publishAuth,param,object :ParameterizedObserver<ManActVerifyData>(this){
                override fun success(bean: BaseBean<ManActVerifyData>?) {
                    // On code 0, a positive canNum opens the publish screen; otherwise the
                    // single-publish payment dialog opens with the returned price and a cancel
                    // handler that does nothing. A non-zero code shows the server message.
                    if (bean!=null && bean.code==0){
                      if (bean.data.canNum>0)  openSendActivity()
                        else payForUnlockSingle(bean.data.money){}
                    }else  showToast(bean?.msg)
                }
            })
        }
    }

    /**
     * 显示排序方式
     */
    fun showTimePopup() {
        // Tapping the tab while its popup is open only closes it, which also runs the dismiss
        // listener set below and so reloads the list.
        if (timeDialog.isShowing()) {
            timeDialog.dismiss()
            return
        }
        //点击之前关闭余下的dialog
        if (cityDialog.isShowing()) cityDialog.dismiss()
        if (filterDialog.isShowing()) filterDialog.dismiss()
        val timeHead = timeDialog.getView()
        timeDialog.showAtBottom(ll_pop_top)
        val tvActTime = timeHead.findViewById<TextView>(R.id.tv_act_time)
        // The selected sort row is drawn white with its icon shown, and the other row uses smtxt
        // with its icon hidden. sortType 1 labels the tab as publish time and 2 as activity time.
        val actTimeColor = if (sortType == 2) activity?.resources?.getColor(R.color.white)
        else activity?.resources?.getColor(R.color.smtxt)
        tvActTime.setTextColor(actTimeColor!!)
        val tvPublishTime = timeHead.findViewById<TextView>(R.id.tv_publish_time)
        val sendTimeColor = if (sortType == 1) activity?.resources?.getColor(R.color.white)
        else activity?.resources?.getColor(R.color.smtxt)
        tvPublishTime.setTextColor(sendTimeColor!!)
        timeHead.findViewById<ImageView>(R.id.iv_publish).visibility = if (sortType == 1) View.VISIBLE
        else View.GONE
        timeHead.findViewById<ImageView>(R.id.iv_act_time).visibility = if (sortType == 2) View.VISIBLE
        else View.GONE

        // This listener runs on every dismiss, whichever row or toggle caused it. It relabels the
        // tab and reloads from page 1 even when sortType did not change.
        timeDialog.setOnDismissListener {
            tv_time_main.text = if (sortType == 1) "发布时间" else "活动时间"
            refreshList()
        }
        val headView = timeDialog.getView()
        // This row only closes the popup and leaves sortType as it is.
        headView.findViewById<RelativeLayout>(R.id.ll_main_sex).setOnClickListener {
            ViewHelper.showDialogAt(mContext, tv_time_main, R.color.app_green, R.mipmap.bg_rect_t_smbl_3, 4)
            timeDialog.dismiss()
        }
        headView.findViewById<RelativeLayout>(R.id.rl_send_time).setOnClickListener {
            ViewHelper.showDialogAt(mContext, tv_time_main, R.color.app_green, R.mipmap.bg_rect_t_smbl_3, 4)
            sortType = 1
            timeDialog.dismiss()
        }
        headView.findViewById<RelativeLayout>(R.id.rl_act_time).setOnClickListener {
            ViewHelper.showDialogAt(mContext, tv_time_main, R.color.app_green, R.mipmap.bg_rect_t_smbl_3, 4)
            sortType = 2
            timeDialog.dismiss()
        }
    }

    /**
     *  城市选择
     */
    fun showSiteFilter() {
        if (cityDialog.isShowing()) {
            cityDialog.dismiss()
            return
        }
        //点击之前关闭余下的dialog
        if (timeDialog.isShowing()) timeDialog.dismiss()
        if (filterDialog.isShowing()) filterDialog.dismiss()
        val cityHead = cityDialog.getView()
        cityDialog.showAtBottom(ll_pop_top)
        // On close this only restyles the tab; reloading is done by the item clicks themselves.
        cityDialog.setOnDismissListener {
            ViewHelper.showDialogAt(mContext, tv_site_main, R.color.app_green, R.mipmap.bg_rect_t_smbl_3, 4)
        }
        cityHead.findViewById<RelativeLayout>(R.id.rl_container).setOnClickListener { cityDialog.dismiss() }
        cityHead.findViewById<RelativeLayout>(R.id.rl_container).setOnClickListener { cityDialog.dismiss() }
        cityHead.findViewById<View>(R.id.view_none).setOnClickListener { cityDialog.dismiss() }
        val provinceList = cityHead.findViewById<RecyclerView>(R.id.recy_provider)
        provinceList.layoutManager = LinearLayoutManager(mContext)
        val recyCity = cityHead.findViewById<RecyclerView>(R.id.recy_city)
        recyCity.layoutManager = LinearLayoutManager(mContext)
        val provincesAdapter = ProvinceAdapter()
        // New adapters are made on each opening, so the selection is restored from siteSelector
        // below rather than kept in the adapters.
        cityHead.findViewById<RecyclerView>(R.id.recy_provider).adapter = provincesAdapter
        val cityAdapter = CityAdapter()
        cityHead.findViewById<RecyclerView>(R.id.recy_city).adapter = cityAdapter

        //读取设定地区数据
        val provinceData = UserStore.siteList

        //设置地区弹框的初始显示
        siteSelector.province?.let {
            // The !! requires the remembered province, and the city below, to have a non-null id.
            provincesAdapter.selectedId=it.id!!
        }
        siteSelector.city?.let {
            cityAdapter.onPositionChanged(it.id!!)
        }

        // Province rows come from UserStore.siteList. Positions 0 and 1 of that list are handled
        // below as the located area and the whole country.
        provincesAdapter.data.addAll(provinceData)

        // When the current province has more than one region, the city column is prefilled with a
        // leading entry made of "全" plus the last character of the province name, followed by its
        // regions. With one region or none, the column stays empty.
        if (siteSelector.province?.appRegionList?.size ?: 0 > 1) {
            cityAdapter.data.add(
                0, SiteBean.CityBean(
                    "全" + siteSelector.province?.name
                        ?.substring(siteSelector.province?.name!!.length - 1, siteSelector.province?.name!!.length)
                )
            )
            cityAdapter.data.addAll(siteSelector.province?.appRegionList!!)
        }
        provincesAdapter.setOnItemClickListener { adapter, position ->
            siteSelector.province = provincesAdapter.data[position]
            // Choosing a province always drops any earlier city, so in CHOOSE mode cityId is sent
            // as an empty string until a city is picked.
            siteSelector.city = null

            provincesAdapter.selectedId=siteSelector.province?.id!!

            //设置城市选择器
            when (position) {
                // Position 0 switches to the located area and uses MyApplication.locationStatus as
                // the tab label.
                0 -> {
                    siteSelector.mode = SiteFilter.SiteMode.LOCATE
                    tv_site_main.text = MyApplication.locationStatus
                    refreshList()
                    cityDialog.dismiss()
                }
                1 -> {
                    siteSelector.mode = SiteFilter.SiteMode.COUNTRY
                    tv_site_main.text = "全国"
                    refreshList()
                    cityDialog.dismiss()
                }
                else -> {
                    siteSelector.mode = SiteFilter.SiteMode.CHOOSE
                    val currentProvince = provincesAdapter.data[position]
                    // A province with at most one region counts as a final choice: the popup
                    // closes and the list reloads with no city.
                    if (currentProvince.appRegionList.size <= 1) {
                        tv_site_main.text = siteSelector.province?.name
                        cityDialog.dismiss()
                        refreshList()
                        return@setOnItemClickListener
                    }
                    // Otherwise the city column is rebuilt for this province, with the same
                    // leading whole-province entry, and the popup stays open for a city pick
                    // without reloading yet.
                    cityAdapter.data.clear()
                    //设置市列表数据
                    val appRegionList = (provincesAdapter.data[position] as SiteBean.Province).appRegionList
                    if ((provincesAdapter.data[position] as SiteBean.Province).appRegionList.size > 1) {
                        cityAdapter.data.add(
                            0, SiteBean.CityBean(
                                "全" + (provincesAdapter.data[position] as SiteBean.Province).name.substring(
                                    (provincesAdapter.data[position] as SiteBean.Province).name.length - 1,
                                    (provincesAdapter.data[position] as SiteBean.Province).name.length
                                )
                            )
                        )
                    }
                    cityAdapter.data.addAll(appRegionList)
                    cityAdapter.notifyDataSetChanged()
                    provincesAdapter.notifyDataSetChanged()
                }
            }
        }
        // Picking any city row, including the leading whole-province entry, stores it, reloads the
        // list and labels the tab with its name; mode stays as the province click set it.
        cityAdapter.setOnItemClickListener { adapter, position ->
            siteSelector.city = cityAdapter.data[position]
            siteSelector.city?.let { cityAdapter.onPositionChanged(it.id) }
            refreshList()
            tv_site_main.text = siteSelector.city?.name
            cityDialog.dismiss()
        }
    }

    /**
     * 筛选
     */
    private fun showFilterPopup() {

        if (filterDialog.isShowing()) {
            filterDialog.dismiss()
            return
        }
        //点击之前关闭余下的dialog
        if (timeDialog.isShowing()) timeDialog.dismiss()
        if (cityDialog.isShowing()) cityDialog.dismiss()
        filterDialog.showAtBottom(ll_pop_top)
        // On close, the tab keeps its plain look only when both the sex and type filters are on
        // their first option; any other combination gets the white-on-red look. The sub-type picks
        // play no part in this check.
        filterDialog.setOnDismissListener {
            if (filterType == 1 && filterSexType == 1)
                ViewHelper.showDialogAt(mContext, tv_filter_main, R.color.app_green, R.mipmap.bg_rect_t_smbl_filter, 4)
            else ViewHelper.showDialogAt(mContext, tv_filter_main, R.color.white, R.mipmap.bg_rect_t_smbl_red_2, 4)
        }
        val filterHead = filterDialog.getView()
        filterHead.findViewById<RelativeLayout>(R.id.view_back_filter).setOnClickListener {
            ViewHelper.showDialogAt(mContext, tv_filter_main, R.color.app_green, R.mipmap.bg_rect_t_smbl_filter, 4)
            filterDialog.dismiss()
        }
        filterHead.findViewById<TextView>(R.id.tv_filter_ok).setOnClickListener {
            ViewHelper.showDialogAt(mContext, tv_filter_main, R.color.app_green, R.mipmap.bg_rect_t_smbl_filter, 4)
            refreshList()
            filterDialog.dismiss()
        }

        // Adapter positions are 0-based while filterSexType and filterType are stored 1-based,
        // hence the -1 here and the +1 in the click handlers.
        val sexChoiceAdapter = SingleChoiceAdapter()
        sexChoiceAdapter.setSelectedPosition(filterSexType - 1)

        val filterTypeAdapter = ChoiceAdapter()
        filterTypeAdapter.setSelectedPosition(filterType - 1)

        val actChoiceAdapter = MenuAdapter()
        // Restores the sub-type picks from filterTypeList. When that list is empty, the adapter
        // keeps its own default selection.
        if (filterTypeList.size > 0) {
            actChoiceAdapter.selectedPositions.clear()
            actChoiceAdapter.selectedPositions.addAll(filterTypeList)
        }

        filterHead.findViewById<RecyclerView>(R.id.recy_filter_sex).layoutManager = GridLayoutManager(context, 4)
        filterHead.findViewById<RecyclerView>(R.id.recy_filter_type).layoutManager = GridLayoutManager(context, 4)
        filterHead.findViewById<RecyclerView>(R.id.recy_filter_act_type).layoutManager = GridLayoutManager(context, 4)
        // The sub-type grid is shown only for the third type option (position 2, stored as
        // filterType 3).
        filterHead.findViewById<RecyclerView>(R.id.recy_filter_act_type).visibility =
            if (filterTypeAdapter.selectedPosition == 2) View.VISIBLE else View.GONE

        filterHead.findViewById<RecyclerView>(R.id.recy_filter_sex).adapter = sexChoiceAdapter
        filterHead.findViewById<RecyclerView>(R.id.recy_filter_type).adapter = filterTypeAdapter
        filterHead.findViewById<RecyclerView>(R.id.recy_filter_act_type).adapter = actChoiceAdapter

        // A pick updates the field at once, but only the OK and reset buttons reload the list
        // here. Any later load still sends the new value.
        sexChoiceAdapter.setOnItemClickListener { adapter, position ->
            sexChoiceAdapter.setSelectedPosition(position)
            filterSexType = position + 1
            sexChoiceAdapter.notifyDataSetChanged()
        }
        // Leaving the third type option clears every sub-type pick, so titleTypeStr is sent empty
        // for the other types.
        filterTypeAdapter.setOnItemClickListener { adapter, position ->
            if (position == 2
            ) {
                filterHead.findViewById<RecyclerView>(R.id.recy_filter_act_type).visibility = View.VISIBLE
            } else {
                filterTypeList.clear()
                actChoiceAdapter.selectedPositions.clear()
                filterHead.findViewById<RecyclerView>(R.id.recy_filter_act_type).visibility = View.GONE
            }
            filterType = position + 1
            filterTypeAdapter.setSelectedPosition(position)
            filterTypeAdapter.notifyDataSetChanged()
        }
        // Position 0 is an exclusive "all" entry: picking it clears every other pick, and picking
        // any other position toggles that position and removes 0. Because 0 is kept only in
        // selectedPositions, filterTypeList never holds it. For example, picking 1, then 3, then 1
        // again leaves filterTypeList as [3], which is sent as "3".
        actChoiceAdapter.setOnItemClickListener { adapter, position ->
            if (position == 0) {
                actChoiceAdapter.selectedPositions.clear()
                filterTypeList.clear()
                actChoiceAdapter.selectedPositions.add(0)
            } else {
                actChoiceAdapter.selectedPositions.remove(0)
                if (actChoiceAdapter.selectedPositions.contains(position)) {
                    actChoiceAdapter.selectedPositions.remove(position)
                    filterTypeList.remove(position)
                } else {
                    filterTypeList.add(position)
                    actChoiceAdapter.selectedPositions.add(position)
                }
            }
            actChoiceAdapter.notifyDataSetChanged()
        }

        // Reset returns the grids and fields to their first options and reloads at once without
        // closing the popup.
        filterHead.findViewById<TextView>(R.id.tv_filter_reset).setOnClickListener {
            filterHead.findViewById<RecyclerView>(R.id.recy_filter_act_type).visibility = View.GONE

            sexChoiceAdapter.setSelectedPosition(0)
            filterTypeAdapter.setSelectedPosition(0)
            actChoiceAdapter.selectedPositions.clear()

            sexChoiceAdapter.notifyDataSetChanged()
            filterTypeAdapter.notifyDataSetChanged()
            actChoiceAdapter.notifyDataSetChanged()
            filterSexType = 1
            filterType = 1
            filterTypeList.clear()
            refreshList()
        }
    }

    //切换性别筛选
    private fun cycleSex() {
        // The cycle starts at all (-1), then shows the opposite sex before the same sex. sexIndex
        // starts at 0 and is incremented before use. For a user with sex 1, the first tap
        // therefore picks 2, the second picks 1 and the third picks -1.
        val userInfoBean = UserStore.userInfo
        val sexCycleList = if (userInfoBean.sex == 1) {
            listOf(-1, 2, 1)
        } else {
            listOf(-1, 1, 2)
        }
        ++sexIndex
        sexChoice = sexCycleList[sexIndex % sexCycleList.size]
        // -1 shows the all icon, 1 the female icon and any other value the male icon.
        iv_sex.setImageResource(
            if (sexChoice == -1) R.mipmap.ic_all_sex else if (sexChoice == 1) R.mipmap.ic_all_female
            else R.mipmap.ic_all_male
        )
    }

    /**
     * Counts taps on iv_sex; only its value modulo the cycle length of 3 is used.
     */
    private var sexIndex = 0
    /**
     * Index of the row whose owner is being unlocked or chatted with; it stays -1 until a row
     * action fires.
     */
    private var selectedPosition = -1

    /**
     * Closes any open popup when the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        if (filterDialog.isShowing()) filterDialog.dismiss()
        if (timeDialog.isShowing()) timeDialog.dismiss()
        if (cityDialog.isShowing()) cityDialog.dismiss()
    }

    /**
     * 解锁聊天
     */
    private fun unlockChat() {
        // Paired with dismissDialog at the start of success.
        showDialog()
        val params: MutableMap<String, Any> = HashMap()
        val userId = UserStore.userInfo.id
        params["userId"] = userId
        // The !! requires the row owner's userId to be set.
        params["beUserId"] = mActAdapter.data[selectedPosition].userId!!
        HttpManager.getInstance().post(Api.chatOneOpt, params, object : MyObserver(this) {
            override fun success(s: String?) {
                dismissDialog()
                val oneBean = Gson().fromJson(s, ChatOneBean::class.java)
                // There are four cases by canNum and isVip. A VIP with unlocks left gets a notice
                // that closes itself, and the unlock is sent after 3000 ms. A non-VIP with unlocks
                // left confirms first and sees the count. A VIP with no unlocks is sent to the
                // membership screen. In the last case the price is shown and the button only
                // closes the dialog.
                if (oneBean.data.canNum > 0 && oneBean.data.isVip == 1) {
                    //有解锁次数,无限次解锁
                    dialog = DialogHelper.showTextDialog(mContext, getString(R.string.free_open_lock))
                    // Posted to the main looper, this closes the notice and sends the unlock 3
                    // seconds later.
                    Handler(Looper.getMainLooper()).postDelayed({
                        dialog.dismiss()
                        unlockChatRequest()
                    }, 3000)
                } else if (oneBean.data.canNum > 0 && oneBean.data.isVip != 1) {
                    dialog = DialogHelper.showOkDialog(
                        mContext,
                        getString(R.string.usable_unlock_num) + oneBean.data.canNum + getString(R.string.time), "",
                        getString(R.string.qure_chat)
                    ) {
                        //有次数、解锁成功
                        unlockChatRequest()
                        dialog.dismiss()
                    }
                } else if (oneBean.data.canNum <= 0 && oneBean.data.isVip == 1) {
                    //无解锁次数但是vip
                    dialog = DialogHelper.showOkCancelDialog(
                        mContext,
                        getString(R.string.no_member_no_chat),
                        getString(R.string.open_free_chat),
                        getString(R.string.current_money_need_cost) + oneBean.data.money + getString(R.string.unit_money),
                        { //支付
                            dialog.dismiss()
                            requireActivity().startActivity<MineMemberActivity>()
                        },
                        {
                            dialog.dismiss()
                        }, false
                    )
                } else {
                    //无解锁次数且非vip 需支付解锁
                    dialog = DialogHelper.showOkDialog(
                        mContext, getString(R.string.free_over_put_money), "",
                        "支付（" + oneBean.data.money + ")觅币"
                    ) { dialog.dismiss() }
                }

            }
        })
    }

    /**
     * Shared by every unlockChat branch; each button lambda reads this field when clicked, and at
     * that point it holds the dialog just shown.
     */
    lateinit var dialog: Dialog

    //显示广告
    private fun loadBanner() {
        val params = HashMap<String, String>()
        // Runs on every refresh. A reply with code 0 passes the returned items to
        // BannerHelper.setupBanner for banner_normal.
        HttpManager.getInstance().get(Api.getBannerList, params, object : ParameterizedObserver<List<BannerBean.DataBean>>(activity) {
            override fun success(bean: BaseBean<List<BannerBean.DataBean>>?) {
                if (bean != null && bean.code == 0) {
                    BannerHelper.setupBanner(banner_normal, bean.data)
                }
            }
        })
    }

    /**
     * 刷新
     */
    private fun refreshList() {
        // The refresh indicator is closed at once. loadActList(true) asks for page 1 and clears
        // the list when its reply arrives, and the banner reloads alongside it.
        smart_refresh_layout.finishRefresh()
        loadActList(true)
        loadBanner()
    }

    /**
     * 打开发布
     */
    fun openSendActivity() {
        mContext.startActivity<SendActActivity>()
    }

    /**
     * 加载活动列表
     */
    private fun loadActList(refresh: Boolean) {
        // The whole request is rebuilt from the current filter fields on each call, so a load-more
        // uses the filters in force when it is sent.
        val params: MutableMap<String, Any?> = HashMap()
        params["userId"] = UserStore.userInfo.id

        //排序
        params["isSort"] = sortType

        //地区
        when (siteSelector.mode) {
            SiteFilter.SiteMode.LOCATE -> {
                params.put("provinceId", UserStore.getCurrentProvinceId())
                params.put("cityId", UserStore.getCurrentCityId())
            }
            SiteFilter.SiteMode.COUNTRY -> {
                params.put("provinceId", 0)
                params.put("cityId", 0)
            }
            SiteFilter.SiteMode.CHOOSE -> {
                params["provinceId"] = siteSelector.province?.id
                params["cityId"] = siteSelector.city?.id ?: ""
            }
        }


        //如果sexChoice是-1 不传
        when (sexChoice) {
            -1 -> {
            }
            // sexChoice 1 is sent as isSex 3 and 2 as isSex 2; for -1 no isSex key is sent.
            1 -> params["isSex"] = 3
            else -> params["isSex"] = 2
        }

        //筛选类型
        params["isType"] = filterType
        // Joins the sub-type positions with commas: [1, 3] becomes "1,3", and an empty list
        // becomes an empty string.
        params["titleTypeStr"] = filterTypeList.joinToString(",") { it.toString() }

        // A refresh always asks for page 1; a load-more asks for the page after the last one
        // applied.
        params["current"] = if (refresh) {
            1
        } else {
            pageIndex + 1
        }

        params["size"] = 10
        // Captured so the reply can be compared with pageIndex as it stands when the reply
        // arrives.
        val page = params["current"] as Int
        HttpManager.getInstance()
            .post(Api.Act.getActiveList, params, object : ParameterizedObserver<List<ActBean>>(activity as BaseActivity3) {
                override fun success(bean: BaseBean<List<ActBean>>?) {
                    if (bean != null && bean.code == 0) {
                        if (!refresh) {
                            // Drops a load-more reply for a page already applied. For example,
                            // with pageIndex 2, two quick load-mores both send current 3. The
                            // first reply sets pageIndex to 3 and appends; the second sees 3 <= 3
                            // and returns before appending, toggling load-more or redrawing.
                            if (page <= pageIndex) return
                            pageIndex = page
                        } else {
                            // A refresh reply resets paging and replaces the list contents.
                            pageIndex = 1
                            mActAdapter.data.clear()
                        }
                        bean.data?.let { mActAdapter.data.addAll(it) }
                    }
                    // A full page of 10 is taken to mean more may follow; a shorter page turns
                    // load-more off. A reply without data leaves load-more as it is, and this
                    // check runs even when code is not 0.
                    bean?.data?.size?.let { smart_refresh_layout.setEnableLoadMore(it >= 10) }
                    mActAdapter.notifyDataSetChanged()
                }
            })

    }

    /**
     * 请求解锁并开始聊天
     */
    fun unlockChatRequest() {
        // Sends the unlock for the owner of the row at selectedPosition, and once a successful
        // reply arrives it shows a toast and opens the private chat with that same row's owner.
        showDialog()
        val params: MutableMap<String, Any> = HashMap()
        val userId = UserStore.userInfo.id
        params["userId"] = userId
        params["beUserId"] = mActAdapter.data[selectedPosition].userId!!
        HttpManager.getInstance().post(Api.chatTwoOpt, params, object : MyObserver(this) {
            override fun success(s: String?) {
                dismissDialog()
                showToast("解锁成功")
                startChat()
            }
        })
    }

    /**
     * 支付单次发布
     */
    private fun payForUnlockSingle(money: Int, onCancel: (Int) -> Unit) {
        // Offers one paid publish at money coins, and the cancel button passes money to onCancel.
        // The balance held in UserStore is checked before any request is made.
        singlePayDialog=
            DialogHelper.showOkCancelDialog(requireContext(), "今日免费发布次数已用尽，需要支付"+money+"觅币才能继续发布哦。","付费("+money+"觅币)","取消",{
            // With enough balance this posts the payment. On code 0 it reloads user info through
            // MainActivity and opens the publish screen with the returned orderNo; otherwise a
            // recharge prompt opens instead.
            if (UserStore.userInfo.balance >= money) {
                val params: MutableMap<String, Any> = HashMap()
                params["userId"] = UserStore.userInfo.id
                params["money"] = money
                HttpManager.getInstance().post(
                    Api.Act.payForSingle,
                    params,
                    object : ParameterizedObserver<PaySingleBean>(this) {
                        override fun success(bean: BaseBean<PaySingleBean>?) {
                            if (bean != null && bean.code == 0) {
                                showToast("支付成功")
                                (requireActivity() as MainActivity).loadUserInfo(UserStore.userInfo.id.toString())
                                mContext.startActivity<SendActActivity>(
                                    Pair("orderNo", bean.data.orderNo)
                                )
                            }else showToast(bean?.msg)
                        }
                    })
            } else{
                // Declared before it is assigned so the confirm lambda can dismiss this dialog.
                // The MainActivity casts require the fragment to be hosted in that activity.
                var rechargeDialog: Dialog? = null
                rechargeDialog = DialogHelper.showConfirmDialog(true, requireContext(), "您的觅币不足\n请您充值后再完成支付！", "充值", "取消") {
                    (requireActivity() as MainActivity).showRechargeDialog()
                    rechargeDialog!!.dismiss()
                }
                // Sets the confirm button label again after the dialog is built.
                DialogHelper.getDecorView(rechargeDialog).findViewById<TextView>(R.id.tv_ok_sex).text = "充值"
            }
                // The pay dialog closes in both branches, right after the request is sent or the
                // recharge prompt is shown.
                singlePayDialog.dismiss()
        },{
            onCancel(money)
            singlePayDialog.dismiss()
        },false)
    }

    /**
     * Assigned only by payForUnlockSingle and read by that dialog's own button lambdas.
     */
    lateinit var singlePayDialog:Dialog

    /**
     *  开始聊天
     */
    fun startChat() {
        // Opens a private conversation with the selected row's owner, using the user id as the
        // target id and the nickname as the title.
        RongIM.getInstance().startConversation(
            mContext,
            Conversation.ConversationType.PRIVATE,
            mActAdapter.data[selectedPosition].userId.toString(),
            mActAdapter.data[selectedPosition].nickname
        )

    }

    /**
     * Applies an updated activity to the row with the same id: its status is copied onto the
     * existing object, and a bean with isDelete 2 removes that row. An id not in the list changes
     * nothing but triggers a redraw.
     */
    fun setAct(bean: ActBean) {
        val actBean = mActAdapter.data.firstOrNull { it != null && it.id == bean.id }
        actBean?.apply {
            copyStatus(bean)
            if (bean.isDelete == 2)
                mActAdapter.data.remove(this)
        }
        mActAdapter.notifyDataSetChanged()
    }

    /**
     * Event 10020 carries an ActBean as JSON in its content, which setAct applies; event 10021
     * reloads from page 1. Other codes are left to the base class.
     */
    override fun onEventMainThread(event: EventMessage?) {
        super.onEventMainThread(event)
        when (event?.code) {
            10020 -> {
                val act = Gson().fromJson(event!!.content, ActBean::class.java)
                setAct(act)
            }
            10021 -> {
                refreshList()
            }
        }
    }
}
