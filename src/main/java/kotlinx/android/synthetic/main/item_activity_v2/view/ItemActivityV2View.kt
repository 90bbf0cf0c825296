// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout item_activity_v2 (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ItemActivityV2View")
package kotlinx.android.synthetic.main.item_activity_v2.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garbenor.secret.R

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> View.findView(id: Int): T = findViewById<View>(id) as T

val View.iv_content: TextView get() = findView(R.id.iv_content)
val View.iv_gender: ImageView get() = findView(R.id.iv_gender)
val View.iv_head: ImageView get() = findView(R.id.iv_head)
val View.iv_more: ImageView get() = findView(R.id.iv_more)
val View.recycler_view_img: RecyclerView get() = findView(R.id.recycler_view_img)
val View.tv_add_time: TextView get() = findView(R.id.tv_add_time)
val View.tv_chat: TextView get() = findView(R.id.tv_chat)
val View.tv_is_mine: TextView get() = findView(R.id.tv_is_mine)
val View.tv_label: TextView get() = findView(R.id.tv_label)
val View.tv_location: TextView get() = findView(R.id.tv_location)
val View.tv_name: TextView get() = findView(R.id.tv_name)
val View.tv_people: TextView get() = findView(R.id.tv_people)
val View.tv_praised_count: TextView get() = findView(R.id.tv_praised_count)
val View.tv_time_plan: TextView get() = findView(R.id.tv_time_plan)
val View.tv_type_title: TextView get() = findView(R.id.tv_type_title)
val View.tv_vip: TextView get() = findView(R.id.tv_vip)
