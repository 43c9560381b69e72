/*
 * Holds an ImageView and one plain View, both looked up by id once at construction; either is null
 * if absent.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class PrescriptionImageVH(view: View) : RecyclerView.ViewHolder(view) {
    var imvPrescriptionImage: ImageView? = view.findViewById(R.id.imvPrescriptionImage)
    var imvRemoveImage: View? = view.findViewById(R.id.imvRemoveImage)
}
