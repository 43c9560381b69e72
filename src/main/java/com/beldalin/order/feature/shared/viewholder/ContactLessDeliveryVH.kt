/*
 * Holds only the view-all container of this row, found once by id.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class ContactLessDeliveryVH(view: View) : RecyclerView.ViewHolder(view) {
    var rllViewAll: View? = view.findViewById(R.id.rllViewAll)
}
