/*
 * Binds each city row of a list that doubles as a city picker with search. The first row also
 * shows the header block: the located city, the user's city, a cancel button and a nationwide
 * entry. A letter heading appears wherever the first character of `letters` changes. Clicks and
 * searches reach the caller only through `listener`, and searches filter `CityAactivity.cityList`
 * by substring of name. `searchText` keeps the last text-driven search, so rebinding puts it back
 * in the field without searching again.
 */
package app.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SectionIndexer
import android.widget.TextView
import android.widget.Toast
import app.init.setOnClickDelay
import app.store.UserStore
import app.ui.SystemInputHelper
import app.init.ToastManager
import com.garbenor.secret.R
import com.garbenor.secret.bean.SiteBean
import com.garbenor.secret.ui.main.CityAactivity
import app.base.BaseItemAdapter
import app.base.ItemViewHolder
import java.util.Locale

class CityAdapter : BaseItemAdapter<SiteBean.CityBean>(), SectionIndexer {
    var listener: Listener? = null
    /**
     * Appended to the `rl_your_city` string in the `tv_in_city` row, and passed as the name when
     * that row is clicked.
     */
    var selectedCity:String=""
    /**
     * Last trimmed key sent through `onSearchResultsForText`; it is written back into the search
     * field on heading rows.
     */
    var searchText:String=""
    override fun onBindItem(
        holder: ItemViewHolder?,
        view: View?,
        item: SiteBean.CityBean?
    ) {
        if (holder == null) return
        val tvShowCityHead =
            holder.itemView.findViewById<TextView>(R.id.tv_show_citylist)
        // Reset first because recycled views keep the visibility from their previous item.
        tvShowCityHead.visibility = View.GONE
        val rlChina = holder.itemView.findViewById<RelativeLayout>(R.id.rl_china)
        rlChina.visibility = if (holder.adapterPosition == 0) View.VISIBLE else View.GONE
        val tvCity = holder.itemView.findViewById<TextView>(R.id.tv_name_citylist)
        tvCity.text = item?.name
        // A heading shows at position 0 or when the first letter differs from the previous item's;
        // for letters "A","A","B" headings appear at positions 0 and 2.
        if (holder.adapterPosition == 0 || item!!.letters[0] != data[holder.adapterPosition - 1].letters[0]) {
            tvShowCityHead.visibility = View.VISIBLE
            tvShowCityHead.text = item?.letters
            val etCityName =
                holder.itemView.findViewById<EditText>(R.id.et_city_name)
            // Restoring the field here fires `onTextChanged`, but the key then equals
            // `searchText`, so no new search runs; the selection call puts the cursor at the end.
            etCityName.setText(searchText)
            etCityName.setSelection(searchText.length)
        }
        val llHeader = holder.itemView.findViewById<LinearLayout>(R.id.ll_header)
        // Only the first row shows the header block, matching `rlChina` above.
        llHeader.visibility = if (holder.adapterPosition == 0) View.VISIBLE else View.GONE
        val tvCurrentCity =
            holder.itemView.findViewById<TextView>(R.id.tv_current_city)
        val currentCity = UserStore.instance.findCurrentCity()
        tvCurrentCity.text = currentCity?.name ?: ""

        val tvInCity = holder.itemView.findViewById<TextView>(R.id.tv_in_city)
        tvInCity.text = context.getString(R.string.rl_your_city) + selectedCity
        holder.itemView.findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener {
                listener?.onCancel()
            }



        // The nationwide entry reports a fixed name with "0" as both city and province id.
        rlChina.setOnClickDelay {
            listener?.onCitySelected(
                "全国",
                "0",
                "0"
            )
        }
        holder.itemView.findViewById<RelativeLayout>(R.id.rl_name_citylist)
            .setOnClickListener {
                listener?.onCitySelected(
                    item!!.name,
                    item.id.toString(),
                    item.parentId.toString()
                )
            }
        holder.itemView.findViewById<TextView>(R.id.tv_in_city)
            .setOnClickListener {
                // Reports `selectedCity` with the ids stored in the user info, not the ids of this
                // row's item.
                listener?.onCitySelected(
                    selectedCity,
                    UserStore.instance.getUserInfo().cityId.toString(),
                    UserStore.instance.getUserInfo().provinceId.toString()
                )
            }
        holder.itemView.findViewById<TextView>(R.id.tv_current_city)
            .setOnClickListener {
                listener?.let {
                    // With no located city, the user gets a short toast and the listener is not
                    // called.
                    if (UserStore.instance.findCurrentCity() == null) {
                        Toast.makeText(
                            context,
                            "定位失败,请退出重试",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        listener?.onCitySelected(
                            UserStore.instance.findCurrentCity()?.name ?: "",
                            UserStore.instance.findCurrentCity()?.id.toString(),
                            UserStore.instance.findCurrentCity()?.parentId.toString()
                        )
                    }
                }
            }
        holder.itemView.findViewById<EditText>(R.id.et_city_name)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        SystemInputHelper.getInstance()
                            .hideKeyboard(holder.itemView.findViewById<EditText>(
                                R.id.et_city_name))
                        lateinit var searchData:ArrayList<SiteBean.CityBean>
                        var key=holder.itemView.findViewById<EditText>(R.id.et_city_name).text.toString().trim()
                        // An empty key shows a toast and returns false, so the key event is not
                        // consumed.
                        if (key.isEmpty()) {
                            ToastManager.getInstance(context).show(context.getString(R.string.toast_search_key_failed))
                            return false
                        }
                        searchData=ArrayList()
                        // Matches are case-sensitive substring hits on name, kept in `cityList`
                        // order.
                        CityAactivity.cityList.forEach { city ->
                            if (city.name.contains(key)) {
                                searchData.add(city)
                            }
                        }
                        // Returns true only when a listener is set; otherwise falls through to
                        // false.
                        listener?.let {
                            listener?.onSearchResults(searchData)
                            return true
                        }
                    }
                    return false
                }
            });
        holder.itemView.findViewById<EditText>(R.id.et_city_name)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    var key=holder.itemView.findViewById<EditText>(R.id.et_city_name).text.toString().trim()
                    // Stops the search when the text equals the last search, such as after the
                    // `setText` during binding.
                    if (key.equals(searchText)){
                        return;
                    }
                    lateinit var searchData:ArrayList<SiteBean.CityBean>
                    searchData=ArrayList()
                    CityAactivity.cityList.forEach { city ->
                        if (city.name.contains(key)) {
                            searchData.add(city)
                        }
                    }
                    // `searchText` is updated only when a listener exists, so without one every
                    // change repeats the search.
                    listener?.let {
                        searchText=key
                        listener?.onSearchResultsForText(searchData,key)
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
    }

    override fun getSections(): Array<Any?> {
        // No section labels are offered; sections are used only as character codes by the two
        // methods below.
        return emptyArray()
    }

    /**
     * Returns the first index whose uppercased first letter has code `sectionIndex`, e.g. 65 finds
     * the first "A" row; returns -1 when none matches.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        for (i in data.indices) {
            if (data[i].letters.uppercase(Locale.getDefault())[0].code == sectionIndex) {
                return i
            }
        }
        return -1
    }

    /**
     * Negative positions map to section 0; others map to the raw code of the first letter, without
     * uppercasing.
     */
    override fun getSectionForPosition(position: Int): Int {
        return if (position < 0)
            0
        else
            data[position].letters[0].code
    }

    // The title is accepted but not kept.
    fun setTitle(title:String) {

    }

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_citylist

    /**
     * Callback for every user action in the list; ids are passed as strings.
     */
    interface Listener {
        fun onCitySelected(name: String,cityId: String, provinceId: String)
        fun onSearchResults(data: List<SiteBean.CityBean>)
        fun onSearchResultsForText(data: List<SiteBean.CityBean>,searchText:String)
        fun onCancel()
    }
}
