/*
 * Caches the single title TextView of a subcategory header row.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class AppointmentSubcatTitleVH(var view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Bound to the txvSelectOutlet id, which does not match the property name.
     */
    var txvSubcatTitle: TextView? = view.findViewById(R.id.txvSelectOutlet)
}
