/*
 * Shows a paged list of users: it parses each JSON response into MainUserBean data items and
 * builds the request parameters from filter fields that the host sets. The setters only store
 * values; buildParams reads them when a request is built, so a filter changed after a load takes
 * effect only on the next refresh. The sex field also chooses the layout, and reloadList swaps the
 * layout manager and the adapter display mode when sex changes. Tapping an item opens that user's
 * profile, and the adapter's beckon callback sends a like or unlike request.
 */
package app.shop.goods

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.EventMessage
import app.store.UserStore
import app.ui.adapter.UserListAdapter
import app.ui.list.base.BaseListFragment
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.garbenor.secret.base.MyApplication
import com.garbenor.secret.bean.MainUserBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.ui.mine.activity.UserMainActivity
import kotlinx.android.synthetic.main.fragment_user_list.*

class UserListFragment : BaseListFragment<MainUserBean.DataBean>(UserListAdapter()), UserListAdapter.OnBeckonListener {

    // The sex being listed, which MainFragment sets to the opposite of the signed-in user's; 1
    // selects a linear list and any other value a grid.
    private var sex: Int = 2
    private var ageRange = ""
    private var goddessFilter = 1
    private var vipFilter = 1
    private var nearbyFilter: Int = 1
    private var onlineFilter: Int = 1
    // -1 here and an empty cityId mean no region filter, and buildParams then leaves provinceId
    // and cityId out.
    private var provinceId: Int = -1
    private var cityId = ""

    override fun parseItems(resultText: String): List<MainUserBean.DataBean> {
        val mainUserBean: MainUserBean = Gson().fromJson(resultText, MainUserBean::class.java)
        return mainUserBean.data
    }

    fun setNearby(type: Int) {
        this.nearbyFilter = type
    }

    fun setProvinceId(provinceId: Int) {
        this.provinceId = provinceId
    }

    fun setSex(sex: Int) {
        this.sex = sex
    }

    override fun initView() {
        (adapter as UserListAdapter).setBeckonListener(this)
    }

    // For example, sex 1 gives a single-column LinearLayoutManager, while sex 2 gives a
    // GridLayoutManager with 2 columns.
    override fun createLayoutManager(): RecyclerView.LayoutManager = if (sex == 1) {
        LinearLayoutManager(requireContext())
    } else {
        GridLayoutManager(requireContext(), 2)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The adapter's display mode is set from sex here, so setSex has to be called before the
        // fragment's activity is created.
        super.onActivityCreated(savedInstanceState)
        (adapter as UserListAdapter).setDisplayMode(sex)
    }

    override fun onEventMainThread(message: EventMessage?) {
        super.onEventMainThread(message)
        // Event 10014 restarts the list through resetAndRefresh, while 10024 only empties the
        // adapter without a request; MainFragment posts 10024 after switching sex.
        when (message!!.a()) {
            10014 -> {
                resetAndRefresh()
            }
            10024 -> {
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun buildParams(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["userId"] = UserStore.getUserInfo().id
        map["isSex"] = sex
        map["nowLat"] = MyApplication.latitude
        map["nowLon"] = MyApplication.longitude
        // A nearbyFilter of 0 omits isNearby. The lists built by MainFragment use 1, 2 or 3.
        if (nearbyFilter != 0) {
            map["isNearby"] = nearbyFilter
        }
        map["ageRange"] = ageRange
        // The goddess, VIP and online flags are sent only when they equal 2, so a value of 1
        // leaves the field out of the request.
        if (goddessFilter == 2) {
            map["isGoddess"] = goddessFilter
        }
        if (vipFilter == 2) {
            map["isVip"] = vipFilter
        }
        if (onlineFilter == 2) {
            map["isOnLine"] = onlineFilter
        }
        if (provinceId != -1) {
            map["provinceId"] = provinceId
        }
        if (cityId != "") {
            // cityId is stored as a string but sent as an Int.
            map["cityId"] = cityId.toInt()
        }
        return map
    }

    override fun getUrl() = Api.getUserList

    // Resets one flag depending on sex and replaces the layout manager, because the two sexes use
    // different layouts; it does not load data, so the caller has to start the refresh.
    fun reloadList() {
        if (sex == 1) {
            goddessFilter = 1
        } else {
            vipFilter = 1
        }
        rvList?.layoutManager = createLayoutManager()
        (adapter as UserListAdapter).setDisplayMode(sex)
    }

    // True only when the refresh layout is neither refreshing nor loading more.
    fun isRefreshIdle() =  smart_refresh_layout.state == RefreshState.None

    // An optType of 1 adds the user to the like list, and the toast text follows the same check;
    // any other value shows the cancel message.
    fun toggleLike(beUserId: Int, optType: Int) {
        showDialog()
        val map = HashMap<String, Any>()
        map["optType"] = optType
        map["beUserId"] = beUserId
        map["userId"] = UserStore.getUserInfo().id
        HttpManager.getInstance().post(Api.yesAndNoLikeOpt, map, object : MyObserver(this) {
            override fun success(resultData: String?) {
                dismissDialog()
                showToast(if (optType == 1) "已加入心动" else "已取消心动")
            }
        })
    }

    fun setCityId(cityId: String) {
        this.cityId = cityId
    }

    override fun onItemClick(view: View?, position: Int) {
        // Passes the tapped item's distance, id and sex to the profile screen.
        UserMainActivity.companion.openProfileWithDistance(adapter.data[position].distance, adapter.data[position].id, adapter.data[position].sex, context)
    }

    override fun onBeckon(beUserId: Int, optType: Int) {
        toggleLike(beUserId, optType)
    }
}
