// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout activity_baseinfo (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ActivityBaseinfo")
package kotlinx.android.synthetic.main.activity_baseinfo

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.garbenor.secret.R

val Activity.et_name: EditText get() = findViewById(R.id.et_name)
val Activity.tv_length: TextView get() = findViewById(R.id.tv_length)
val Activity.tv_age: TextView get() = findViewById(R.id.tv_age)
val Activity.tv_city: TextView get() = findViewById(R.id.tv_city)
val Activity.btn_next: Button get() = findViewById(R.id.btn_next)
