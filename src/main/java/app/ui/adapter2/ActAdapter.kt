/*
 * Binds each ActBean into a row with its date, text, planned time, a three-column image grid and a
 * praise count, and opens an options dialog from the more icon. onBindItem builds a new image
 * adapter on every bind from the comma-separated URL string, and toggles praise through
 * item.priseOrNot, refreshing only that row. showMoreMenu chooses the dialog entries by whether
 * the current user owns the item. Owners get comment-toggle, delete and finish entries, each run
 * through act.moreOpt. Other users get only a report entry that opens ReportActivity. Several
 * clicks cast context to Activity, so the adapter must be hosted by one.
 */
package app.ui.adapter2

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseItemAdapter
import app.base.ItemViewHolder
import app.dialog.DialogHelper
import app.store.UserStore
import app.ui.TimeFormatter
import app.ui.list.MediaAdapter
import com.garbenor.secret.R
import com.garbenor.secret.bean.ActBean
import com.garbenor.secret.ui.act.ImageUpLookActivity
import com.garbenor.secret.ui.mine.activity.ReportActivity
import org.jetbrains.anko.startActivity

class ActAdapter : BaseItemAdapter<ActBean>() {
    override fun onBindItem(holder: ItemViewHolder?, itemView: View?, item: ActBean) {
        holder ?: return

        // Day and month both come from addTime, while tv_time shows planTime with full date and
        // minutes.
        holder.itemView.findViewById<TextView>(R.id.tv_day).text = TimeFormatter.formatTime("dd", item.addTime)
        holder.itemView.findViewById<TextView>(R.id.tv_month).text = TimeFormatter.formatTime("MM月", item.addTime)
        holder.itemView.findViewById<TextView>(R.id.tv_content).text = item.introduce
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = TimeFormatter.formatTime("yyyy.MM.dd HH:mm", item.planTime)

        // The grid layout and flags are reset on every bind, so a recycled row always gets three
        // columns. With nested scrolling off, the outer list scrolls instead of the inner grid.
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_img).layoutManager = GridLayoutManager(context, 3)
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_img).setHasFixedSize(true)
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_img).isNestedScrollingEnabled = false

        holder.itemView.findViewById<TextView>(R.id.tv_praised_count).text = item.praiseNum.toString()
        // Only isPraise equal to 2 shows the on icon; any other value, including 0, shows the off
        // icon.
        if (item.isPraise == 2) {
            holder.itemView.findViewById<TextView>(R.id.tv_praised_count).setCompoundDrawablesWithIntrinsicBounds(null,
                    context.resources.getDrawable(R.mipmap.ic_praise_on), null, null)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_praised_count).setCompoundDrawablesWithIntrinsicBounds(null,
                    context.resources.getDrawable(R.mipmap.ic_praise_off), null, null)
        }

        // A fresh MediaAdapter per bind keeps images from a previously bound item out of this
        // recycled holder.
        val imgAdapter = MediaAdapter()
        imgAdapter.data.clear()

        // A null imageUrlStr leaves the grid empty. Empty segments are dropped, so "a,,b," yields
        // the two images a and b.
        item.imageUrlStr?.split(",")?.toTypedArray()?.let { urls ->
            imgAdapter.data.addAll(urls.filter { !TextUtils.isEmpty(it) })
        }
        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_img).adapter = imgAdapter
        // The viewer receives the raw imageUrlStr and the clicked position, not the filtered list.
        imgAdapter.setOnItemClickListener { view, position ->
            ImageUpLookActivity.start(context, item.imageUrlStr, position, false)
        }

        // 更多操作
        holder.itemView.findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            showMoreMenu(item)
        }

        holder.itemView.findViewById<TextView>(R.id.tv_praised_count).setOnClickListener {
            // The callback reads holder.adapterPosition when it fires, not at bind time, so it
            // refreshes the row's current slot.
            item.priseOrNot(context as Activity) {
                val index = holder.adapterPosition
                notifyItemChanged(index)
            }
        }
    }

    override fun getLayoutResId(position: Int): Int {
        return R.layout.item_act_mine
    }

    fun showMoreMenu(act: ActBean) {
        act.apply {
            val dialog = DialogHelper.createDialog(context, R.layout.dialog_act_more_opt)
            dialog.window!!.let {
                val inflate = it.decorView
                // Ownership is decided by comparing the stored user's id with the bean's userId.
                // Every other case falls into the report branch.
                if (UserStore.instance.getUserInfo().id == userId) {
                    // Type 1 keeps the finish entry and uses the act_delete_act label. Every other
                    // type hides finish and uses act_delete_dyn.
                    when (type) {
                        1 -> {
                            // An isComment of 2 shows the open-comment label; any other value
                            // shows the close-comment label.
                            inflate.findViewById<TextView>(R.id.tv_item_right_none).text = if (isComment == 2) context.getString(R.string.act_opt_comment_open) else context.getString(R.string.act_opt_comment_close)
                            inflate.findViewById<TextView>(R.id.tv_item_right_detele).text = context.getString(R.string.act_delete_act)
                        }
                        else -> {
                            inflate.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE
                            inflate.findViewById<TextView>(R.id.tv_item_right_none).text = if (isComment == 2) context.getString(R.string.act_opt_comment_open) else context.getString(R.string.act_opt_comment_close)
                            //删除
                            inflate.findViewById<TextView>(R.id.tv_item_right_detele).text = context.getString(R.string.act_delete_dyn)
                        }
                    }
                    // An isOver of 2 hides both the comment toggle and finish entries for any
                    // type, leaving only delete and close.
                    if (isOver == 2) {
                        inflate.findViewById<TextView>(R.id.tv_item_right_none).visibility = View.GONE
                        inflate.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE
                    }

                    inflate.findViewById<TextView>(R.id.tv_item_right_none).setOnClickListener {
                        // moreOpt receives code 2 when isComment is 2 and 1 otherwise; delete
                        // passes 3 and finish passes 4.
                        val opt = if (isComment == 2) 2 else 1
                        moreOpt(opt, context as Activity) {
                            // A full refresh rebinds the rows so they pick up the bean's changed
                            // fields. The dialog is dismissed only from inside this callback.
                            notifyDataSetChanged()
                            dialog.dismiss()
                        }
                    }
                    inflate.findViewById<TextView>(R.id.tv_item_right_detele).setOnClickListener {
                        //删除
                        moreOpt(3, context as Activity) {
                            Toast.makeText(context, context.getString(R.string.act_deleted), Toast.LENGTH_SHORT).show()
                            // The bound bean itself is removed from data before the full refresh,
                            // so the row disappears without a reload.
                            data.remove(act)
                            dialog.dismiss()
                            notifyDataSetChanged()
                        }
                    }

                    inflate.findViewById<TextView>(R.id.tv_item_right_over).setOnClickListener {
                        moreOpt(4, context as Activity) {
                            // Setting isOver to 2 locally means the next dialog for this bean
                            // hides the toggle and finish entries.
                            isOver = 2
                            Toast.makeText(context, context.getString(R.string.act_finish_success), Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                            notifyDataSetChanged()
                        }
                    }
                } else {
                    //举报
                    inflate.findViewById<TextView>(R.id.tv_item_right_detele).text = context.getString(R.string.act_report)
                    inflate.findViewById<TextView>(R.id.tv_item_right_none).visibility = View.GONE
                    inflate.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE
                    //举报
                    dialog.findViewById<TextView>(R.id.tv_item_right_detele).setOnClickListener {
                        dialog.dismiss()
                        // The report screen receives the item id as a string and type 2, and the
                        // dialog is closed first.
                        context.startActivity<ReportActivity>("id" to id.toString(), "type" to 2)
                    }
                }
                //取消
                inflate.findViewById<TextView>(R.id.tv_item_right_close).setOnClickListener { dialog.dismiss() }
                // The cancel text and the view_close area both only dismiss the dialog.
                inflate.findViewById<View>(R.id.view_close).setOnClickListener { dialog.dismiss() }
            }
        }
    }
}
