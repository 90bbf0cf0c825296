/*
 * Mutable holder pairing an Int id with orderNo and userId strings.
 */
package com.garbenor.secret.bean

data class ActSingleOrderBean(
        var id: Int,
        var orderNo: String,
        var userId: String
)
