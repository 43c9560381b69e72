/*
 * Keeps a row's name and points TextViews, an ImageView and a plain View, all looked up by id once
 * when built. Any field is null when its id is absent.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class RedeemUserGroupVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvUserGroupName: TextView? = view.findViewById(R.id.txvUserGroupName)
    var txvUserGroupPts: TextView? = view.findViewById(R.id.txvUserGroupPts)
    var imwBadge: ImageView? = view.findViewById(R.id.imwBadge)
    var vewLine: View? = view.findViewById(R.id.vewLine)
}
