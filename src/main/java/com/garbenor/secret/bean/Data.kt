/*
 * Groups reward entries, one MyInviteUser and RewardRank entries; both lists are mutable.
 */
package com.garbenor.secret.bean

data class Data(
    val appUserRewards: MutableList<AppUserReward>,
    val myInviteUser: MyInviteUser,
    val rewardRank: MutableList<RewardRank>
)
