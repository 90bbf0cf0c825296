// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout activity_baseinfo (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ActivityBaseinfo")
package kotlinx.android.synthetic.main.activity_baseinfo

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.garbenor.secret.R

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Activity.findView(id: Int): T = findViewById<View>(id) as T

val Activity.et_name: EditText get() = findView(R.id.et_name)
val Activity.tv_length: TextView get() = findView(R.id.tv_length)
val Activity.tv_age: TextView get() = findView(R.id.tv_age)
val Activity.tv_city: TextView get() = findView(R.id.tv_city)
val Activity.btn_next: Button get() = findView(R.id.btn_next)
