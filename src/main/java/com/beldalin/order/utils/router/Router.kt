/*
 * Runs fragment transactions for the app's screens. attachFragment swaps whatever fills a given
 * container for a new fragment with a fade. showWarehouseFragment lays one WarehouseFragment over
 * the whole window content, found again later by its class-name tag.
 */
package com.beldalin.order.utils.router

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import com.beldalin.order.R
import com.beldalin.order.feature.warehouse.WarehouseFragment

object Router{
    fun attachFragment(
        context: AppCompatActivity?, frameLayout: Int, fragment: Fragment,
        fragmentTag: String, addToBackStack: Boolean,
    ) {
        // With the flag set, the tag doubles as the back-stack name, so Back brings back the
        // replaced fragment; a null activity turns the whole chain into a no-op.
        if (addToBackStack) {
            context?.supportFragmentManager?.beginTransaction()?.setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE
            )
                ?.replace(frameLayout,
                    fragment, fragmentTag)?.addToBackStack(fragmentTag)
                ?.commit()
        } else {
            context?.supportFragmentManager?.beginTransaction()
                ?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                ?.replace(
                    frameLayout,
                    fragment, fragmentTag
                )?.commit()
        }
    }
    fun showWarehouseFragment(app: FragmentActivity?, args: Bundle): WarehouseFragment?
    {
        // Returns null rather than throwing when there is no activity.
        if (app === null)
            return null

        val existing = app.supportFragmentManager?.findFragmentByTag(WarehouseFragment::class.java
            .name) as WarehouseFragment?
        if (existing != null)
            // A found fragment comes back as it is, and the args passed to this call are not
            // applied to it.
            return existing

        val fragment = WarehouseFragment()
        fragment.arguments = args

        if (!fragment.isAdded)
            // Uses add, not replace, so the content under android.R.id.content stays beneath the
            // overlay; the same slide animations play when Back pops it.
            app.supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.enter_from_top,//enter
                R.anim.exit_to_top,//exit
                R.anim.enter_from_top,//popEnter
                R.anim.exit_to_top//popExit
            ).add(android.R.id.content, fragment, WarehouseFragment::class.java.name)
                .addToBackStack(WarehouseFragment::class.java.name)
                .commit()

        return fragment
    }
}
