/*
 * Envelope with code and msg whose data field has type Data.
 */
package com.garbenor.secret.bean

data class InviteBean(
    val code: Int,
    val data: Data,
    val msg: String
)
