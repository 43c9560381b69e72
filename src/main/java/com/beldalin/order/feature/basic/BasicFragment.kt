/*
 * Renders one loyalty tier card: the tier title, holder name, points, a background image loaded
 * with Picasso, and a lock icon. All data comes from the constructor fields, which newInstance
 * copies into a fresh fragment. onCreateView inflates the card once and keeps it. onViewCreated
 * then calls setUp, which fills the views and uses the tier list and the user's current tier to
 * decide whether this card shows its lock and which lock drawable it uses.
 */
package com.beldalin.order.feature.basic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.response.RedeemProductUserGroup
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.squareup.picasso.Picasso
import java.util.Locale

/**
 * Shows one loyalty group card. All of its data comes from constructor fields, not from arguments;
 * every field has a default, so the system can re-create the fragment (as an empty card).
 */
class BasicFragment(
    var userGroup: RedeemProductUserGroup? = null,
    var cardHolderName: String? = "",
    var totalLoyaltyPts: String? = "",
    var currentUserGroup: String = "",
    var userGroupList: List<RedeemProductUserGroup>? = null,
    var position: Int = 0
) : Fragment() {

    /**
     * Holds the inflated card layout for the fragment's lifetime, so onCreateView returns the same
     * View object on every later call instead of inflating again.
     */
    private lateinit var myView: View


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        if (!this::myView.isInitialized) {
            myView = inflater.inflate(R.layout.fragment_loyalty_type, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUp reads the fragment's view with !!, so it can only run from here, once onCreateView
        // has returned and the view is set.
        setUp()
    }

    /**
     * Copies all six constructor fields into a new fragment; because this is an instance method,
     * it needs an already configured instance to be called on.
     */
    fun newInstance(): BasicFragment {
        val fragment = BasicFragment(
            userGroup,
            cardHolderName,
            totalLoyaltyPts,
            currentUserGroup,
            userGroupList,
            position
        )
        Bundle()
        return fragment
    }

    fun setUp() {

        // Each lookup goes through ?.let, so a layout that lacks one of these ids just leaves that
        // field unset.
        view!!.findViewById<TextView>(R.id.txvLoyaltyType)?.let {
            it.text = userGroup?.title
        }
        view!!.findViewById<TextView>(R.id.txvCartHolderName)?.let {
            it.text = cardHolderName
        }
        view!!.findViewById<TextView>(R.id.txvPointsValue)?.let {
            it.text = totalLoyaltyPts
        }

        Picasso.get().load(userGroup?.image).placeholder(R.drawable.ic_place_holder)
                .into(view!!.findViewById(R.id.imvCardBg) as ImageView?)

        // Stays 0 when no list title equals currentUserGroup, and then only the card at position 0
        // is unlocked.
        var lastGroupIndex = 0
        // With a null or empty list, the lock's visibility and image stay as the layout defines
        // them.
        if (userGroupList?.isNotEmpty() == true) {
            // Titles are compared exactly, and the loop has no break, so with duplicate titles the
            // last match wins; for example, titles [Normal, Silver, Gold] with currentUserGroup
            // Silver give lastGroupIndex 1, so cards 0 and 1 hide the lock and card 2 shows it.
            for (i in 0 until userGroupList?.size!!) {
                if (userGroupList?.get(i)?.title == currentUserGroup) {
                    lastGroupIndex = i
                }
            }

            // Lock is hidden for groups up to and including the user's current group
            if (position <= lastGroupIndex) {
                view!!.findViewById<ImageView>(R.id.imvLock)?.let {
                    viewGone(it)
                }
            } else {
                view!!.findViewById<ImageView>(R.id.imvLock)?.let {
                    viewVisible(it)
                }
            }

            // The title is lowercased with the default locale before it is compared with the
            // string resources, so a resource matches only when its text is already in that
            // lowercase form; the drawable is set whether the lock is shown or hidden.
            when (userGroup?.title?.lowercase(Locale.getDefault())) {
                context?.getString(R.string.loyalty_normal) -> {
                    view!!.findViewById<ImageView>(R.id.imvLock)?.let {
                        it.setImageDrawable(
                            context?.let { it1 ->
                                AppCompatResources.getDrawable(it1, R.drawable.ic_lock_basic)
                            }
                        )
                    }
                }
                context?.getString(R.string.loyalty_silver) -> {
                    view!!.findViewById<ImageView>(R.id.imvLock)?.let {
                        it.setImageDrawable(
                            context?.let { it1 ->
                                AppCompatResources.getDrawable(it1, R.drawable.ic_lock_silver)
                            }
                        )
                    }
                }
                context?.getString(R.string.loyalty_gold) -> {
                    view!!.findViewById<ImageView>(R.id.imvLock)?.let {
                        it.setImageDrawable(
                            context?.let { it1 ->
                                AppCompatResources.getDrawable(it1, R.drawable.ic_lock_gold)
                            }
                        )
                    }
                }
                context?.getString(R.string.loyalty_diamond) -> {
                    view!!.findViewById<ImageView>(R.id.imvLock)?.let {
                        it.setImageDrawable(
                            context?.let { it1 ->
                                AppCompatResources.getDrawable(it1, R.drawable.ic_lock_diamond)
                            }
                        )
                    }
                }
                context?.getString(R.string.loyalty_platinum) -> {
                    view!!.findViewById<ImageView>(R.id.imvLock)?.let {
                        it.setImageDrawable(
                            context?.let { it1 ->
                                AppCompatResources.getDrawable(
                                    it1, R.drawable.ic_lock_premium
                                )
                            }
                        )
                    }
                }
                else -> {
                    // A title that matches none of the five resource strings, or a null title,
                    // gets the same premium lock as platinum.
                    view!!.findViewById<ImageView>(R.id.imvLock)?.let {
                        it.setImageDrawable(
                            context?.let { it1 ->
                                AppCompatResources.getDrawable(
                                    it1, R.drawable.ic_lock_premium
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}
