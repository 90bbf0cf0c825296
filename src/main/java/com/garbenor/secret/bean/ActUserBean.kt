/*
 * Extends UserInfoBean, so generated equals and toString cover only these three fields.
 */
package com.garbenor.secret.bean

data class ActUserBean(
        var activeId: String,//帖子的id
        var sendActiveId: String,//评论的人的id
        var content:String//评论的内容
) : UserInfoBean()
