/*
 * Shows picked media paths in a grid that ends with an add tile. The cell count is capped at 9, or
 * at 1 when allowMore is false. The add tile posts an EventBus message whose code depends on
 * allowMore. Tapping a media cell opens the viewer with every path joined, and tells a
 * SendActActivity host to switch video mode. getPathsJoined and getMediaTypeCodes build parallel
 * comma-separated strings from the same list.
 */
package app.ui.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseItemAdapter
import app.base.EventMessage
import app.base.ItemViewHolder
import app.ui.image.ImageLoader
import com.garbenor.secret.R
import com.garbenor.secret.ui.act.ImageUpLookActivity
import com.garbenor.secret.ui.act.SendActActivity
import org.greenrobot.eventbus.EventBus

class MediaGridAdapter : BaseItemAdapter<String>() {

    /**
     * Sets both the cell cap and which event code the add tile posts.
     */
    private var allowMore = true
    private var addIconRes = R.drawable.icon_up_head

    fun setAllowMore(more: Boolean) { allowMore = more }
    fun isAllowMore() = allowMore

    fun setAddIconRes(resId: Int) { addIconRes = resId }

    fun updateAddIconRes(resId: Int) { addIconRes = resId }

    /**
     * Joins the paths with commas and no trailing comma, e.g. ["a","b"] gives "a,b"; an empty list
     * gives "".
     */
    fun getPathsJoined(): String {
        var pathStr = ""
        for (path in data) {
            pathStr += if (path == data.last()) {
                path
            } else {
                "$path,"
            }
        }
        return pathStr
    }

    // mp4/avi 记为 2, 其余记为 1
    fun getMediaTypeCodes(): String {
        var typeStr = ""
        for (path in data) {
            // The test matches the substring anywhere in the path, e.g. "v/clip.mp4" gives 2 and
            // "p.jpg" gives 1, so the two paths together give "2,1".
            val type = if (path.contains("avi") || path.contains("mp4")) 2 else 1
            typeStr += if (path == data.last()) {
                "$type"
            } else {
                "$type,"
            }
        }
        return typeStr
    }

    override fun getDataItemCount(): Int {
        // With allowMore true, 3 paths give 4 cells (3 plus the add tile), while 9 paths give 9
        // cells and the add tile is dropped; with allowMore false, 0 paths give only the add tile
        // and 1 path gives only that path.
        val max = if (allowMore) 9 else 1
        return if (super.getDataItemCount() + 1 <= max) {
            super.getDataItemCount() + 1
        } else {
            max
        }
    }

    override fun onBindItem(holder: ItemViewHolder?, itemView: View?, item: String?) {
        if (holder == null) return
        with(holder.itemView) {
            // Recycled holders may keep state from another position, so overlays, the placeholder
            // image and the play listener are reset first.
            findViewById<TextView>(R.id.tv_phone_hint).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_read_del).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_red_packet).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.defualt_background)

            findViewById<ImageView>(R.id.iv_play).setOnClickListener(NoOpClickListener)

            // 末位为添加按钮
            if (holder.adapterPosition == data.size) {
                findViewById<ImageView>(R.id.iv_img).setImageResource(addIconRes)
                findViewById<ImageView>(R.id.iv_img).setOnClickListener {
                    if (isAllowMore()) {
                        EventBus.getDefault().post(EventMessage(10003))
                    } else {
                        EventBus.getDefault().post(EventMessage(10027))
                    }
                }
            } else {
                val img = findViewById<ImageView>(R.id.iv_img)
                img.minimumHeight = img.width
                ImageLoader.loadImage(this@MediaGridAdapter.context, item, img, 5)
                img.setOnClickListener {
                    // The viewer gets all paths and the tapped position, so it can page across the
                    // whole selection.
                    ImageUpLookActivity.start(this@MediaGridAdapter.context, getPathsJoined(), holder.adapterPosition, true)
                    val ctx = this@MediaGridAdapter.context
                    if (ctx is SendActActivity) {
                        ctx.setVideoMode(!isAllowMore())
                    }
                }
                // The play icon uses the same avi/mp4 substring test as getMediaTypeCodes.
                if (item!!.contains("avi") || item.contains("mp4")) {
                    findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getLayoutResId(position: Int): Int {
        return R.layout.item_mdeia_view
    }

    /**
     * The companion object is itself the shared listener that does nothing, installed on every
     * play icon.
     */
    companion object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) = Unit
    }
}
