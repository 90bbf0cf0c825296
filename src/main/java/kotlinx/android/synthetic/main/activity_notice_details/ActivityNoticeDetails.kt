// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout activity_notice_details (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ActivityNoticeDetails")
package kotlinx.android.synthetic.main.activity_notice_details

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.garbenor.secret.R

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Activity.findView(id: Int): T = findViewById<View>(id) as T

val Activity.tv_notice_title: TextView get() = findView(R.id.tv_notice_title)
val Activity.tv_notice_time: TextView get() = findView(R.id.tv_notice_time)
val Activity.tv_notice_content: WebView get() = findView(R.id.tv_notice_content)
