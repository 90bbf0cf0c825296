/*
 * Holds a string value with an id and type; value and type stay mutable.
 */
package com.garbenor.secret.bean

data class PayConfigBean(
    var value: String,
    val id: Int,
    var type: Int
)
