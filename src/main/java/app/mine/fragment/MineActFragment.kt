/*
 * Shows the current user's acts as a paged list. The base list fragment requests getUrl with
 * buildParams, and parseItems turns each JSON reply into ActBean items. Tapping an item opens the
 * detail screen for that item.
 */
package app.mine.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.base.EventMessage
import app.init.DensityUtil
import app.store.UserStore
import app.ui.list.ActListAdapter
import app.ui.list.base.BaseListFragment
import com.google.gson.Gson
import com.garbenor.secret.R
import com.garbenor.secret.bean.ActBean
import com.garbenor.secret.bean.MineActBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.ui.act.ActDetailActivity

class MineActFragment : BaseListFragment<ActBean>(ActListAdapter()) {
    override fun getUrl() = Api.getUserActiveList
    override fun initView() {
        // The 68dp bottom padding works with clipToPadding off on the next line: rows scroll
        // through the padded strip instead of being cut at it, so the last row can still be
        // scrolled fully into view.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setPadding(0,0,0,DensityUtil.dp2px(mContext,68f))
        requireView().findViewById<RecyclerView>(R.id.recycler_view).clipToPadding = false
    }
    override fun parseItems(result: String): MutableList<ActBean> = Gson().fromJson(result, MineActBean::class.java).data

    override fun onEventMainThread(msg: EventMessage?) {
        super.onEventMainThread(msg)
        // Codes 10020 and 10021 both call onRefresh, and a null message matches neither.
        if(msg?.a() == 10020)
            onRefresh()
        else if(msg?.a() == 10021)
            onRefresh()
    }

    override fun buildParams() = HashMap<String, Any>().apply {
        (adapter as ActListAdapter).hideOwnerTag = true
        // The adapter flag is set each time params are built, so it is in place before that
        // request's items are bound.
        put("userId",UserStore.instance.getUserInfo().getId())
    }
    override fun onItemClick(view: View?, position: Int) {
        // Position indexes the adapter data directly, and the tapped ActBean travels as the "act"
        // extra.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(mContext, ActDetailActivity::class.java, arrayOf("act" to adapter.getData()[position]))
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
