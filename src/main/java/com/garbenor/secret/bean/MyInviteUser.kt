/*
 * Holds an invite count and an income amount, both kept as strings.
 */
package com.garbenor.secret.bean

data class MyInviteUser(
    val income: String,
    val num: String
)
