/*
 * Read-only reward entry: a Double amount, a nickname and an Int rewardType.
 */
package com.garbenor.secret.bean

data class AppUserReward(
    val amount: Double,
    val nickname: String,
    val rewardType: Int
)
