/*
 * Bundles one ActBean with three mutable ActUserBean lists that can be edited in place.
 */
package com.garbenor.secret.bean

data class ActDetailsBean(
        var activeDetailVo: ActBean,
        var activePraiseList: MutableList<ActUserBean>,//点赞列表
        var activeCommentList: MutableList<ActUserBean>,//评论列表
        var activeJoinList: MutableList<ActUserBean>//参与的人
)
