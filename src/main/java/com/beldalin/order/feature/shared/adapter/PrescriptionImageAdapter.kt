/*
 * Shows prescription images in a RecyclerView. Each bind loads one string from imagesList into its
 * row with Picasso and connects the row's remove button to the listener. imagesList is read on
 * every bind and count, so reassigning it needs a notify call before the rows redraw.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.PrescriptionImageViewRemoveListener
import com.beldalin.order.feature.shared.viewholder.PrescriptionImageVH
import com.squareup.picasso.Picasso
import java.io.File

class PrescriptionImageAdapter(
    var context: Context,
    var imagesList: List<String>,
    var listener: PrescriptionImageViewRemoveListener
) : RecyclerView.Adapter<PrescriptionImageVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrescriptionImageVH {
        return PrescriptionImageVH(LayoutInflater.from(parent.context).inflate(R.layout.adapter_prescription_image, parent, false))
    }

    override fun onBindViewHolder(holder: PrescriptionImageVH, position: Int) {
        val image = imagesList[position]

        // Remote images are loaded by URL, anything else as a local file path
        if (image.contains("http", true))
            Picasso.get().load(image).error(R.drawable.ic_placeholder)
                .into(holder.imvPrescriptionImage)
        else
            Picasso.get().load(File(image)).error(R.drawable.ic_placeholder)
                .into(holder.imvPrescriptionImage)

        holder.imvRemoveImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the position captured when the row was bound. If the holder has no remove
                // view, no listener is set.
                listener.removeImage(position)
            }

        })
    }

    override fun getItemCount(): Int {
        return imagesList.size
    }
}
