/*
 * Serializable image entry with URL and photo type; width and height stay mutable.
 */
package com.garbenor.secret.bean

import java.io.Serializable

data class PictureVo(
    val id: Int,
    val imageUrl: String,
    val photoType: Int,
    var width: Int,
    var height: Int
):Serializable
