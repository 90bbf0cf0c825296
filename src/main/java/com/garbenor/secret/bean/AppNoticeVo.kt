/*
 * Read-only notice record in which content is the only nullable field.
 */
package com.garbenor.secret.bean

data class AppNoticeVo(
    val addTime: Long,
    val content: String?,
    val title: String,
    val unLookNum: Int
)
