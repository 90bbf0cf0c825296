/*
 * Binds activity posts into rows of one layout, filling text, badges, a media grid and a like
 * counter from each ActBean, and wires row buttons to profile, chat, like and a bottom menu. The
 * menu built by showItemMenu gives the post owner comment, delete and end actions, and gives other
 * users a report entry. Both the like toggle and the menu actions call a method on the bean, then
 * refresh the list in their callbacks. The bind step also rewrites the bean's imageUrlStr so that
 * the video URL leads the image list.
 */
package app.ui.list

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseItemAdapter
import app.base.ItemViewHolder
import app.dialog.DialogHelper
import app.ui.SpanTextBuilder
import app.ui.TimeFormatter
import app.ui.image.ImageLoader
import app.store.UserStore
import com.garbenor.secret.R
import com.garbenor.secret.bean.ActBean
import com.garbenor.secret.ui.act.ImageUpLookActivity
import com.garbenor.secret.ui.main.MainActivity
import com.garbenor.secret.ui.mine.activity.ReportActivity
import com.garbenor.secret.ui.mine.activity.UserMainActivity
import kotlinx.android.synthetic.main.item_activity_v2.view.*

class ActListAdapter : BaseItemAdapter<ActBean>() {
    // Every position uses the same row layout.
    override fun getLayoutResId(position: Int): Int = R.layout.item_activity_v2
    // When true, the owner tag stays hidden even on the current user's own posts; the check runs
    // after the ownership test, so it wins.
    var hideOwnerTag = false
    // Receives chat taps when the context is not a MainActivity; if it is null, such taps do
    // nothing.
    var actionListener: ActionListener? = null

    fun interface ActionListener {
        fun onAction(position: Int)
    }

