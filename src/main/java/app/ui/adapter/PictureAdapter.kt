/*
 * Shows each picture in a drawee view sized to the picture's aspect ratio, then loads its image
 * URL.
 */
package app.ui.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.secret.R
import com.garbenor.secret.bean.PictureVo
import app.base.BaseItemAdapter
import app.base.ItemViewHolder

class PictureAdapter : BaseItemAdapter<PictureVo>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_picture
    override fun onBindItem(holder: ItemViewHolder?, view: View?, data: PictureVo) {
        if (holder == null) return
        val simpleDraweeView = holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_big)
        val constraintLayout = simpleDraweeView.layoutParams as ConstraintLayout.LayoutParams
        // A zero width or height falls back to square; otherwise 800×600 gives ratio "800:600".
        if (data.width == 0 || data.height == 0) {
            constraintLayout.dimensionRatio = "1:1"
        } else {
            constraintLayout.dimensionRatio = data.width.toString() + ":" + data.height.toString()
        }
        simpleDraweeView.layoutParams = constraintLayout
        simpleDraweeView.setImageURI(data.imageUrl)
    }
}
