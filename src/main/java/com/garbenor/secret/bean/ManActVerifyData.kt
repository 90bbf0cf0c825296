/*
 * Payload of ManActVerifyBean, holding two integer fields, canNum and money.
 */
package com.garbenor.secret.bean

data class ManActVerifyData(
    val canNum: Int,
    val money: Int,
)
