// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout activity_album (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ActivityAlbum")
package kotlinx.android.synthetic.main.activity_album

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import com.garbenor.secret.R

val Activity.rl_none_hint: RelativeLayout get() = findViewById(R.id.rl_none_hint)
val Activity.tv_hinttext: TextView get() = findViewById(R.id.tv_hinttext)
