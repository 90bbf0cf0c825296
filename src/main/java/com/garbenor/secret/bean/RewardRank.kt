/*
 * Pairs a name and avatar with a Double reward; invitedNum stays a String.
 */
package com.garbenor.secret.bean

data class RewardRank(
    val invitedNum: String,
    val name: String,
    val avatar: String,
    val reward: Double
)
