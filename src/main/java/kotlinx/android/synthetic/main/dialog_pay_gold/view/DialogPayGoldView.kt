// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout dialog_pay_gold (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("DialogPayGoldView")
package kotlinx.android.synthetic.main.dialog_pay_gold.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garbenor.secret.R

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> View.findView(id: Int): T = findViewById<View>(id) as T

val View.iv_close: ImageView get() = findView(R.id.iv_close)
val View.tv_gold_num: TextView get() = findView(R.id.tv_gold_num)
val View.tv_ok: TextView get() = findView(R.id.tv_ok)
