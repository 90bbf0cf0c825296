/*
 * Lists at most four Goods, with the fourth slot showing a more label instead of an item. Tapping
 * send on an item hands it and its price to the hosting UserMainActivity, which opens a pay
 * dialog. For example, 7 goods give 4 rows, rows 0 to 2 show goods and row 3 shows more. With 3
 * goods there is no more row.
 */
package app.ui.adapter2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseItemAdapter
import app.base.ItemViewHolder
import app.ui.image.ImageLoader
import com.garbenor.secret.R
import com.garbenor.secret.bean.Goods
import com.garbenor.secret.ui.mine.activity.UserMainActivity

class GoodsAdapter : BaseItemAdapter<Goods>() {
    override fun getDataItemCount(): Int {
        // Caps the count, for example min(7, 4) = 4 and min(2, 4) = 2.
        return Math.min(data.size, 4)
    }

    override fun onBindItem(holder: ItemViewHolder?, itemView: View?, item: Goods) {
        holder ?: return
        // 第四项显示“更多”
        if (holder.adapterPosition == 3) {
            holder.itemView.findViewById<TextView>(R.id.tv_send).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_send).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_more).visibility = View.GONE

            holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.name
            holder.itemView.findViewById<TextView>(R.id.tv_money).text = item.price.toString() + "觅币"
            // Only the first comma-separated URL is loaded; a string with no comma is used whole.
            ImageLoader.loadImage(context, item.imageUrlStr.split(",").first(), holder.itemView.findViewById<ImageView>(R.id.iv_img), 0)
            holder.itemView.findViewById<TextView>(R.id.tv_send).setOnClickListener {
                // context must be a UserMainActivity. The pending action 3 and the goods are
                // stored before the pay dialog opens with the price.
                var ac = (context as UserMainActivity)
                ac.setPendingAction(3)
                ac.setGoods(item)
                ac.showVipPayDialog(item.price, context)
            }
        }
    }

    override fun getLayoutResId(position: Int): Int {
        return R.layout.item_goods_list
    }
}
