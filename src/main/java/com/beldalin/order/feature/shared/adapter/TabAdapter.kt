/*
 * Backs a view pager with three parallel lists that addFragment fills in step, so index i in each
 * list belongs to the same page. Pages should be added before the pager first asks for its count.
 * Titles come from the same index as the fragment.
 */
package com.beldalin.order.feature.shared.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {
    val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()
    private val mFragmentTagList = ArrayList<String>()
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    fun addFragment(
        fragment: Fragment,
        title: String,
        fragmentTag: String
    ) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
        mFragmentTagList.add(fragmentTag)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitleList.get(position)
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * POSITION_NONE makes each notifyDataSetChanged rebuild every page instead of keeping existing
     * fragments.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
