/*
 * Bundles system notice, nullable interaction list, red-point and visitor data together.
 */
package com.garbenor.secret.bean

data class MsgHomeBean(
    val appNoticeVo: AppNoticeVo,//系统消息
    val interactionListVo: InteractionListVo?,//互动消息
    val redPoint: RedPoint,
    val userVisitorVo: UserVisitorVo//访客
)
