// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout fragment_home (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("FragmentHome")
package kotlinx.android.synthetic.main.fragment_home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.garbenor.secret.R

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Fragment.findView(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.iv_sex: ImageView get() = findView(R.id.iv_sex)
val Fragment.tab_layout: SlidingTabLayout get() = findView(R.id.tab_layout)
val Fragment.tv_city: TextView get() = findView(R.id.tv_city)
val Fragment.iv_search: ImageView get() = findView(R.id.iv_search)
val Fragment.iv_shop: ImageView get() = findView(R.id.iv_shop)
val Fragment.iv_action: ImageView get() = findView(R.id.iv_action)
val Fragment.tv_tip: TextView get() = findView(R.id.tv_tip)
val Fragment.view_pager: ViewPager get() = findView(R.id.view_pager)
