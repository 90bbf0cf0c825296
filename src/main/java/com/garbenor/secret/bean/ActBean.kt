/*
 * ActBean holds one activity post's data and runs the network actions on it. Each action builds a
 * parameter map, posts it through HttpManager and, when the reply has code 0, updates this
 * object's counters or 1/2 flags in place. It then broadcasts a Gson JSON snapshot of the whole
 * bean on EventBus with code 10020, so other screens can refresh. Every action that needs the
 * current user first checks UserStore.userInfo.id against -1. If it matches, the action opens
 * LoginActivity and returns without sending anything or calling back.
 */
package com.garbenor.secret.bean

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.garbenor.secret.netUtls.Api
import com.garbenor.secret.netUtls.BaseBean
import com.garbenor.secret.netUtls.HttpManager
import com.garbenor.secret.netUtls.ParameterizedObserver
import com.garbenor.secret.ui.pub.LoginActivity
import app.store.UserStore
import app.base.EventMessage
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable

/**
 * Serializable so the whole bean can be passed between components. Most flags default to 1, and
 * code below sets some of them to 2 for the opposite state. SerializedName maps the JSON keys
 * "isCommente" and "isSex" onto commented and isSexVisibility.
 */
data class ActBean(
    var id: Int=0,
    var nickname: String="",
    var avatar: String="",
    var addTime: Long=0,
    var address: String="",
    var authType: Int=1,
    var cityId: Int=-1,
    var commentNum: Int=0,
    var imageUrlStr: String="",
    var introduce: String="",
    var isComment: Int=1,
    @SerializedName("isCommente") var commented: Int=1,
    var isDelete: Int=1,
    var isGoddess: Int=1,
    var isOver: Int=1,
    var isPraise: Int=1,
    var isJoin:Int=1,
    @SerializedName("isSex")var isSexVisibility :Int=1,
    var sex: Int=1,
    var isVip: Int=1,
    var joinNum: Int=0,
    var lat: Double=0.0,
    var lon: Double=0.0,
    var planTime: Long=0L,
    var praiseNum: Int=0,
    var thumbsUpNum: Int=0,
    var provinceId: Int=0,
    var timeType: String="",
    var provinceName: String="",
    var cityName: String="",
    var titleType: String="",
    var  activeTags :List<CareerBean.DataBean> = arrayListOf(),
    var  type :Int=1,
    var  userId :Int=1,
    var  titleTypeId :Int=-1,
    var  activeTagIds :String="",
    var videoUrlStr :String=""
) : Serializable {


    //评论、参与
    fun commentAndJoin(activity: Activity, content: String, opt: Int, callback: (Int) -> Unit) {
        // Returning here skips the callback, so callers get no signal when the user is sent to log
        // in.
        if (UserStore.userInfo.id == -1) {
            AnkoInternals.internalStartActivity(activity, LoginActivity::class.java, arrayOf())
            return
        }
        val postData: MutableMap<String, Any> = HashMap()
        // The caller's opt is sent unchanged. Only 2 and 3 change a local counter, but any other
        // code-0 reply still posts the event and calls back.
        postData["optType"] = opt
        postData["activeId"] = id
        postData["userId"] = UserStore.userInfo.id
        postData["content"] = content
        HttpManager.getInstance()
            .post(Api.Act.activeOpt, postData, object : ParameterizedObserver<String>(activity) {
                override fun success(bean: BaseBean<String>?) {
                    if (null != bean && bean.code == 0) {
                        when (opt) {
                            2->{
                              commentNum +=1
                            }
                            3->{
                                joinNum +=1
                            }
                        }
                        // The snapshot is serialized after the counter change, so listeners
                        // receive the new count.
                        EventBus.getDefault().post(
                            EventMessage(
                                Gson().toJson(this@ActBean),
                                10020
                            )
                        )
                        callback(opt)
                    }
                }
            })
    }


    //评论和参与太多设置返回的活动
    fun copyStatus(act: ActBean){
        // Only counters and status flags are copied. Id, text, media and location keep their
        // current values.
        commentNum  = act.commentNum
        praiseNum =act.praiseNum
        commented=act.commented
        isPraise=act.isPraise
        joinNum=act.joinNum
        isJoin=act.isJoin
        isOver=act.isOver
        isComment=act.isComment
        isDelete=act.isDelete
    }


    /**
     * Returns titleType as stored, with no lookup or formatting.
     */
    fun getTitleTypeStr():String{
        return  titleType

    }


    //删除评论或者参与
    fun delCommentJoin(joinId: Int, delComment:Boolean, activity: Activity, callback: () -> Unit) {
        if (UserStore.userInfo.id == -1) {
            AnkoInternals.internalStartActivity(activity, LoginActivity::class.java, arrayOf())
            return
        }
        val postData: MutableMap<String, Any> = HashMap()
        // joinId identifies the comment or join record to remove, not the activity. This request
        // does not send activeId.
        postData["id"] = joinId
        postData["userId"] = UserStore.userInfo.id
        HttpManager.getInstance()
            .post(Api.Act.commentJoinOpt, postData, object : ParameterizedObserver<String>(activity) {
                override fun success(bean: BaseBean<String>?) {
                    // This decrement runs on every success delivery, before the code check below.
                    // For example, a reply with code 1 still lowers commentNum by one, but posts
                    // no event and skips the callback.
                    if (delComment){
                        commentNum -=1
                    }else if (!delComment) {
                        joinNum -=1
                    }

                    if (null != bean && bean.code == 0) {
                        EventBus.getDefault().post(
                            EventMessage(
                                Gson().toJson(this@ActBean),
                                10020
                            )
                        )
                        callback()
                    }
                }
            })
    }


    //收费配置
    fun getPayConfig(activity: Activity, callback: (PayConfigBean) -> Unit) {
        val postData: MutableMap<String, Any> = HashMap()
        // The type is fixed at 5. The call makes no login check and sends no user id.
        postData["type"] = 5
        HttpManager.getInstance()
            .post(Api.Act.payConfig, postData, object : ParameterizedObserver<PayConfigBean>(activity) {
                override fun success(bean: BaseBean<PayConfigBean>?) {
                  callback(bean!!.data)
                }
            })
    }

    //更多：1、2 切换评论开关，3、删除活动，4、完成活动
    fun moreOpt(optType: Int,activity: Activity, callback: () -> Unit) {
        if (UserStore.userInfo.id == -1) {
            AnkoInternals.internalStartActivity(activity, LoginActivity::class.java, arrayOf())
            return
        }
        val postData: MutableMap<String, Any> = HashMap()
        postData["optType"] = optType
        postData["userId"] = UserStore.userInfo.id
        postData["activeId"] = id
        HttpManager.getInstance()
            .post(Api.Act.moreOpt, postData, object : ParameterizedObserver<String>(activity) {
                override fun success(bean: BaseBean<String>?) {
                    if (null != bean && bean.code == 0) {
                        // Options 1 and 2 are handled the same way. Each flips isComment locally,
                        // so isComment 1 becomes 2 and the toast text is chosen from that new
                        // value.
                        when (optType) {
                            3 -> {
                                // An isDelete value of 2 marks the activity as deleted locally.
                                // Options 4 and 3 set their flags to 2 and never back.
                                isDelete = 2
                            }
                            1, 2 -> {
                                isComment = if (isComment == 2) 1 else 2
                                showToast(if (isComment == 2) "已禁止" else "已开放")
                            }

                            4 -> {
                               isOver =2
                            }
                        }
                        EventBus.getDefault().post(
                            EventMessage(
                                Gson().toJson(this@ActBean),
                                10020
                            )
                        )
                        callback()
                    }
                }
            })
    }

    //支付单身活动
    fun payForSingle(activity: Activity, callback: (BaseBean<ActSingleOrderBean>) -> Unit) {
        val postData: MutableMap<String, Any> = HashMap()
        // Only the user id is sent, and there is no login check, so a logged-out id of -1 goes out
        // as-is.
        postData["userId"] = UserStore.userInfo.id
        HttpManager.getInstance()
            .post(Api.Act.payForSingle, postData, object : ParameterizedObserver<ActSingleOrderBean>(activity) {
                // A failure is turned into a BaseBean carrying the error code and message. This
                // way the single callback receives both outcomes, and the caller tells them apart
                // by code.
                override fun onError(i: Int, msg: String?, error: String?) {
                    val a = BaseBean<ActSingleOrderBean>()
                    a.code=i
                    a.msg=msg
                    callback(a)
                }

                override fun success(bean: BaseBean<ActSingleOrderBean>?) {
                    callback(bean!!)
                }
            })
    }


    //点赞或者取消点赞
    fun priseOrNot(activity: Activity, callback: () -> Unit) {
        if (UserStore.userInfo.id == -1) {
            AnkoInternals.internalStartActivity(activity, LoginActivity::class.java, arrayOf())
            return
        }
        // When isPraise is 2 (already praised), the cancel endpoint is used. Otherwise it goes to
        // activeOpt with optType 1, the same endpoint commentAndJoin uses.
        val url = if (isPraise == 2) Api.Act.activeCancelOpt else Api.Act.activeOpt
        val postData: MutableMap<String, Any> = HashMap()
        postData["optType"] = 1
        postData["activeId"] = id
        postData["userId"] = UserStore.userInfo.id
        HttpManager.getInstance()
            .post(url, postData, object : ParameterizedObserver<String>(activity) {
                override fun success(bean: BaseBean<String>?) {
                    if (null != bean && bean.code == 0) {
                        // praiseNum must be computed from the old isPraise before the flip on the
                        // next line. For example, isPraise 1 and praiseNum 5 give praiseNum 6 and
                        // isPraise 2. Swapping the two lines would move the count the wrong way.
                        praiseNum = if (isPraise == 1) praiseNum + 1 else praiseNum - 1
                        isPraise = if (isPraise == 1) 2 else 1
                        // Here the callback runs before the event is posted, the reverse of the
                        // other actions, so the caller sees the new state first.
                        callback()
                        EventBus.getDefault().post(
                            EventMessage(
                                Gson().toJson(this@ActBean),
                                10020
                            )
                        )
                    }

                }
            })
    }
}