    // A null holder ends binding at once; a null bean gets past the early lines but fails at the
    // non-null assertion on planTime.
    override fun onBindItem(holder: ItemViewHolder?, itemView: View?, bean: ActBean?) {
        val holder = holder ?: return
        holder.itemView.recycler_view_img.layoutManager =
            GridLayoutManager(context, 3)
        holder.itemView.recycler_view_img.setHasFixedSize(true)
        holder.itemView.recycler_view_img.setNestedScrollingEnabled(false);
        holder.itemView.iv_head.setOnClickListener { UserMainActivity.companion.openProfile(bean!!.userId, bean.sex, context) }
        // Time plan, location and type title are shown only for type 1 posts.
        holder.itemView.tv_time_plan.visibility = if (bean?.type == 1) View.VISIBLE else View.GONE
        holder.itemView.tv_location.visibility = if (bean?.type == 1) View.VISIBLE else View.GONE
        holder.itemView.tv_type_title.visibility = if (bean?.type == 1) View.VISIBLE else View.GONE
        // chatting is only offered with users of the other sex
        val chatAble =
            UserStore.getUserInfo().sex != bean?.sex
        holder.itemView.tv_chat.visibility = if (chatAble) View.VISIBLE else View.GONE
        holder.itemView.tv_name.text = bean?.nickname
        ImageLoader.loadRoundImage(
            context,
            bean?.avatar,
            holder.itemView.iv_head,
            4
        )
        holder.itemView.iv_content.text = bean?.introduce
        holder.itemView.tv_type_title.text = SpanTextBuilder(context.getString(R.string.topic_1_2) + bean?.getTitleTypeStr())
            .apply { setBold(0, 5, true) }
            .build()
        holder.itemView.tv_time_plan.text = SpanTextBuilder("预计时间：" + TimeFormatter.formatTime(
            "yyyy-MM-dd",
            bean?.planTime!!
        ) + " " + bean.timeType)
            .apply { setBold(0, 5, true) }
            .build()
        holder.itemView.tv_location.text = SpanTextBuilder("地点：" + bean.address)
            .apply { setBold(0, 2, true) }
            .build()
        holder.itemView.tv_location.visibility = if (bean.address.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.itemView.tv_label.text = if (bean.sex == 1) "男神" else "女神"
        // The VIP badge needs isVip equal to 2, and the other badge needs authType equal to 3.
        holder.itemView.tv_vip.visibility = if (bean.isVip == 2) View.VISIBLE else View.GONE
        holder.itemView.tv_people.visibility = if (bean.authType == 3) View.VISIBLE else View.GONE
        var mediaAdapter = MediaAdapter()
        mediaAdapter.data.clear()
        // the video is shown first, ahead of the images
        if (!bean.videoUrlStr.isNullOrEmpty()&&bean.imageUrlStr?.contains(bean.videoUrlStr) != true){
            bean.imageUrlStr = if (bean.imageUrlStr == null) bean.videoUrlStr else "${bean.videoUrlStr},${bean.imageUrlStr}"
        }
        mediaAdapter.data.addAll(bean.imageUrlStr?.split(",")?.filter { TextUtils.isEmpty(it) == false }?: emptyList())
        holder.itemView.recycler_view_img.adapter = mediaAdapter
        // The viewer gets the whole comma-joined string, video included, along with the tapped
        // index.
        mediaAdapter.setOnItemClickListener { view, position ->
            ImageUpLookActivity.start(context,bean.imageUrlStr,position,false)
        }
        holder.itemView.recycler_view_img.visibility = if (mediaAdapter.data.size > 0) View.VISIBLE else View.GONE
        holder.itemView.tv_praised_count.text="${bean.praiseNum}"
        // An isPraise value of 2 shows the filled like icon; any other value shows the empty one.
        if (bean.isPraise==2){
            holder.itemView.tv_praised_count.setCompoundDrawablesWithIntrinsicBounds(null,context.resources.getDrawable(R.mipmap.zan_toast_icon),null,null)
        }else{
            holder.itemView.tv_praised_count.setCompoundDrawablesWithIntrinsicBounds(null,context.resources.getDrawable(R.mipmap.zan_toast_icon_none),null,null)
        }
        holder.itemView.iv_gender.setImageResource(if (bean.sex == 2) R.mipmap.ic_girl else R.mipmap.ic_boy)
        holder.itemView.tv_add_time.text = TimeFormatter.formatTime(
            "yyyy-MM-dd HH:mm",
            (bean.addTime)
        )
        holder.itemView.iv_more.setOnClickListener {
            showItemMenu(bean)
        }
        // The tag shows when the post's userId matches the logged-in user's id.
        holder.itemView.tv_is_mine.visibility = if (bean.userId==UserStore.getUserInfo().id) View.VISIBLE else View.GONE
        if (hideOwnerTag){
            holder.itemView.tv_is_mine.visibility = View.GONE
        }
        holder.itemView.tv_praised_count.setOnClickListener {
            // After the bean toggles the like, notifyItemChanged rebinds this row so the count and
            // icon show the new state; the position is read at tap time, not at bind time.
            bean.priseOrNot (context as Activity){
                this.notifyItemChanged(holder.position)
            }
        }
        holder.itemView.tv_chat.setOnClickListener {
            // Inside MainActivity the chat goes through its access check with the poster's id and
            // nickname; any other host is told the row position instead.
            if (context is MainActivity) {
                (context as MainActivity).checkPrivateChatAccess(
                    bean.userId.toString(),
                    bean.nickname
                )
            } else {
                actionListener?.onAction(holder.position)
            }
        }
    }

    // Fills one bottom-sheet layout whose three action rows are relabelled or hidden according to
    // ownership, post type and isOver.
    fun showItemMenu(bean: ActBean){
        val dialog = DialogHelper.createDialog(context, R.layout.dialog_bottom_act_menu)
        val window = dialog.window!!
        val view = window.decorView
        // The owner's branch: the comment row toggles its label by isComment, and the delete row's
        // text depends on whether the type is 1.
        if (UserStore.getUserInfo().id==bean.userId){
            if (bean.type==1){
                view.findViewById<TextView>(R.id.tv_item_right_none).also {
                    it.text =
                        if (bean.isComment == 2) context.getString(R.string.open_act_comme_1)
                        else context.getString(R.string.open_act_comme_2)
                }
                view.findViewById<TextView>(R.id.tv_item_right_detele).also {
                    it.text = context.getString(R.string.open_act_comme_5)
                }
            }else{
                // The end row is offered only for type 1 posts.
                view.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_item_right_none).also {
                    it.text =
                        if (bean.isComment == 2) context.getString(R.string.open_act_comme_1)
                        else context.getString(R.string.open_act_comme_2)
                }
                view.findViewById<TextView>(R.id.tv_item_right_detele).also {
                    it.text = context.getString(R.string.open_act_comme_6)
                }
            }
            // A post whose isOver is 2 keeps only the delete row of the owner's actions.
            if (bean.isOver==2){
                view.findViewById<TextView>(R.id.tv_item_right_none).visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.tv_item_right_none).setOnClickListener {
                // Passes 2 when comments are in state 2 and 1 otherwise; the list refreshes only
                // inside the success callback.
                bean.moreOpt(if (bean.isComment == 2) 2 else 1,context as Activity) {
                    this.notifyDataSetChanged()
                    dialog.dismiss()
                }
            }
            view.findViewById<TextView>(R.id.tv_item_right_detele).setOnClickListener {
                // Code 3 deletes the post; on success the bean leaves the adapter data before the
                // whole list is redrawn.
                bean.moreOpt(3,context as Activity) {
                    Toast.makeText(context, context.getString(R.string.common_208),Toast.LENGTH_SHORT).show()
                    data.remove(bean)
                    dialog.dismiss()
                    this.notifyDataSetChanged()
                }
            }
            view.findViewById<TextView>(R.id.tv_item_right_over).setOnClickListener {
                // Code 4 ends the post, and isOver is set to 2 locally, so a later menu for this
                // bean hides the comment and end rows.
                bean.moreOpt(4,context as Activity) {
                    bean.isOver = 2
                    Toast.makeText(context, context.getString(R.string.open_act_shuoshuo_over3),Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                    this.notifyDataSetChanged()
                }
            }
        }else{
            // For other users the delete row is reused as a report entry, and the other two rows
            // are hidden.
            view.findViewById<TextView>(R.id.tv_item_right_detele).also {
                it.text = context.getString(R.string.report)
            }
            view.findViewById<TextView>(R.id.tv_item_right_none).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE
            dialog.findViewById<TextView>(R.id.tv_item_right_detele).setOnClickListener {
                dialog.dismiss()
                // Opens ReportActivity with the post id as a string and type 2.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, ReportActivity::class.java, arrayOf(Pair("id",bean.id.toString()),Pair("type",2)))
            }
        }
        // Both the close row and the close view only dismiss the dialog.
        view.findViewById<TextView>(R.id.tv_item_right_close).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.view_close).setOnClickListener {
            dialog.dismiss()
        }
    }

   
}
