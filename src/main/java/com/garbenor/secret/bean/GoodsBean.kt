/*
 * Wraps a single Goods in a code, data and msg envelope.
 */
package com.garbenor.secret.bean

data class GoodsBean(
    val code: Int,
    val data: Goods,
    val msg: String
)
