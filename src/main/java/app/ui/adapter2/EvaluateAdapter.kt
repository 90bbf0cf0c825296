/*
 * Shows a fixed list of six evaluation labels, each paired with a count looked up in data by type.
 * The row count comes from labels, not data, so all six rows appear even when data is empty. A row
 * with a count other than "0" is highlighted with the accent color and the selected background.
 */
package app.ui.adapter2

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.BaseItemAdapter
import app.base.ItemViewHolder
import com.garbenor.secret.R
import com.garbenor.secret.bean.PersionMainBean

class EvaluateAdapter : BaseItemAdapter<PersionMainBean.UserEvaluateVo>() {

    var labels = arrayOf("礼貌", "有趣", "爽快", "耐心", "高冷", "不友好")
    override fun onBindItem(holder: ItemViewHolder?, itemView: View?, item: PersionMainBean.UserEvaluateVo?) {
        holder ?: return
        // Binding uses only the position, because a row's data entry is found by type through
        // getEvalNum rather than by index.
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = labels[holder.adapterPosition]
        holder.itemView.findViewById<TextView>(R.id.tv_num).text = getEvalNum(holder.adapterPosition)

        // The text is trimmed before comparing, so " 0 " also counts as zero.
        if (holder.itemView.findViewById<TextView>(R.id.tv_num).text.toString().trim() != "0") {
            holder.itemView.findViewById<TextView>(R.id.tv_num).setTextColor(ContextCompat.getColor(context, R.color.color_accent_text))
            holder.itemView.findViewById<TextView>(R.id.tv_num).setBackgroundResource(R.drawable.bg_main_comment_select)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_num).setTextColor(ContextCompat.getColor(context, R.color.color_evaluate_num))
            holder.itemView.findViewById<TextView>(R.id.tv_num).setBackgroundResource(R.drawable.bg_main_comment)
        }
    }

    override fun getDataItemCount(): Int {
        return labels.size
    }

    /**
     * Position 2 looks for type 3. The first matching entry's num wins, and no match returns "0".
     */
    fun getEvalNum(index: Int): String {
        for (ds in data) {
            if (ds.type == index + 1)
                return ds.num
        }
        return "0"
    }

    override fun getLayoutResId(position: Int): Int {
        return R.layout.item_evaluate
    }
}
