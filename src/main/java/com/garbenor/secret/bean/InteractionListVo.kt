/*
 * Flat record of one interaction entry with its user's fields; userId is the only nullable field,
 * and addTime is the only Long.
 */
package com.garbenor.secret.bean

data class InteractionListVo(
    val activeDelete: Int,
    val activeId: Int,
    val activeType: Int,
    val addTime: Long,
    val authType: Int,
    val avatar: String,
    val id: Int,
    val isDelete: Int,
    val isGoddess: Int,
    val isVip: Int,
    val nickname: String,
    val sendActiveId: Int,
    val sex: Int,
    val type: Int,
    val userId: Int?
)
