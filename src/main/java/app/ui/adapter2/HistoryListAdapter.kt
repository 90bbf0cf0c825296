/*
 * Fills item_mine_history rows with avatar, a shortened nickname, a relative date and optional VIP
 * or goddess labels. Tapping the avatar opens that user's profile with type 2. The labels are
 * hidden first and then shown by flags, so a recycled row does not keep the state from its
 * previous item.
 */
package app.ui.adapter2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.TimeFormatter
import com.garbenor.secret.R
import com.garbenor.secret.bean.HistoryBean
import com.garbenor.secret.ui.mine.activity.UserMainActivity
import app.base.BaseItemAdapter
import app.base.ItemViewHolder
import app.ui.image.ImageLoader
import org.jetbrains.anko.startActivity

/**
 * 历史列表 Adapter
 */
class HistoryListAdapter : BaseItemAdapter<HistoryBean.DataBean>() {

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_mine_history

    /**
     * item is nullable in the signature, but the body dereferences it with !!, so binding a null
     * item throws.
     */
    override fun onBindItem(holder: ItemViewHolder?, view: View?, item: HistoryBean.DataBean?) {
        holder?.itemView?.apply {
            // 加载头像
            ImageLoader.loadRounded(this@HistoryListAdapter.context, item!!.avatar, findViewById(R.id.iv_head), 8)
            // 设置昵称
            var name = ""
            if (item.nickname == null) {
                name = ""
            } else {
                // Example: an 8-character nickname keeps its first 6 characters plus "...", a
                // 6-character one is shown unchanged, and null shows an empty string.
                if (item.nickname.length > 6) {
                    name = item.nickname.substring(0, 6) + "..."
                } else {
                    name = item.nickname
                }
            }
            findViewById<TextView>(R.id.tv_name).text =name
            // 显示日期
            findViewById<TextView>(R.id.tv_time).text =
                TimeFormatter.formatRelative("MM月dd日", item.addTime, true)
            // 隐藏部分标签
            findViewById<TextView>(R.id.tv_label).visibility = View.GONE
            // This reset runs on every bind so that a recycled view never shows a label its new
            // item lacks.
            findViewById<TextView>(R.id.tv_people).visibility = View.GONE
            findViewById<TextView>(R.id.tv_vip).visibility = View.GONE
            // 显示VIP标签
            if (item.isVip==2) {
                // Only isVip 2 shows the badge; any other value keeps it hidden.
                findViewById<TextView>(R.id.tv_vip).visibility = View.VISIBLE
            }
            // 女神
            if (item.isGoddess==2) {
                // tv_label was hidden above; for isGoddess 2 its text is set and it is shown.
                findViewById<TextView>(R.id.tv_label).apply {
                    // sex 1 picks the male title, and any other value picks the female one.
                    text = if (item.sex == 1) "男神" else "女神"
                    visibility = View.VISIBLE
                }
            }
            // 跳转到用户主页
            findViewById<ImageView>(R.id.iv_head).setOnClickListener {
                // The adapter's context is used here, not the view's own context.
                this@HistoryListAdapter.context.startActivity<UserMainActivity>(
                    "type" to 2,
                    "userId" to item.userId
                )
            }
        }
    }

}
