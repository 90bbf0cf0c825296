/*
 * Five non-nullable Int settings; data class equality and copy cover every field.
 */
package com.garbenor.secret.bean

data class VipSettingData(
    val notVipReadTime: Int,
    val vipChatNum: Int,
    val vipDynamicNum: Int,
    val vipReadTime: Int,
    val vipWxNum: Int
)
