// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout fragment_user_list (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("FragmentUserList")
package kotlinx.android.synthetic.main.fragment_user_list

import android.view.View
import androidx.fragment.app.Fragment
import com.garbenor.secret.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// Like the plugin, a view that is not there (or a fragment without a view) gives null.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Fragment.findView(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.smart_refresh_layout: SmartRefreshLayout get() = findView(R.id.smart_refresh_layout)
