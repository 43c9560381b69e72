/*
 * Holds a subcategory row: its title, a no-services message, and a nested RecyclerView for that
 * subcategory's services.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class AppointmentSubcatServiceVH(var view: View) : RecyclerView.ViewHolder(view) {
    var txvAptSubCat: TextView? = view.findViewById(R.id.txvAptSubCat)
    var txvNoServices: TextView? = view.findViewById(R.id.txvNoServices)
    var rcvServices: RecyclerView? = view.findViewById(R.id.rcvServices)
}
