// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout fragment_act (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("FragmentAct")
package kotlinx.android.synthetic.main.fragment_act

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garbenor.secret.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhouwei.mzbanner.MZBannerView

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Fragment.findView(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.ll_pop_top: LinearLayout get() = findView(R.id.ll_pop_top)
val Fragment.iv_sex: ImageView get() = findView(R.id.iv_sex)
val Fragment.ll_site: LinearLayout get() = findView(R.id.ll_site)
val Fragment.tv_site_main: TextView get() = findView(R.id.tv_site_main)
val Fragment.ll_time: LinearLayout get() = findView(R.id.ll_time)
val Fragment.tv_time_main: TextView get() = findView(R.id.tv_time_main)
val Fragment.ll_filter: LinearLayout get() = findView(R.id.ll_filter)
val Fragment.tv_filter_main: TextView get() = findView(R.id.tv_filter_main)
val Fragment.tv_send: TextView get() = findView(R.id.tv_send)
val Fragment.banner_normal: MZBannerView get() = findView(R.id.banner_normal)
val Fragment.smart_refresh_layout: SmartRefreshLayout get() = findView(R.id.smart_refresh_layout)
val Fragment.recycler_view: RecyclerView get() = findView(R.id.recycler_view)
