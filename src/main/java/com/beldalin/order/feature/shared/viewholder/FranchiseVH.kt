/*
 * Holds the two views of the franchise row, each found once by id and null if absent.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class FranchiseVH(view: View) : RecyclerView.ViewHolder(view) {
    var btnBecomeFranchise: View? = view.findViewById(R.id.btnBecomeFranchise)
    var imvFranchiseBg: View? = view.findViewById(R.id.imvFranchiseBg)
}
