/*
 * Holds the title, image and container views of an oval category item, each found once by id and
 * null if absent.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class CategoryHomeOvalVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvCatHomeOval: TextView? = view.findViewById(R.id.txvCatHomeOval)
    var civCatItem: ImageView? = view.findViewById(R.id.civCatItem)
    var rllCatHomeOval: View? = view.findViewById(R.id.rllCatHomeOval)
}
