/*
 * Binds a list of BrandOrTag items into one of two card layouts chosen by designType: "square"
 * inflates adapter_popular_brands into a BrandsVH, and any other value, null included, inflates
 * the round layout into a BrandsRoundVH. typeBrandOrTag decides which image field feeds the card,
 * and Picasso loads that image at 500x500 px with a placeholder. A tap on a card passes the item's
 * id, title and type to the OnBrandClickListener. The adapter keeps a CompositeDisposable that
 * lives only between attaching to and detaching from a RecyclerView.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnBrandClickListener
import com.beldalin.order.feature.shared.model.response.BrandOrTag
import com.beldalin.order.feature.shared.viewholder.BrandsRoundVH
import com.beldalin.order.feature.shared.viewholder.BrandsVH
import com.squareup.picasso.Picasso

import io.reactivex.disposables.CompositeDisposable

class BrandsOrTagsAdapter(
    var context: Context?,
    var brandsTagsList: List<BrandOrTag>?,
    var brandClickListener: OnBrandClickListener,
    var designType: String? = null,
    var typeBrandOrTag: String? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created in onAttachedToRecyclerView and disposed in onDetachedFromRecyclerView, so it is
     * null before the first attach.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // onBindViewHolder repeats this designType check to pick the setter, and each setter casts
        // the holder to the type made here, so designType must not change between creating and
        // binding a holder.
        return if (designType == "square") {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_popular_brands, parent, false)
            return BrandsVH(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_popular_brands_round, parent, false)
            return BrandsRoundVH(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val brandOrTag = brandsTagsList?.get(position)
        // The value "brand" reads iconBrand; any other value, null included, reads imageLinkTag.
        var iconLink: String? = if (typeBrandOrTag == "brand") {
            brandOrTag?.iconBrand
        } else {
            brandOrTag?.imageLinkTag
        }
        if (designType == "square") {
            setSquareBrands(holder, iconLink, brandOrTag)
        } else {
            setRoundBrands(holder, iconLink, brandOrTag)
        }
    }

    override fun getItemCount(): Int {
        // With a null list the count is 1, so one row binds a null item: it gets no title, its
        // image is cleared, and a tap on it reports id 1 with an empty title.
        return if (brandsTagsList != null) brandsTagsList?.size!! else 1
    }


    private fun setSquareBrands(holder: RecyclerView.ViewHolder, icon: String?, brand: BrandOrTag?) = with(holder) {
        val holder = holder as BrandsVH
        holder.txvBrandName?.text = brand?.title

        // A null icon cancels any pending load and clears the image; otherwise the image is resized to 500x500 px.
        if (icon == null) {
            holder.civPopularItemImage?.let { Picasso.get().cancelRequest(it); it.setImageDrawable(null) }
        }
        icon?.let { Picasso.get().load(it)?.placeholder(R.drawable.ic_placeholder)?.resize(500, 500)?.into(holder.civPopularItemImage) }
        // Clips the image to its view's outline, so the picture follows the shape of the view's
        // background.
        holder.civPopularItemImage?.clipToOutline = true

        holder.rllBrands?.setOnClickListener {
            // A missing id falls back to 1, and a missing title or type falls back to an empty
            // string.
            brandClickListener.onBrandClicked(brand?.id ?: 1, brand?.title ?: "", typeBrandOrTag ?: "")
        }
    }

    private fun setRoundBrands(holder: RecyclerView.ViewHolder, icon: String?, brand: BrandOrTag?) = with(holder) {
        val holderRound = holder as BrandsRoundVH
        holderRound.txvPopularItemTitleRound?.text = brand?.title

        // Holders are recycled, so a load started for an earlier item could still be running;
        // cancelling it keeps that image out of this row.
        if (icon == null) {
            holderRound.civPopularItemImageRound?.let { Picasso.get().cancelRequest(it); it.setImageDrawable(null) }
        }
        icon?.let { Picasso.get().load(it)?.placeholder(R.drawable.ic_placeholder)?.resize(500, 500)?.into(holderRound.civPopularItemImageRound) }
        holderRound.civPopularItemImageRound?.clipToOutline = true

        holderRound.rllBrands?.setOnClickListener {
            brandClickListener.onBrandClicked(brand?.id ?: 1, brand?.title ?: "", typeBrandOrTag ?: "")
        }
    }
}
