// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout activity_image_up_look (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ActivityImageUpLook")
package kotlinx.android.synthetic.main.activity_image_up_look

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.garbenor.secret.R

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Activity.findView(id: Int): T = findViewById<View>(id) as T

val Activity.iv_back: ImageView get() = findView(R.id.iv_back)
val Activity.tv_current_num: TextView get() = findView(R.id.tv_current_num)
val Activity.tv_num: TextView get() = findView(R.id.tv_num)
val Activity.tv_del: TextView get() = findView(R.id.tv_del)
val Activity.view_pager: ViewPager get() = findView(R.id.view_pager)
