/*
 * Supplies one fragment per tab to a ViewPager, with the tab count set by numOfTab and not by the
 * size of the subcategories list. Each page is built by calling newInstance on a single
 * DynamicFragment kept in dynamicFragment, passing the position, the subcategories and toShowGrid.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.beldalin.order.feature.dynamicfragment.DynamicFragment
import com.beldalin.order.feature.shared.model.response.SubCategory
import java.util.ArrayList

class DynamicTabAdapter(
    var context: Context,
    fm: FragmentManager,
    var numOfTab: Int,
    var subcategories: List<SubCategory>?,
    var toShowGrid: Boolean
) : FragmentStatePagerAdapter(fm) {

    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()
    var dynamicFragment: DynamicFragment? = null

    override fun getItem(position: Int): Fragment {
        if (dynamicFragment == null) {
            dynamicFragment = DynamicFragment()
        }
        // The !! throws if newInstance returns null.
        return dynamicFragment?.newInstance(context, position, subcategories, toShowGrid)!!
    }

    override fun getCount(): Int {
        return numOfTab
    }


}
