/*
 * Lists brands with a title and an icon, and reports a tapped brand's id and title to
 * OnBrandClickListener. Icons load through Picasso, resized to 100×100 pixels, with a placeholder.
 * A brand without an icon cancels any load still pending on the recycled image view and clears it,
 * so an earlier brand's icon never appears. A CompositeDisposable is created when the adapter
 * attaches to a RecyclerView and disposed when it detaches.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnBrandClickListener
import com.beldalin.order.feature.shared.model.response.Brand
import com.beldalin.order.feature.shared.viewholder.BrandsVH
import com.squareup.picasso.Picasso
import io.reactivex.disposables.CompositeDisposable

class BrandsAdapter(
    var context: Context?,
    var brandsList: List<Brand>,
    var brandClickListener: OnBrandClickListener

) : RecyclerView.Adapter<BrandsVH>() {

    /**
     * Null until onAttachedToRecyclerView runs, then replaced on every attach.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandsVH {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_popular_brands, parent, false)
        return BrandsVH(view)
    }

    override fun getItemCount(): Int {
        return brandsList.size
    }

    override fun onBindViewHolder(holder: BrandsVH, position: Int) {
        val item = brandsList[position]
        holder.txvBrandName?.text = item.title
        if (item.icon != null) {
            val creator =
                Picasso.get().load(item.icon)
            creator?.placeholder(R.drawable.ic_placeholder)
                ?.resize(100,100)?.into(holder.civPopularItemImage)
        } else {
            // Without the cancel, a request still running for the holder's previous brand could
            // finish after the clear and fill in the wrong icon.
            holder.civPopularItemImage?.let { Picasso.get().cancelRequest(it) }
            holder.civPopularItemImage?.setImageDrawable(null)
        }
        holder.civPopularItemImage?.clipToOutline = true
        holder.rllBrands?.setOnClickListener {
            // A null id is sent as 1 and a null title as an empty string. The index is the
            // bind-time position captured in the lambda.
            brandClickListener.onBrandClicked(brandsList[position].id ?: 1, brandsList[position].title?:"")
        }
    }
}
