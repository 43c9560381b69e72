/*
 * Binds a list of products to single-product cards in a RecyclerView, showing title, thumbnail,
 * prices, an offer badge and an out-of-stock label. Each bind runs setProducts, which fills the
 * name and the first SKU's prices and loads the image. Then changeViewAcToSku decides which SKU's
 * prices and which badge to show, based on how many SKUs there are and their offer flags. It
 * strikes through the old price and finally sets the stock label. The stock step reads the badge
 * visibility set just before it, so that order must be kept. Card taps are reported to
 * homeListener.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnHomeProductClicked
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.feature.shared.viewholder.ProductSingleVH
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewInVisible
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.ImageUtils

import io.reactivex.disposables.CompositeDisposable

class ProductSingleAdapter(
    var context: Context?,
    var productList: List<Products>,
    var listener: OnItemClick? = null,
    var from: String? = null,
    var homeListener: OnHomeProductClicked? = null
) :
    RecyclerView.Adapter<ProductSingleVH>() {
    /**
     * Lives only while the adapter is attached: it is created on attach and disposed on detach.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Passed as the first format argument of nrs_amount, ahead of the formatted number. Changing
     * it affects only rows bound afterwards.
     */
    var currency: String? = "NRs"
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A fresh instance is made on every attach, because a disposed CompositeDisposable cannot
        // take new disposables.
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductSingleVH {
        return ProductSingleVH(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_product_singletype, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ProductSingleVH, position: Int) {
        // Rows are recycled, so every bind rewrites each view it touches. Otherwise values from a
        // previous product would remain visible.
        setProducts(productList[position], holder)
        holder.rllSingleProduct?.setOnClickListener {
            // Looks up the product by the position given at bind time and hands it to
            // homeListener. Nothing happens when homeListener is null.
            homeListener?.onHomeProductClicked(productList[position])
        }
    }


    override fun getItemCount(): Int = productList.size

    private fun setProducts(productSingle: Products, holder: ProductSingleVH) {
        holder.txvSingleProductItemName?.text = productSingle.title
        // This is a first pass using the first SKU, or 0.0 when there are no SKUs.
        // changeViewAcToSku later overwrites both prices according to the offer logic.
        holder.txvSingleProductItemNewPrice?.text =
            context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(productSingle.unitPrice?.getOrNull(0)?.newPrice ?: 0.0)
            )
        holder.txvSingleProductItemOldPrice?.text =
            context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(productSingle.unitPrice?.getOrNull(0)?.oldPrice ?: 0.0)
            )
        // Only evaluated, not applied; fails when the old-price view is missing
        holder.txvSingleProductItemOldPrice?.paintFlags?.or(
            Paint.STRIKE_THRU_TEXT_FLAG
        )!!
        setImages(holder, productSingle)
        changeViewAcToSku(holder, productSingle)
    }

    private fun setImages(holder: ProductSingleVH, product: Products) {
        ImageUtils.loadThumbnailImage(context, product, holder.imvProductImage)
        holder.imvProductImage?.clipToOutline = true
    }


    private fun changeViewAcToSku(client: ProductSingleVH, product: Products) {
        // A product with exactly one SKU takes the simple path. Zero or several SKUs fall through
        // to the search below.
        if (product.unitPrice?.isNotEmpty() == true && product.unitPrice?.size == 1) {

            // The offer flag of the single SKU decides which price display is used: new and old
            // prices with the badge, or the selling price alone.
            if (product.unitPrice?.get(0)?.hasOffer == true) {
                handleOffers(true, client, product)
            } else {
                handleOffers(false, client, product)
            }

        } else {
            // Several SKUs: show the first one that has an offer
            var unitPriceToShow = UnitPrice()
            var hasOffer = false
            if (!product.unitPrice.isNullOrEmpty()) {
                // Walks the SKU indices in order and stops at the first one with an offer. For
                // example, with three SKUs where only index 1 has hasOffer true, index 1's new and
                // old prices are shown. If none has an offer, hasOffer stays false and the first
                // SKU's selling price is shown instead.
                for (i in 0.until(product.unitPrice?.size!!)) {
                    if (product.unitPrice?.get(i)?.hasOffer == true) {
                        unitPriceToShow = product.unitPrice?.get(i)!!
                        hasOffer = true
                        break
                    }
                }
            }
            showHideOffersForMultiSku(hasOffer, client, unitPriceToShow, product)
        }

        if (client.txvSingleProductItemOldPrice != null) {
            // The strike-through bit is ORed onto the existing flags, so other paint flags are
            // kept. It is applied on every bind, whichever branch ran above.
            client.txvSingleProductItemOldPrice?.paintFlags =
                client.txvSingleProductItemOldPrice?.paintFlags?.or(
                    Paint.STRIKE_THRU_TEXT_FLAG
                ) ?: throw NullPointerException()
        }

        // Must come after the offer handling, because it reads the badge visibility that those
        // branches have just set.
        checkIfProductOutOfStock(product, client)


    }


    private fun handleOffers(hasOffer: Boolean, client: ProductSingleVH, product: Products) {
        // In the offer case the badge reads offer_caps, and both the new price and the struck old
        // price of the first SKU are shown. Without an offer, the selling price is shown and the
        // old price is hidden.
        if (hasOffer) {
            client.txvDiscount?.text =
                context?.getString(R.string.offer_caps)
            client.txvDiscount.viewVisible()

            client.txvSingleProductItemNewPrice?.text =
                context?.getString(
                    R.string.nrs_amount,
                    currency, GlobalUtils.formatNumber(
                        product.unitPrice?.get(0)?.newPrice ?: 0.0
                    )
                )

            client.txvSingleProductItemOldPrice?.text =
                context?.getString(
                    R.string.nrs_amount,
                    currency, GlobalUtils.formatNumber(
                        product.unitPrice?.get(0)?.oldPrice ?: 0.0
                    )
                )
            client.txvSingleProductItemOldPrice?.viewVisible()

        } else {
            client.txvDiscount.viewGone()
            client.txvSingleProductItemNewPrice?.text =
                context?.getString(
                    R.string.nrs_amount,
                    currency, GlobalUtils.formatNumber(
                        product.unitPrice?.get(0)?.sellingPrice ?: 0.0
                    )
                )
            client.txvSingleProductItemOldPrice?.viewInVisible()
        }
    }


    private fun checkIfProductOutOfStock(
        product: Products,
        client: ProductSingleVH
    ) {
        if (!product.unitPrice.isNullOrEmpty()) {
            // Out of stock only when every SKU reports zero stock and none is always available
            var outOfStock = true
            for (unitPrice in product.unitPrice) {
                if (unitPrice.stock != 0 || unitPrice.alwaysAvailable == true) {
                    outOfStock = false
                    break
                }
            }

            if (outOfStock) {
                // When the offer badge is showing, it stays visible and the out-of-stock label
                // stays hidden. The offer badge therefore takes precedence over the stock label.
                if (client.txvDiscount != null && client.txvDiscount?.visibility == View.VISIBLE) {
                    client.txvDiscount?.viewVisible()
                    client.txvOutOfStoclSingleProduct?.viewGone()


                } else {
                    // With no visible badge, an out-of-stock product shows the stock label in its
                    // place.
                    client.txvDiscount?.viewGone()
                    client.txvOutOfStoclSingleProduct?.viewVisible()
                }


            } else {
                if (client.txvDiscount != null && client.txvDiscount?.visibility == View.VISIBLE) {
                    client.txvDiscount?.viewVisible()
                    client.txvOutOfStoclSingleProduct?.viewGone()

                } else {
                    // An in-stock product without a badge shows neither the badge nor the stock
                    // label.
                    client.txvDiscount?.viewGone()
                    client.txvOutOfStoclSingleProduct?.viewGone()

                }
            }
        } else {
            // With no SKU data, stock cannot be judged, so the stock label is hidden.
            client.txvOutOfStoclSingleProduct?.viewGone()
        }
    }

    private fun showHideOffersForMultiSku(
        hasOffer: Boolean,
        client: ProductSingleVH,
        unitPriceToShow: UnitPrice,
        product: Products
    ) {
        if (hasOffer) {
            client.txvDiscount?.text =
                context?.getString(R.string.offer_caps)
            client.txvDiscount.viewVisible()

            // Uses the SKU found by the search in changeViewAcToSku rather than the first SKU.
            // Prices missing on that SKU are shown as 0.0.
            client.txvSingleProductItemNewPrice?.text =
                context?.getString(
                    R.string.nrs_amount, currency,
                    GlobalUtils.formatNumber(unitPriceToShow.newPrice?.toDouble() ?: 0.0)
                )
            client.txvSingleProductItemOldPrice?.text =
                context?.getString(
                    R.string.nrs_amount,

                    currency, GlobalUtils.formatNumber(unitPriceToShow.oldPrice?.toDouble() ?: 0.0)
                )
            client.txvSingleProductItemOldPrice?.viewVisible()
        } else {
            client.txvDiscount.viewGone()

            // No SKU has an offer, so the first SKU's selling price is shown. It falls back to 0.0
            // when the list is null or empty.
            client.txvSingleProductItemNewPrice?.text =
                context?.getString(
                    R.string.nrs_amount,
                    currency, GlobalUtils.formatNumber(
                        product.unitPrice?.getOrNull(0)?.sellingPrice ?: 0.0
                    )
                )

            client.txvSingleProductItemOldPrice?.viewInVisible()
        }
    }
}
