/*
 * Pairs an Int code and String msg with a MsgHomeBean data payload.
 */
package com.garbenor.secret.bean

data class MsgHomeData(
    val code: Int,
    val data: MsgHomeBean,
    val msg: String
)
