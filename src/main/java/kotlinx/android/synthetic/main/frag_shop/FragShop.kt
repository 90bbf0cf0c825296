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

val Fragment.tv_gold: TextView get() = requireView().findViewById(R.id.tv_gold)
val Fragment.tv_recharge: TextView get() = requireView().findViewById(R.id.tv_recharge)
val Fragment.iv_create: ImageView get() = requireView().findViewById(R.id.iv_create)
val Fragment.tv_empty: TextView get() = requireView().findViewById(R.id.tv_empty)
val Fragment.smart_refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.smart_refresh_layout)
val Fragment.rv_goods: RecyclerView get() = requireView().findViewById(R.id.rv_goods)
val Fragment.view_shadow: View get() = requireView().findViewById(R.id.view_shadow)
val Fragment.cl_bottom: ConstraintLayout get() = requireView().findViewById(R.id.cl_bottom)
val Fragment.et_count: EditText get() = requireView().findViewById(R.id.et_count)
val Fragment.tv_buy: TextView get() = requireView().findViewById(R.id.tv_buy)
