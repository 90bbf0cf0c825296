/*
 * One goods item that implements Serializable; only num, count and pictureVoList can be reassigned
 * after construction.
 */
package com.garbenor.secret.bean

import java.io.Serializable

data class Goods(
    val id: String,
    val name: String,
    var num: Int,
    var count: Int,
    var pictureVoList: ArrayList<PictureVo>,
    val price: Int,
    val reason: String, //原因
    val imageUrlStr: String,
    val state: Int
) : Serializable
