// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout activity_set_remark (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ActivitySetRemark")
package kotlinx.android.synthetic.main.activity_set_remark

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.garbenor.secret.R

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Activity.findView(id: Int): T = findViewById<View>(id) as T

val Activity.et_remark: EditText get() = findView(R.id.et_remark)
val Activity.btn_login: Button get() = findView(R.id.btn_login)
