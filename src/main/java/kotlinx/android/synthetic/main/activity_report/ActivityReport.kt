// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout activity_report (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ActivityReport")
package kotlinx.android.synthetic.main.activity_report

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garbenor.secret.R

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Activity.findView(id: Int): T = findViewById<View>(id) as T

val Activity.iv_select_one: ImageView get() = findView(R.id.iv_select_one)
val Activity.iv_select_two: ImageView get() = findView(R.id.iv_select_two)
val Activity.iv_select_three: ImageView get() = findView(R.id.iv_select_three)
val Activity.iv_select_four: ImageView get() = findView(R.id.iv_select_four)
val Activity.iv_select_fif: ImageView get() = findView(R.id.iv_select_fif)
val Activity.et_content: EditText get() = findView(R.id.et_content)
val Activity.recy_add: RecyclerView get() = findView(R.id.recy_add)
val Activity.btn_login: Button get() = findView(R.id.btn_login)
