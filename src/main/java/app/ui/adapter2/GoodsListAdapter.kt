/*
 * Fills item_her_goods rows with each Goods item's first picture, name and price, and hides the
 * stock field. A long press opens the detail screen. The send button needs the context to be a
 * HerGoodsActivity: it stores the item there and opens that activity's payment dialog.
 */
package app.ui.adapter2

import android.view.View
import android.widget.TextView
import com.garbenor.secret.R
import com.garbenor.secret.bean.Goods
import com.garbenor.secret.ui.main.GoodsDetailActivity
import com.garbenor.secret.ui.mine.activity.HerGoodsActivity
import app.base.BaseItemAdapter
import app.base.ItemViewHolder
import app.ui.image.ImageLoader
import org.jetbrains.anko.startActivity

/**
 * 商品列表 Adapter
 */
class GoodsListAdapter : BaseItemAdapter<Goods>() {

    /**
     * The lambda reads this when the long press happens, not at bind time, so a later change still
     * reaches rows that are already bound.
     */
    var receiveUserId: String = ""

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_her_goods

    override fun onBindItem(holder: ItemViewHolder?, view: View?, item: Goods) {
        holder?.itemView?.apply {
            val ctx = context
            // firstOrNull passes null to the loader when the item has no pictures.
            ImageLoader.loadRounded(ctx, item.pictureVoList.firstOrNull()?.imageUrl,
                findViewById(R.id.iv_img), 6)
            findViewById<TextView>(R.id.tv_name).text = item.name
            //商品库存
            findViewById<TextView>(R.id.tv_count).visibility=View.GONE
            // 商品售价
            findViewById<TextView>(R.id.tv_price).text = "${item.price}觅币"
            // 长按查看商品详情
            setOnLongClickListener {
                context.startActivity<GoodsDetailActivity>(
                    "id" to item.id,
                    "receiveUserId" to receiveUserId
                )
                // Returning true consumes the long press.
                true
            }
            // 赠送
            findViewById<TextView>(R.id.tv_send).setOnClickListener {
                    ((context as HerGoodsActivity)).apply {
                        // Set before the dialog opens, so the activity knows which item the
                        // payment is for.
                        selectedGoods = item
                        showVipPayDialog(item.price, context)
                    }
            }
        }
    }
}
