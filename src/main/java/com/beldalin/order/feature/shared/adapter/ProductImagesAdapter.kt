/*
 * Shows a strip of product thumbnails in a RecyclerView and reports taps through OnImageClicked.
 * Each bind loads the item's imageName with Picasso and picks the backgrounds from its isSelected
 * flag. Changing the selection therefore means updating those flags and notifying the adapter so
 * it rebinds.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnImageClicked
import com.beldalin.order.feature.shared.model.response.Images
import com.beldalin.order.feature.shared.viewholder.ProductImagesVH
import com.squareup.picasso.Picasso

class ProductImagesAdapter(
    var contextt: Context?,
    var productImageList: List<Images>,
    var listener: OnImageClicked
) : RecyclerView.Adapter<ProductImagesVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductImagesVH {
        return ProductImagesVH(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_product_images, parent, false)
        )
    }

    val placeHolderImage =
        "https://dev.backend.example/storage/placeholder/placeholder-app.jpg"

    override fun getItemCount(): Int {
        return productImageList.size
    }

    override fun onBindViewHolder(holder: ProductImagesVH, position: Int) {
        val images = productImageList[position]
        val selected: Boolean = images.isSelected

        // Every thumbnail is scaled and centre-cropped to 50 by 50 pixels before display.
        Picasso.get().load(images.imageName).resize(50, 50).centerCrop()
            .into(holder.imvProductImage);

        // Selected image gets the highlighted background, others the plain rounded one
        if (selected) {
            // The same drawable goes on the container, the image and the outline view. If contextt
            // is null, the safe call yields null and the backgrounds are cleared.
            holder.rllProdImage?.setBackground(contextt?.getDrawable(R.drawable.product_image_bg))
            holder.imvProductImage?.setBackground(contextt?.getDrawable(R.drawable.product_image_bg))
            holder.imvProductImageOutline?.setBackground(contextt?.getDrawable(R.drawable.product_image_bg))
        } else {
            holder.rllProdImage?.setBackground(contextt?.getDrawable(R.drawable.corner_radius_five_wo_bg))
            holder.imvProductImage?.setBackground(contextt?.getDrawable(R.drawable.corner_radius_five_wo_bg))
            holder.imvProductImageOutline?.setBackground(contextt?.getDrawable(R.drawable.corner_radius_five_wo_bg))
        }
        // Clips the picture to its background's outline, so the drawable's rounded corners also
        // trim the image.
        holder.imvProductImage?.setClipToOutline(true)

        holder.imvProductImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is read at tap time rather than at bind time, so it follows later
                // moves. It can be RecyclerView.NO_POSITION (-1) while the item is being removed.
                listener.onImageClicked(holder.getAdapterPosition())
            }
        })
    }
}
