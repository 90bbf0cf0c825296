package com.garbenor.secret.ui.msg

import android.view.View
import android.widget.TextView
import app.base.BaseFragment
import app.store.UserStore
import com.google.gson.Gson
import com.garbenor.secret.R
import com.garbenor.secret.bean.MsgHomeData
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.MyObserver
import com.garbenor.secret.ui.mine.activity.InteractionActivity
import com.garbenor.secret.ui.mine.activity.MsgActivity
import com.garbenor.secret.ui.mine.activity.VisitorActivity
import io.rong.imkit.fragment.ConversationListFragment
import org.jetbrains.anko.startActivity

/**
 * 消息: official notices, interactions and visitors with their unread counts
 * (getMessageIndexInfo), above the list of chats.
 */
class MsgFragment : BaseFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_msg
    }

    override fun initView() {
        findViewById<View>(R.id.rl_notice).setOnClickListener { mContext.startActivity<MsgActivity>() }
        findViewById<View>(R.id.rl_interaction).setOnClickListener { mContext.startActivity<InteractionActivity>() }
        findViewById<View>(R.id.rl_visitor).setOnClickListener { mContext.startActivity<VisitorActivity>() }
        refreshTalkPage()
        loadMessageIndex()
    }

    /**
     * MainActivity calls this on every visit of the tab; before the view exists there is nothing to fill.
     */
    fun loadMessageIndex() {
        if (view == null) return
        HttpManager.getInstance().post(Api.getMessageIndexInfo, hashMapOf<String, Any>("userId" to UserStore.getUserInfo().id), object : MyObserver(this) {
            override fun success(response: String) {
                if (view == null) return
                val bean = Gson().fromJson(response, MsgHomeData::class.java).data
                findViewById<TextView>(R.id.tv_notice_content).text = bean.appNoticeVo.title
                showCount(findViewById(R.id.tv_notice_num), bean.redPoint.notice)
                findViewById<TextView>(R.id.tv_interaction_content).text = bean.interactionListVo?.nickname ?: ""
                showCount(findViewById(R.id.tv_interaction_num), bean.redPoint.interact)
                findViewById<TextView>(R.id.tv_visitor_content).text = bean.userVisitorVo?.nickname ?: ""
                showCount(findViewById(R.id.tv_visitor_num), bean.redPoint.visitor)
            }
        })
    }

    private fun showCount(textView: TextView, count: Int) {
        textView.text = count.toString()
        textView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Puts a fresh chat list in place, e.g. after the IM connection was made again for a new user.
     */
    fun refreshTalkPage() {
        if (!isAdded || view == null) return
        childFragmentManager.beginTransaction().replace(R.id.fl_conversation, ConversationListFragment()).commitAllowingStateLoss()
    }
}
