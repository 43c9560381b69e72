/*
 * Builds the loyalty card pager, one BasicFragment page per user group in userGroupList; every
 * page gets the same holder name, points and current group.
 */
package com.beldalin.order.feature.shared.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.beldalin.order.feature.basic.BasicFragment
import com.beldalin.order.feature.shared.model.response.RedeemProductUserGroup

/**
 * One loyalty card (BasicFragment) per user group.
 */
class LoyaltyPagerAdapter(
    fm: FragmentManager,
    var userGroupList: MutableList<RedeemProductUserGroup>,
    var cardHolderName: String,
    var totalPts: String,
    var currentGroup: String
) : FragmentStatePagerAdapter(fm) {

    /**
     * One page per user group, so an empty list shows no cards.
     */
    override fun getCount(): Int = userGroupList.size

    /**
     * Each card also gets the whole list and its own position, for example position 2 gets
     * userGroupList[2] and 2.
     */
    override fun getItem(position: Int): Fragment =
        BasicFragment(userGroupList[position], cardHolderName, totalPts, currentGroup, userGroupList, position)
}
