// Stands in for the view accessors that the Kotlin Android Extensions plugin generated for
// layout fragment_user_list (kotlinx.android.synthetic); only the views the app uses are here.
@file:JvmName("FragmentUserList")
package kotlinx.android.synthetic.main.fragment_user_list

import androidx.fragment.app.Fragment
import com.garbenor.secret.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.smart_refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.smart_refresh_layout)
