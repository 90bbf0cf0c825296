/*
 * Holds one picture's numeric id, image URL and numeric photo type.
 */
package com.garbenor.secret.rong

data class PictureVo(val id: Int, val imageUrl: String, val photoType: Int)
