/*
 * Shows a mutable list of products as vertical rows in a RecyclerView, with a title, an HTML
 * description, a thumbnail, prices, and offer and out-of-stock labels. Binding goes through
 * setProductsInView, which fills in the text and image and then picks a pricing path by how many
 * unit prices the product has. It then sets the stock label from the discount label's visibility,
 * which the pricing step has just set. Taps on the image or the name go to the optional listener,
 * and context and currency are public fields that are read again on each bind.
 */
package com.beldalin.order.feature.shared.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnHomeProductClicked
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.feature.shared.viewholder.HomeProductVerticalVH
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewInVisible
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.ImageUtils

import io.reactivex.disposables.CompositeDisposable

class HomeProductVerticalAdapter(
    var context: Context?, var productsList: MutableList<Products>,
    var homeListener: OnHomeProductClicked? = null
) : RecyclerView.Adapter<HomeProductVerticalVH>() {

    /**
     * Created when the adapter is attached to a RecyclerView and disposed when it is detached, so
     * it lives only while the adapter is attached.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Passed as the first format argument of R.string.nrs_amount in every price text; a new value
     * shows only on rows bound after the change.
     */
    var currency: String? = "NRs"


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeProductVerticalVH {
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_product_vertical, parent, false
        )
        return HomeProductVerticalVH(rootView)
    }

    override fun getItemCount(): Int {
        return productsList.size
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: HomeProductVerticalVH, position: Int) {
        val product = productsList[position]

        // Recycled holders keep their old background, so it is set to white on every bind; with a
        // null context the background stays as it was.
        context?.let {
            val color = it.getColor(R.color.white)
            holder.rllProductVertical?.setBackgroundColor(color)
        }

        setProdcts(product, holder, position)
    }

    private fun setProdcts(product: Products, holder: HomeProductVerticalVH, position: Int) {
        setProductsInView(holder, product, position)
    }

    /**
     * The order matters: changeViewAcToSku must run after the description and image, and its stock
     * check must run after its own price logic.
     */
    private fun setProductsInView(holder: HomeProductVerticalVH, product: Products, position: Int) {
        holder.txvVerticalProdName?.text = product.title

        // Only a non-empty, non-null description is shown; anything else hides the view so a
        // recycled row shows no stale text.
        if (product.description != "" && product.description != null) {
            val productDesc = HtmlCompat.fromHtml(
                product.description?.trim().toString(),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            // The raw string is trimmed before parsing and the Spanned result is trimmed again,
            // which removes any leading or trailing whitespace the HTML conversion leaves.
            val htmlAsSpanned = productDesc.trim()
            holder.txvVerticalProdDesc?.viewVisible()
            holder.txvVerticalProdDesc?.text = htmlAsSpanned
        } else {
            holder.txvVerticalProdDesc?.viewGone()
        }


        setImages(holder, product)
        changeViewAcToSku(holder, product)
        initRllGridListView(holder, position)
    }

    private fun setImages(holder: HomeProductVerticalVH, product: Products) {
        ImageUtils.loadThumbnailImage(context, product, holder.imvVerticalProductImage)
        holder.imvVerticalProductImage?.clipToOutline = true
    }

    /**
     * The lambdas look up productsList at the position given when the row was bound, not the
     * product object itself.
     */
    private fun initRllGridListView(holder: HomeProductVerticalVH, position: Int) {
        holder.imvVerticalProductImage?.setOnClickListener {
            homeListener?.onHomeProductClicked(productsList[position])
        }
        holder.txvVerticalProdName?.setOnClickListener {
            homeListener?.onHomeProductClicked(productsList[position])
        }
    }


    // check and perform need of SKU
    private fun changeViewAcToSku(holder: HomeProductVerticalVH, product: Products) {
        // Exactly one unit price uses handleOffers on index 0; a null list, an empty list or
        // several units use the scan below.
        if (product.unitPrice != null && product.unitPrice?.size == 1) {
            val hasOffer = product.unitPrice?.get(0)?.hasOffer
            if (hasOffer != null && hasOffer == true) {
                handleOffers(true, holder, product)

            } else {
                handleOffers(false, holder, product)
            }
        } else {
            // Scans for the first unit whose hasOffer is true; for example, [A no offer, B offer]
            // stops at i = 2 and shows B's newPrice and oldPrice.
            var unitPriceToShow: UnitPrice
            var foundOffer = false
            var i = 0
            // Stays a default UnitPrice when the list is null or empty or no unit has an offer;
            // the no-offer branch then reads index 0's sellingPrice instead.
            unitPriceToShow = UnitPrice()

            if (product.unitPrice != null && product.unitPrice?.size!! > 0) {
                while (i < product.unitPrice?.size!!) {
                    i++
                    if (product.unitPrice?.get(i - 1)?.hasOffer == true) {
                        foundOffer = true
                        unitPriceToShow = product.unitPrice?.get(i - 1)!!
                        break
                    } else {
                        foundOffer = false
                    }
                }
            }
            showHideOffersForMultiSku(foundOffer, holder, unitPriceToShow, product)
        }
        // ORing adds strike-through and keeps the flags already on the old-price view, so calling
        // it on every bind changes nothing after the first.
        holder.txvVerticalProdOldPrice?.paintFlags = holder.txvVerticalProdOldPrice?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG

        //check qty in stock
        checkIfProductOutOfStock(product, holder)
    }

    // on multi  sku
    @SuppressLint("SetTextI18n")
    fun showHideOffersForMultiSku(
        hasOffer: Boolean,
        holder: HomeProductVerticalVH,
        unitPriceToShow: UnitPrice,
        product: Products
    ) {
        // With an offer, the discount label reads the offer text and both prices are shown; a null
        // newPrice or oldPrice is shown as 0.0.
        if (hasOffer) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount.viewVisible()

            holder.txvVerticalProdNewPrice?.text =
                context?.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(unitPriceToShow.newPrice ?: 0.0)
                )

            holder.txvVerticalProdOldPrice?.text =
                context?.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(unitPriceToShow.oldPrice ?: 0.0)
                )
            holder.txvVerticalProdOldPrice?.viewVisible()
        } else {
            // With no offer, the price is the first unit's sellingPrice, or 0.0 when the list is
            // null or empty. The old price is made invisible rather than gone, so it still takes
            // up its space.
            holder.txvDiscount.viewGone()
            holder.txvVerticalProdNewPrice?.text =
                context?.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(product.unitPrice?.getOrNull(0)?.sellingPrice ?: 0.0)
                )

            holder.txvVerticalProdOldPrice?.viewInVisible()
        }
    }

    // to check if out of  stock
    private fun checkIfProductOutOfStock(product: Products?, holder: HomeProductVerticalVH) {
        // Out of stock only when every unit has stock exactly 0 and is not always available. A
        // null or non-zero stock stops the loop as in stock, so [0, 0] is out and [0, null] is not. A null or empty unit list
        // leaves the discount label as it was and hides the out-of-stock label.
        var allOutOfStock = false
        if (!product?.unitPrice.isNullOrEmpty()) {
            for (i in product?.unitPrice!!) {
                if (i.stock != null && i.stock == 0 && i.alwaysAvailable != true) {
                    allOutOfStock = true
                } else {
                    allOutOfStock = false
                    break
                }
            }
            if (allOutOfStock) {
                // The discount label's visibility here was set by handleOffers or
                // showHideOffersForMultiSku earlier in this bind. So a visible offer label wins
                // over the out-of-stock label.
                if (holder.txvDiscount != null && holder.txvDiscount?.visibility == View.VISIBLE) {
                    holder.txvDiscount?.viewVisible()
                    holder.txvOutOfStock?.viewGone()

                } else {
                    holder.txvDiscount?.viewGone()
                    holder.txvOutOfStock?.viewVisible()
                }
            } else {
                // When stock is available, only a visible offer label stays; otherwise both labels
                // are hidden.
                if (holder.txvDiscount != null && holder.txvDiscount?.visibility == View.VISIBLE) {
                    holder.txvDiscount?.viewVisible()
                    holder.txvOutOfStock?.viewGone()
                } else {
                    holder.txvDiscount?.viewGone()
                    holder.txvOutOfStock?.viewGone()
                }
            }
        } else {
            holder.txvOutOfStock?.viewGone()
        }


    }

    @SuppressLint("SetTextI18n")
    fun handleOffers(bool: Boolean, holder: HomeProductVerticalVH, product: Products) {
        // bool comes from index 0's hasOffer, and newPrice, oldPrice and sellingPrice are read
        // from that same first unit.
        if (bool) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount.viewVisible()

            holder.txvVerticalProdNewPrice?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.newPrice ?: 0.0)
            )

            holder.txvVerticalProdOldPrice?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.oldPrice ?: 0.0)
            )
            holder.txvVerticalProdOldPrice?.viewVisible()

        } else {
            holder.txvDiscount.viewGone()
            holder.txvVerticalProdNewPrice?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.sellingPrice ?: 0.0)
            )

            // Invisible rather than gone, so the row layout keeps the same space whether or not
            // there is an offer.
            holder.txvVerticalProdOldPrice?.viewInVisible()

        }
    }

}
