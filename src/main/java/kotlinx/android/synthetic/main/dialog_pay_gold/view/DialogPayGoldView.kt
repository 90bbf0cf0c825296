// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout dialog_pay_gold (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("DialogPayGoldView")
package kotlinx.android.synthetic.main.dialog_pay_gold.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garbenor.secret.R

val View.iv_close: ImageView get() = findViewById(R.id.iv_close)
val View.tv_gold_num: TextView get() = findViewById(R.id.tv_gold_num)
val View.tv_ok: TextView get() = findViewById(R.id.tv_ok)
