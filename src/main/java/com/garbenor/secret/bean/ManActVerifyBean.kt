/*
 * Envelope with code and msg that wraps a ManActVerifyData payload.
 */
package com.garbenor.secret.bean

data class ManActVerifyBean(
    val code: Int,
    val data: ManActVerifyData,
    val msg: String
)
