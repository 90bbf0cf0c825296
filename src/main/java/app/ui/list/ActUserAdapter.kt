/*
 * Binds each ActUserBean row to an avatar, nickname, content image and formatted time, and wires
 * three touch paths. The more icon opens a dialog whose tv_item_right_detele entry hands the row's
 * bean to the callback set through setItemListener. The content image opens the viewer for that
 * single path. The contact text shows loading on the host activity, posts the user and location
 * parameters to Api.lookPersonalHome, and on success starts a RongIM private conversation with the
 * bean's id and nickname. Contact taps require the adapter's context to be a BaseActivity3.
 */
package app.ui.list

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.BaseActivity3
import app.base.BaseItemAdapter
import app.base.ItemViewHolder
import app.dialog.DialogHelper
import app.ui.TimeFormatter
import app.ui.image.ImageLoader
import app.store.UserStore
import cn.sinata.xldutils.activitys.BaseActivity
import com.garbenor.secret.R
import com.garbenor.secret.base.MyApplication
import com.garbenor.secret.bean.ActUserBean
import com.garbenor.secret.bean.PersionMainBean
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.BaseBean
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.ParameterizedObserver
import com.garbenor.secret.ui.act.ImageUpLookActivity
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import java.util.HashMap

/**
 * 活动用户列表适配器
 */
class ActUserAdapter : BaseItemAdapter<ActUserBean>() {

    /**
     * item 回调
     */
    private var itemListener: ((bean: ActUserBean) -> Unit)? = null

    /**
     * item显示内容
     */
    override fun onBindItem(holder: ItemViewHolder?, itemView: View?, item: ActUserBean?) {
        // A null holder leaves the row unbound.
        if (holder == null) return
        with(holder.itemView) {
            // The listener captures the bean bound at this point, so the menu acts on that row's
            // item.
            this.findViewById<ImageView>(R.id.iv_more).setOnClickListener {
                showItemMenu(item!!)
            }

            ImageLoader.loadImage(
                this@ActUserAdapter.context, item?.avatar, findViewById<ImageView>(R.id.iv_head), 4
            )
            findViewById<TextView>(R.id.tv_name).text = item?.nickname

            ImageLoader.loadImage(
                this@ActUserAdapter.context, item?.content, findViewById<ImageView>(R.id.iv_content), 4
            )

            findViewById<ImageView>(R.id.iv_content).setOnClickListener {
                // The viewer receives the content path alone, opened at index 0.
                ImageUpLookActivity.start(this@ActUserAdapter.context, item?.content!!, 0, false)
            }

            // When item is null, let yields null and the time text is cleared; otherwise addTime
            // is rendered with the month-day hour:minute pattern.
            findViewById<TextView>(R.id.tv_time).text = item?.let {
                TimeFormatter.formatTime("MM月dd日 HH:mm", it.addTime)
            }

            // A fresh listener per bind carries this adapter and the current bean into the network
            // request.
            findViewById<TextView>(R.id.tv_contact).setOnClickListener(ContactClickListener(this@ActUserAdapter,item))

        }

    }

    /**
     * 通过ResId得到itemView
     */
    override fun getLayoutResId(position: Int): Int {
        return R.layout.item_act_user
    }

    /**
     * 设置回调
     */
    fun setItemListener(itemListener: ((bean: ActUserBean) -> Unit)?) {
        // A null argument is ignored, so passing null keeps the previously registered callback.
        itemListener?.let {
            this.itemListener = it
        }
    }

    /**
     * 条目操作弹框
     */
    fun showItemMenu(item: ActUserBean) {
        val dialog = DialogHelper.createDialog(context, R.layout.dialog_item_right)

        val window = dialog.window!!
        val itemView = window.decorView
        // The tv_item_right_over entry is hidden, leaving only the tv_item_right_detele and close
        // entries visible.
        itemView.findViewById<TextView>(R.id.tv_item_right_over).visibility = View.GONE

        val mTextView = itemView.findViewById<TextView>(R.id.tv_item_right_detele)
        mTextView.setOnClickListener {
            // The callback runs before the dialog closes; with no callback registered, the tap
            // only dismisses.
            itemListener?.invoke(item)
            dialog.dismiss()
        }

        itemView.findViewById<TextView>(R.id.tv_item_right_close).setOnClickListener(
            DismissClickListener(dialog)
        )
    }

    /**
     * 点击关闭弹框
     */
    class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }

    }

    class ContactClickListener(private val adapter: ActUserAdapter,private val bean: ActUserBean?) : View.OnClickListener {

        override fun onClick(v: View?) {
            // The adapter's context is cast to BaseActivity3, so a host of any other type throws
            // ClassCastException here.
            with(adapter.context as BaseActivity3) {
                //开启载入框
                showLoading()
                //接口参数
                val params = HashMap<String, Any>()
                // The request pairs the signed-in user's id with the tapped user's id, adds the
                // app's current latitude and longitude, and fixes paging at the first page of 10.
                params["userId"] = UserStore.getUserInfo().id
                params["beUserId"] = bean?.id.toString()
                params["nowLat"] = MyApplication.latitude
                params["nowLon"] = MyApplication.longitude
                params["size"]= 10
                params["current"]= 1
                //发送接口对象
                HttpManager.getInstance().post(Api.lookPersonalHome, params, ChatStartObserver(this))
            }
        }

        /**
         * As an inner class it reads the enclosing listener's adapter and bean when the response
         * arrives.
         */
        inner class ChatStartObserver(activity: BaseActivity) :
            ParameterizedObserver<PersionMainBean.DataBean>(activity) {
            override fun success(result: BaseBean<PersionMainBean.DataBean>?) {
                // On success RongIM opens a private conversation targeting the bean's id, titled
                // with its nickname.
                if (result?.data?.userDetailVo != null && result.data.userDetailVo!!.isChat == 2) {
                    RongIM.getInstance().startConversation(adapter.context, Conversation.ConversationType.PRIVATE, bean?.id.toString(), bean?.nickname)

                } else {
                    RongIM.getInstance().startConversation(adapter.context, Conversation.ConversationType.PRIVATE, bean?.id.toString(),bean?.nickname)
                }
            }
        }
    }

}
