/*
 * Same five Int fields as RedMsgPointData, yet a distinct, non-interchangeable type.
 */
package com.garbenor.secret.bean

data class RedPoint(
    val id: Int,
    val interact: Int,
    val notice: Int,
    val userId: Int,
    val visitor: Int
)
