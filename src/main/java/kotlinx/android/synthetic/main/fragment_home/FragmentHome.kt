// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout fragment_home (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("FragmentHome")
package kotlinx.android.synthetic.main.fragment_home

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.garbenor.secret.R

val Fragment.iv_sex: ImageView get() = requireView().findViewById(R.id.iv_sex)
val Fragment.tab_layout: SlidingTabLayout get() = requireView().findViewById(R.id.tab_layout)
val Fragment.tv_city: TextView get() = requireView().findViewById(R.id.tv_city)
val Fragment.iv_search: ImageView get() = requireView().findViewById(R.id.iv_search)
val Fragment.iv_shop: ImageView get() = requireView().findViewById(R.id.iv_shop)
val Fragment.iv_action: ImageView get() = requireView().findViewById(R.id.iv_action)
val Fragment.tv_tip: TextView get() = requireView().findViewById(R.id.tv_tip)
val Fragment.view_pager: ViewPager get() = requireView().findViewById(R.id.view_pager)
