/*
 * Pairs an Int code and String msg with a RedMsgPointData data payload.
 */
package com.garbenor.secret.bean

data class RedMsgPoint(
    val code: Int,
    val data: RedMsgPointData,
    val msg: String
)
