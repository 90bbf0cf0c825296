/*
 * Shows a page of users from Api.getUserList, and the filter fields set on the fragment shape both
 * the request and the layout. buildParams turns those fields into query parameters, with optional
 * filters sent only when set. parseItems reads the response with Gson. The layout manager and the
 * adapter's display mode both follow sexFilter. Tapping a row opens that user's profile. The
 * adapter's beckon callback posts a like or unlike, and event code 10014 reloads the list from the
 * start.
 */
package app.shop.goods

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.UserListAdapter
import app.ui.list.base.BaseListFragment
import com.google.gson.Gson
import com.garbenor.secret.base.MyApplication
import com.garbenor.secret.bean.MainUserBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.ui.mine.activity.UserMainActivity
import app.base.EventMessage
import app.store.UserStore
import org.jetbrains.anko.startActivity

class UserListFragment2 : BaseListFragment<MainUserBean.DataBean>(UserListAdapter()),
    UserListAdapter.OnBeckonListener {

    /**
     * A value of 1 gives a single-column list, and any other value gives a two-column grid. It is
     * also passed to the adapter as its display mode and sent as isSex.
     */
    var sexFilter: Int = -1
    var condition: String = ""
    var ageRange: String = ""
    /**
     * Only the value 2 adds an authType parameter, and the value sent is 3, not 2.
     */
    var authType: Int = 1
    /**
     * For this field and onlineFilter, 2 sends the filter and 1 leaves it out of the request.
     */
    var vipFilter: Int = 1
    var onlineFilter: Int = 1
    /**
     * For this field and cityId, an empty string leaves the parameter out.
     */
    var provinceId: String = ""
    var cityId: String = ""

    override fun getUrl(): String = Api.getUserList

    override fun parseItems(data: String): List<MainUserBean.DataBean> =
        Gson().fromJson(data, MainUserBean::class.java).data

    /**
     * Example: sexFilter 1 gives a LinearLayoutManager, while the default -1 gives a
     * GridLayoutManager with 2 columns.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager =
        if (sexFilter == 1) LinearLayoutManager(requireContext())
        else GridLayoutManager(requireContext(), 2)

    override fun initView() {
        (adapter as UserListAdapter).setBeckonListener(this)
        (adapter as UserListAdapter).setDisplayMode(sexFilter)
    }

    override fun buildParams(): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        map["userId"] = UserStore.getUserInfo().id
        map["isSex"] = sexFilter
        map["nowLat"] = MyApplication.latitude
        map["nowLon"] = MyApplication.longitude
        map["condition"] = condition
        map["ageRange"] = ageRange
        if (authType == 2) map["authType"] = 3
        if (vipFilter == 2) map["isVip"] = vipFilter
        if (onlineFilter == 2) map["isOnLine"] = onlineFilter
        if (provinceId != "") map["provinceId"] = provinceId
        if (cityId != "") map["cityId"] = cityId
        return map
    }

    fun onSelectedIndex(index: Int) {
    }

    override fun onEventMainThread(message: EventMessage?) {
        // Calls the base handler first, so its own handling of the event runs before this refresh.
        super.onEventMainThread(message)
        // 收到该事件码时刷新列表
        if (message!!.code == 10014) {
            resetAndRefresh()
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // position indexes adapter.data, so the row and the data list must stay in step.
        mContext.startActivity<UserMainActivity>("type" to 2, "userId" to adapter.data[position].id)
    }

    override fun onBeckon(beUserId: Int, optType: Int) {
        sendLikeOption(beUserId, optType)
    }

    /**
     * The loading dialog is shown before the post and dismissed in the success callback. The toast
     * text depends on optType: 1 gives the "added" message, and any other value gives the
     * "cancelled" one.
     */
    fun sendLikeOption(beUserId: Int, optType: Int) {
        showDialog()
        val map = hashMapOf<String, Any>()
        map["optType"] = optType
        map["beUserId"] = beUserId
        map["userId"] = UserStore.getUserInfo().id
        HttpManager.getInstance().post(Api.yesAndNoLikeOpt, map, object : MyObserver(this) {
            override fun success(data: String?) {
                // The qualified this is needed because the call sits inside the anonymous
                // MyObserver.
                this@UserListFragment2.dismissDialog()
                showToast(if (optType == 1) "已加入心动" else "已取消心动")
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
