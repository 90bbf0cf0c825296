/*
 * Immutable record of five Int fields; equality and hashCode compare every field.
 */
package com.garbenor.secret.bean

data class RedMsgPointData(
    val id: Int,
    val interact: Int,
    val notice: Int,
    val userId: Int,
    val visitor: Int
)
