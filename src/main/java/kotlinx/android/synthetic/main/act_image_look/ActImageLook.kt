// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout act_image_look (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ActImageLook")
package kotlinx.android.synthetic.main.act_image_look

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
val Activity.ll_read_del: LinearLayout get() = findView(R.id.ll_read_del)
val Activity.iv_red_delete: ImageView get() = findView(R.id.iv_red_delete)
val Activity.tv_del_name: TextView get() = findView(R.id.tv_del_name)
val Activity.ll_red: LinearLayout get() = findView(R.id.ll_red)
val Activity.iv_red: ImageView get() = findView(R.id.iv_red)
val Activity.tv_red_name: TextView get() = findView(R.id.tv_red_name)
