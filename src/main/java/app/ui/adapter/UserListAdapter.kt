/*
 * Binds each MainUserBean.DataBean into the item_user row, showing one of two blocks inside that
 * row depending on displayMode. Mode 1 fills rv_male with avatar, shortened name, distance, a
 * horizontal label list run by a nested PeopleAdapter, badges, online state and a beckon toggle.
 * Any other mode fills cl_female with an avatar, online state and one joined info line. A beckon
 * click flips the item's isBeckoning in place, rebinds the list, then reports to the listener
 * given to setBeckonListener.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.image.ImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.secret.R
import com.garbenor.secret.bean.MainUserBean
import com.garbenor.secret.ui.mine.activity.UserMainActivity
import app.base.BaseItemAdapter
import app.base.BaseItemAdapter.OnItemClickListener
import app.base.ItemViewHolder

class UserListAdapter:BaseItemAdapter<MainUserBean.DataBean>() {
    private var beckonListener: OnBeckonListener? = null
    private var displayMode: Int = 1 //1=显示rv_male布局 其他=显示cl_female布局

    /**
     * Only stores the mode, so rows already on screen keep their old block until they are bound
     * again.
     */
    fun setDisplayMode(mode: Int) { displayMode = mode }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_user
    }

    /**
     * Both blocks exist in every row, and each branch shows one and hides the other, so a recycled
     * row that switches modes still shows only one.
     */
    override fun onBindItem(holder: ItemViewHolder?, view: View?, item: MainUserBean.DataBean?) {
        if (holder != null) {
            if (displayMode == 1) {
                holder.itemView.findViewById<RelativeLayout>(R.id.rv_male).visibility = View.VISIBLE
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_female).visibility = View.GONE
                val dataList:MutableList<String> = ArrayList()
                // A new layout manager and PeopleAdapter are attached on every bind, so the label
                // list never keeps entries from the row's previous item.
                holder.itemView.findViewById<RecyclerView>(R.id.recy_label).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false)
                val innerAdapter = PeopleAdapter()
                holder.itemView.findViewById<RecyclerView>(R.id.recy_label).adapter = innerAdapter
                item!!.let {
                    if (it.avatar.isNullOrEmpty()) {
                        holder.itemView.findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.icon_userhead)
                    } else {
                        ImageLoader.load(context, it.avatar, holder.itemView.findViewById<ImageView>(R.id.iv_head), 4)
                    }
                    // Names longer than seven characters are cut to seven plus "...", so a
                    // ten-character name shows its first seven characters and the ellipsis. A null
                    // name shows as empty.
                    holder.itemView.findViewById<TextView>(R.id.tv_name).text = if ((it.nickname?.length ?: 0) > 7) it.nickname!!.substring(0,7) + "..." else (it.nickname ?: "")
                    holder.itemView.findViewById<TextView>(R.id.tv_distance).text = formatDistance(it.distance)
                    // Labels are collected in the order city, age, identity, and a null or empty
                    // value is skipped rather than shown as a blank chip.
                    it.cityName?.let { c -> if (c.isNotEmpty()) dataList.add(c) }
                    it.ageStr?.let { a -> if (a.isNotEmpty()) dataList.add(a) }
                    it.identity?.let { id -> if (id.isNotEmpty()) dataList.add(id) }
                    innerAdapter.data.clear()
                    innerAdapter.data.addAll(dataList)
                    innerAdapter.notifyDataSetChanged()
                    // The heart is selected for any isBeckoning value other than 1, such as 2.
                    holder.itemView.findViewById<ImageView>(R.id.iv_heart).isSelected = it.isBeckoning != 1
                    holder.itemView.findViewById<ImageView>(R.id.iv_heart).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // flag reports the state before the toggle. With isBeckoning 1, flag 1
                            // is sent and the item becomes 2; otherwise flag 2 is sent and the
                            // item becomes 1. notifyDataSetChanged rebinds the row, so the heart
                            // picks up the new value.
                            val flag = if (it.isBeckoning == 1) 1 else 2
                            it.isBeckoning = if (it.isBeckoning == 1) 2 else 1
                            notifyDataSetChanged()
                            notifyBeckon(it.id, flag, it)
                        }
                    })
                    innerAdapter.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(view: View?, position: Int) {
                            // Tapping any label chip opens this user's profile with the id and sex
                            // of the bound item.
                            UserMainActivity.companion.openProfile(it.id, it.sex, context)
                        }
                    })
                    // All three badges are hidden first and re-shown only when their flag is 2, so
                    // a recycled row keeps no badge from an earlier user. tv_people stays hidden
                    // in this mode.
                    holder.itemView.findViewById<TextView>(R.id.tv_label).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_people).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_vip).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_label).text = if (it.sex == 1) "男神" else "女神"
                    if (it.isGoddess == 2) holder.itemView.findViewById<TextView>(R.id.tv_label).visibility = View.VISIBLE
                    if (it.isVip == 2) holder.itemView.findViewById<TextView>(R.id.tv_vip).visibility = View.VISIBLE
                    val now = System.currentTimeMillis()
                    val dis = now - it.newDate
                    // dis is milliseconds since newDate. Up to 7 days (604,800,000 ms) shows "在线",
                    // over 90 days (7,776,000,000 ms) shows "离线", and anything in between shows
                    // "最近活跃". For example, 10 days gives "最近活跃".
                    holder.itemView.findViewById<TextView>(R.id.tv_now_date).text = when {
                        dis > 7 * 24 * 60 * 60 * 1000L -> if (dis > 90 * 24 * 60 * 60 * 1000L) "离线" else "最近活跃"
                        else -> "在线"
                    }
                }
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.rv_male).visibility = View.GONE
                holder.itemView.findViewById<ConstraintLayout>(R.id.cl_female).visibility = View.VISIBLE
                holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(item!!.avatar)
                val now = System.currentTimeMillis()
                val dis = now - item.newDate
                // These are the same thresholds as in mode 1, but here each state also sets its
                // own start-side icon on tv_online.
                when {
                    dis > 7 * 24 * 60 * 60 * 1000L -> {
                        if (dis > 90 * 24 * 60 * 60 * 1000L) {
                            holder.itemView.findViewById<TextView>(R.id.tv_online).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.discover_ic_offline, 0, 0, 0)
                            holder.itemView.findViewById<TextView>(R.id.tv_online).text = "离线"
                        } else {
                            holder.itemView.findViewById<TextView>(R.id.tv_online).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.discover_ic_recently_active, 0, 0, 0)
                            holder.itemView.findViewById<TextView>(R.id.tv_online).text = "最近活跃"
                        }
                    }
                    else -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_online).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.discover_ic_online, 0, 0, 0)
                        holder.itemView.findViewById<TextView>(R.id.tv_online).text = "在线"
                    }
                }
                holder.itemView.findViewById<TextView>(R.id.tv_verified).visibility = if (item.authType == 3) View.VISIBLE else View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_photo_count).text = item.photoNum
                val list: MutableList<String> = ArrayList()
                item.run {
                    list.add(identity)
                    list.add(principleStr)
                    // An empty string hides the distance when isHideDistance is 2, because empty
                    // entries are dropped before joining.
                    list.add(if(item.isHideDistance == 2) "" else formatDistance(item.distance))
                    list.add(cityName)
                }
                // Null or empty parts are dropped and the rest are joined with " | ". For example,
                // identity "A", an empty principleStr, distance 1.5 and city "B" give "A | 1.50km
                // | B".
                holder.itemView.findViewById<TextView>(R.id.tv_info).text = list.filter { it.isNullOrEmpty().not() }.joinToString(" | ")
                holder.itemView.findViewById<TextView>(R.id.tv_name_age).text = "${item.nickname} | ${item.age}"
            }
        }
    }
    /**
     * Only uid and flag are passed on, and nothing happens when no listener has been set.
     */
    private fun notifyBeckon(uid: Int, flag:Int, bean: MainUserBean.DataBean?){
        beckonListener?.onBeckon(uid, flag)
    }

    fun setBeckonListener(listener: OnBeckonListener?) {
        beckonListener = listener
    }
    interface OnBeckonListener {
        fun onBeckon(uid: Int, flag:Int)
    }

    /**
     * Always gives two decimal places with a km suffix in the default locale's number format. For
     * example, 3.14159 gives "3.14km".
     */
    fun formatDistance(d: Double): String {
        return String.format("%.2fkm", d)
    }

}
