/*
 * Same code and msg envelope as GoodsBean, but carrying a list of Goods.
 */
package com.garbenor.secret.bean

data class GoodsListBean(
    val code: Int,
    val `data`: List<Goods>,
    val msg: String
)
