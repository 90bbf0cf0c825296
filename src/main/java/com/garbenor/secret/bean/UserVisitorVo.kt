/*
 * Immutable record in which only userId is nullable; it defaults to null, so callers may omit it.
 */
package com.garbenor.secret.bean

data class UserVisitorVo(
    val addTime: Long,
    val authType: Int,
    val avatar: String,
    val beUserId: Int,
    val id: Int,
    val isGoddess: Int,
    val isVip: Int,
    val nickname: String,
    val sex: Int,
    val userId: Int? = null
)
