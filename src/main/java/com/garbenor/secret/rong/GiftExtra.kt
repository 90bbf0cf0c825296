/*
 * Holds one gift's id, name, quantities, price, pictures, reason and numeric state.
 */
package com.garbenor.secret.rong

data class GiftExtra(
    val id: Int,
    val name: String,
    val num: Int,
    val count: Int,
    val photoType: Int,
    val pictureVoList: @JvmSuppressWildcards List<PictureVo>,
    val price: Int,
    val reason: String,
    val state: Int
)
