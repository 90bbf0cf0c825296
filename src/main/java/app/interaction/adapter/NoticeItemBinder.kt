package app.interaction.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.garbenor.secret.R
import com.garbenor.secret.bean.NoticeBean
import app.ui.HtmlUtils
import app.ui.TimeFormatter
import app.base.BaseItemAdapter
import app.base.ItemViewHolder

/**
 * 通知列表项Binder
 */
class NoticeItemBinder : BaseItemAdapter<NoticeBean.DataBean>() {

    /**
     * Every viewType inflates the same notice row layout, so all items share one view structure.
     */
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_notice
    }

    /**
     * The lint suppression covers the setText calls that build display text by concatenating "..."
     * onto substrings.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindItem(holder: ItemViewHolder?, view: View?, bean: NoticeBean.DataBean?) {
        // With no holder there are no views to look up, so binding stops.
        if (holder == null) return

        // 设置标题
        if (bean?.title?.length!! > 20) {
            // A title over 20 characters keeps its first 17 plus "...", so a 25-character title
            // shows as exactly 20 characters.
            holder.itemView.findViewById<TextView>(R.id.tv_title).setText(
                bean?.title?.substring(
                    0,
                    17
                ) + "..."
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_title).setText(bean?.title)
        }

        // 设置内容
        val content = HtmlUtils.stripHtml(bean.content)
        // Length is measured after HTML is stripped, so markup does not count toward the
        // 40-character limit.
        if (content.length > 40) {
            // A 60-character body shows its first 40 characters plus "...", 43 in all.
            holder.itemView.findViewById<TextView>(R.id.tv_content).setText(
                content.substring(0, 40) + "..."
            )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_content).setText(content)
        }

        // 设置已读/未读状态
        holder.itemView.findViewById<View>(R.id.v_read_status).visibility =
            if (bean.isLook == 2) View.GONE else View.VISIBLE

        // 设置时间显示
        holder.itemView.findViewById<TextView>(R.id.tv_time).text =
            TimeFormatter.formatTime("yyyy年MM月dd日 HH:mm", bean?.addTime!!)
    }
}
