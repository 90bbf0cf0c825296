/*
 * Read-only code and msg pair whose data payload stays a plain String.
 */
package com.garbenor.secret.bean

data class BaseBean1(
        val code: Int,
        val data: String,
        val msg: String
)
