// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout frag_shop (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("FragShop")
package kotlinx.android.synthetic.main.frag_shop

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.garbenor.secret.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Fragment.findView(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.tv_gold: TextView get() = findView(R.id.tv_gold)
val Fragment.tv_recharge: TextView get() = findView(R.id.tv_recharge)
val Fragment.iv_create: ImageView get() = findView(R.id.iv_create)
val Fragment.tv_empty: TextView get() = findView(R.id.tv_empty)
val Fragment.smart_refresh_layout: SmartRefreshLayout get() = findView(R.id.smart_refresh_layout)
val Fragment.rv_goods: RecyclerView get() = findView(R.id.rv_goods)
val Fragment.view_shadow: View get() = findView(R.id.view_shadow)
val Fragment.cl_bottom: ConstraintLayout get() = findView(R.id.cl_bottom)
val Fragment.et_count: EditText get() = findView(R.id.et_count)
val Fragment.tv_buy: TextView get() = findView(R.id.tv_buy)
