// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout activity_album (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ActivityAlbum")
package kotlinx.android.synthetic.main.activity_album

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.garbenor.secret.R

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Activity.findView(id: Int): T = findViewById<View>(id) as T

val Activity.rl_none_hint: RelativeLayout get() = findView(R.id.rl_none_hint)
val Activity.tv_hinttext: TextView get() = findView(R.id.tv_hinttext)
