/*
 * Wraps one VipSettingData with an Int code and a String msg; no field is nullable.
 */
package com.garbenor.secret.bean

data class VipSettingBean(
    val code: Int,
    val data: VipSettingData,
    val msg: String
)
