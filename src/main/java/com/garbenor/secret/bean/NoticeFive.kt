/*
 * Pairs an Int code and String msg with a NoticeSettingBean data payload.
 */
package com.garbenor.secret.bean

data class NoticeFive(
    val code: Int,
    val data: NoticeSettingBean,
    val msg: String
)
