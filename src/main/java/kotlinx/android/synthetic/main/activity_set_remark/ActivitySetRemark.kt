// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout activity_set_remark (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ActivitySetRemark")
package kotlinx.android.synthetic.main.activity_set_remark

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.garbenor.secret.R

val Activity.et_remark: EditText get() = findViewById(R.id.et_remark)
val Activity.btn_login: Button get() = findViewById(R.id.btn_login)
