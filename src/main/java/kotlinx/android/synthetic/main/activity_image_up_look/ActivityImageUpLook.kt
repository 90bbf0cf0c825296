// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout activity_image_up_look (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("ActivityImageUpLook")
package kotlinx.android.synthetic.main.activity_image_up_look

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.garbenor.secret.R

val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_current_num: TextView get() = findViewById(R.id.tv_current_num)
val Activity.tv_num: TextView get() = findViewById(R.id.tv_num)
val Activity.tv_del: TextView get() = findViewById(R.id.tv_del)
val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)
