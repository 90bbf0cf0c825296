/*
 * Payment record with order number, Double money and income amounts, Int flags and types, and a
 * Long add time.
 */
package com.garbenor.secret.bean

data class PaySingleBean(
    val addTime: Long,
    val adminIncome: Double,
    val id: Int,
    val isSuccess: Int,
    val isVip: Int,
    val money: Double,
    val orderNo: String,
    val payType: Int,
    val type: Int,
    val userId: Int,
    val userIncome: Double
)
