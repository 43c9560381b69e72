/*
 * Renders a mixed list of OffersReArragned rows in a RecyclerView. Each row's type string is
 * mapped to a view type code, which selects the layout and holder in onCreateViewHolder and the
 * binding in onBindViewHolder. Only product rows and banner rows are filled with data; static,
 * text, no-offer and loading rows show their inflated layout as is. The backing list is passed in
 * by the caller and changed through add, addAll, remove, clear, clearAll and the loading footer
 * methods, each of which notifies the RecyclerView of the change. Product rows get a title, image,
 * offer price and alternating background, while banner rows get a pager adapter, a dot indicator
 * and a page counter.
 */
package com.beldalin.order.feature.shared.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnBannerClickListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.OffersReArragned
import com.beldalin.order.feature.shared.model.response.BannerHomeModel
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.feature.shared.viewholder.BannerHomeVH
import com.beldalin.order.feature.shared.viewholder.GridPaginationVH
import com.beldalin.order.feature.shared.viewholder.NoOffersVH
import com.beldalin.order.feature.shared.viewholder.OfferStaticVH
import com.beldalin.order.feature.shared.viewholder.OfferTextVh
import com.beldalin.order.feature.shared.viewholder.OffersVH
import com.beldalin.order.utils.extensions.disableForTwoSeconds
import com.beldalin.order.utils.extensions.toPxFromDp
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.squareup.picasso.Picasso
import kotlin.jvm.internal.Ref

/**
 * context is nullable, so every resource lookup through it is skipped or yields null when it is
 * absent; activity and bannerClickListener are passed on to the banner holder and pager adapter.
 */
class OffersAdapter(
        var context: Context?,
        var offerProductList: MutableList<OffersReArragned>,
        var listener: OnItemClick,
        var activity: Activity, var bannerClickListener: OnBannerClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set true by addLoadingFooter and false by removeLoadingFooter, clear and clearAll.
     */
    private var isLoadingAdded = false
    /**
     * Prefix for both prices, joined to the formatted amount by one space, for example "NRs 1,200"
     * if formatNumber groups digits; set it before rows bind for it to take effect.
     */
    var currency: String = "NRs"

    /**
     * View type codes returned by getItemViewType; the loading code is also the fallback for any
     * unrecognised type string.
     */
    private companion object {
        const val RECYCLER_VIEW_LOADING_VIEW_TYPE = 1002
        const val RECYCLER_VIEW_OFFER_VIEW_TYPE = 1004
        const val RECYCLER_VIEW_OFFER_TEXT_VIEW_TYPE = 1005
        const val RECYCLER_VIEW_OFFER_PRODUCT_TYPE = 1006
        const val RECYCLER_VIEW_OFFER_BANNER_TYPE = 1011
        const val RECYCLER_VIEW_NO_OFFER_TYPE = 1032

    }

    /**
     * Layouts are inflated with attachToRoot false, leaving attachment to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        return when (viewType) {
            RECYCLER_VIEW_OFFER_PRODUCT_TYPE -> {
                itemView =
                        LayoutInflater.from(parent.context).inflate(R.layout.adapter_subcategory_item, parent, false)
                OffersVH(itemView)
            }

            RECYCLER_VIEW_OFFER_TEXT_VIEW_TYPE -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_text_offer, parent, false)
                OfferTextVh(itemView)
            }

           RECYCLER_VIEW_OFFER_VIEW_TYPE -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_offer, parent, false)
               OfferStaticVH(itemView)
            }

            RECYCLER_VIEW_OFFER_BANNER_TYPE -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_banner, parent, false)
                BannerHomeVH(itemView, activity)
            }

            RECYCLER_VIEW_NO_OFFER_TYPE -> {
                itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_no_offers, parent, false)
                NoOffersVH(itemView)
            }

            else -> {
                itemView =
                        LayoutInflater.from(parent.context).inflate(R.layout.layout_grid_pagination, parent, false)
                GridPaginationVH(itemView)
            }
        }
    }

    /**
     * The loading footer is a list element, so it counts as one row here.
     */
    override fun getItemCount(): Int {
        return offerProductList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            RECYCLER_VIEW_OFFER_PRODUCT_TYPE -> {
                val offersProduct: Products? = offerProductList[position].offerProduct
                setOfferProducts(offersProduct, holder as OffersVH)
                setMarginAcToDesign(holder, position)
                // A new listener is set on every bind and replaces the one left by an earlier bind
                // of a recycled holder.
                holder.rllGridListView?.setOnClickListener {
                    (holder).rllGridListView?.disableForTwoSeconds()
                    // The position is read from the holder at click time and passed to the listener.
                    val clickedPosition = holder.adapterPosition
                    // adapterPosition is NO_POSITION while the row is being removed or its
                    // position is not yet known, so the click is dropped then.
                    if (clickedPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(clickedPosition)
                    }
                }
            }
            RECYCLER_VIEW_OFFER_BANNER_TYPE -> {
                val bannerList: List<BannerHomeModel>? = offerProductList[position].offerBanners
                // A banner row whose offerBanners is null gets nothing bound.
                if (bannerList != null) {
                    setBanner(bannerList as MutableList<BannerHomeModel>, holder as BannerHomeVH)
                    // The dot indicator is shown only for two or more banners; a single banner
                    // hides it.
                    if (bannerList.count() > 1) {
                        holder.indicator?.viewVisible()
                    } else {
                        holder.indicator?.viewGone()
                    }
                    setIndicatorDots(bannerList, holder)
                    // Bottom padding is 10 dp converted to pixels through the context.
                    holder.lnlBanner?.setPadding(0, 0, 0, 10.toPxFromDp(context))
                }
            }

            else -> {}
        }
    }

    /**
     * Matching is exact and case-sensitive, so "Banner" or "loading" falls to the else branch and
     * becomes the loading type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (offerProductList[position].type) {
            "Offer Products" -> RECYCLER_VIEW_OFFER_PRODUCT_TYPE
            "static" -> RECYCLER_VIEW_OFFER_VIEW_TYPE
            "Offer" -> RECYCLER_VIEW_OFFER_TEXT_VIEW_TYPE
            "banner" -> RECYCLER_VIEW_OFFER_BANNER_TYPE
            "noOffers" -> RECYCLER_VIEW_NO_OFFER_TYPE
            else -> RECYCLER_VIEW_LOADING_VIEW_TYPE
        }
    }

    /**
     * The row is appended and only that last index is notified, e.g. a list of 3 reports an
     * insertion at index 3.
     */
    fun add(r: OffersReArragned) {
        offerProductList.add(r)
        notifyItemInserted(offerProductList.size - 1)
    }

    /**
     * Even positions (0, 2, 4) get offer_bg_odd and odd positions get offer_bg_even; with a null
     * context the background becomes null.
     */
    private fun setMarginAcToDesign(holder: OffersVH, position: Int) {
        if ((position % 2) == 0) {
            holder.rllGridListView?.background =
                    context?.getDrawable(R.drawable.offer_bg_odd)
        } else {
            holder.rllGridListView?.background =
                    context?.getDrawable(R.drawable.offer_bg_even)
        }
        hideSkeletonLoading(holder)

    }

    /**
     * The cart view is hidden and the discount label shows the offer_caps text; the image comes
     * from the first entry of images with a placeholder, or from icon when images is null or
     * empty.
     */
    private fun setOfferProducts(offerProduct: Products?, holder: OffersVH) {
        holder.rllCartView?.let { it.viewGone() }
        holder.txvSubCatItemName?.text = offerProduct?.title

        holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
        if (holder.txvDiscount != null) {
            holder.txvDiscount?.let { it.viewVisible() }
        }

        if (offerProduct?.images == null || offerProduct.images!!.isEmpty()) {
            Picasso.get().load(offerProduct?.icon).into(holder.imvSubCatItemImage)
        } else {
            Picasso.get()
                    .load(offerProduct.images!![0]?.imageName)
                    .placeholder(R.drawable.ic_placeholder)
                    .into(holder.imvSubCatItemImage)
        }

        // Clips the image to the view's outline so it follows the shape of its background.
        holder.imvSubCatItemImage?.clipToOutline = true
        showOfferProductPriceAndSku(offerProduct, holder)
    }

    /**
     * Picks the first UnitPrice whose hasOffer is true, e.g. for [A false, B true, C true] it
     * takes B; with no such entry or an empty list a default UnitPrice() is used, and a null old
     * or new price is shown as a formatted 0.0.
     */
    private fun showOfferProductPriceAndSku(offerProduct: Products?, holder: OffersVH) {
        val unitPriceArrayList: List<UnitPrice> = offerProduct?.unitPrice ?: listOf()
        val firstOfferObject: UnitPrice = if (unitPriceArrayList.isNotEmpty()) {
            var offerObj = UnitPrice()
            for (o in unitPriceArrayList.indices) {
                if (unitPriceArrayList[o].hasOffer == true) {
                    offerObj = unitPriceArrayList[o]
                    break
                }
            }
            offerObj
        } else {
            UnitPrice()
        }
        holder.txvSubCatQuantity?.text = firstOfferObject.title
        holder.txvSubCatItemPriceOld?.text =
                currency + " " + GlobalUtils.formatNumber(
                        firstOfferObject.oldPrice ?: 0.0
                )
        holder.txvSubCatItemPriceNew?.text =
                currency + " " + GlobalUtils.formatNumber(
                        firstOfferObject.newPrice ?: 0.0
                )
        // OR-ing the flag adds strike-through to the old price while keeping any paint flags
        // already set.
        holder.txvSubCatItemPriceOld?.paintFlags =
                holder.txvSubCatItemPriceOld?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!
    }


    private fun checkIfProductOutOfStock(offerProduct: Products, holder: OffersVH) {
        var cnt = 0
        val unitPriceArrayList: List<UnitPrice>? = offerProduct.unitPrice
        if (unitPriceArrayList != null) {
            if (unitPriceArrayList.isNotEmpty()) {
                // 1 when every unit price is out of stock
                cnt = if (unitPriceArrayList.filter{it.stock !=null && it.stock == 0} == unitPriceArrayList){
                    1
                } else {
                    0
                }
                if (cnt > 0) {
                        if (holder.txvDiscount != null && holder.txvDiscount?.visibility == View.VISIBLE) {
                            holder.txvDiscount?.viewVisible()
                            holder.txvOutOfStock?.viewGone()
                        } else {
                            holder.txvDiscount?.viewVisible()
                            holder.txvOutOfStock?.viewGone()
                        }
                } else {
                    holder.txvDiscount?.viewVisible()
                    holder.txvOutOfStock?.viewGone()
                    }
            }
        }
    }

    /**
     * Stops the shimmer, removes its shimmer settings and clears the placeholder backgrounds on
     * the text views, so the bound text shows without the loading look.
     */
    private fun hideSkeletonLoading(holder: OffersVH) {
        val colorStates = arrayOf(
            intArrayOf(android.R.attr.state_enabled)
        )

        val colors = context?.resources?.let {
            intArrayOf(
                it.getColor(R.color.colorYellow)
            )
        }

        val myColorList = ColorStateList(colorStates, colors)

        holder.sflSubCategoryItem?.stopShimmer()
        holder.sflSubCategoryItem?.setShimmer(null)

        holder.txvSubCatItemName?.background = null
        holder.txvSubCatQuantity?.background = null
        holder.txvSubCatItemPriceNew?.background = null
        holder.txvSubCatItemPriceOld?.background = null
    }


    /**
     * A null list adds nothing; each element goes through add, so every row gets its own insert
     * notification.
     */
    fun addAll(categoryResponseList: List<OffersReArragned>?) {
        categoryResponseList?.forEach { r ->
            add(r)
        }
    }

    /**
     * indexOf finds the first element equal to r, so with duplicates only the first is removed; -1
     * means absent and nothing changes.
     */
    fun remove(r: OffersReArragned?) {
        val position = offerProductList.indexOf(r)
        if (position > -1) {
            offerProductList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes rows one at a time from the front, sending a notifyItemRemoved(0) per row, unlike
     * clearAll which sends one notifyDataSetChanged.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        offerProductList.clear()
        notifyDataSetChanged()
    }

    /**
     * The loading footer counts as an item, so a list holding only the footer is not empty.
     */
    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * Each call appends another "loading" row, which maps to the pagination layout;
     * removeLoadingFooter removes only the last row.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(OffersReArragned(type = "loading"))
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // Only a trailing "loading" row is removed. An empty list has nothing to remove.
        val position = offerProductList.size - 1
        // An empty list returns at once, which keeps getItem from reading index -1.
        if (position < 0) return
        val item = getItem(position)
        if (offerProductList[position].type == "loading" && item != null) {
            offerProductList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Reads the list directly, so an index outside 0 until size throws IndexOutOfBoundsException.
     */
    fun getItem(position: Int): OffersReArragned? {
        return offerProductList[position]
    }


    /**
     * A new pager adapter is created on every bind, and pagerTimer receives the banner count as
     * its total page count.
     */
    private fun setBanner(banners: MutableList<BannerHomeModel>, holder: BannerHomeVH) {
        val bannerPagerAdapterHome =
                BannerPagerAdapterHome(context, banners, activity, bannerClickListener)

        holder.banner?.adapter = bannerPagerAdapterHome

        holder.pagerTimer.setTotalPage(banners.size)


    }

    private fun setIndicatorDots(bannerList: MutableList<BannerHomeModel>?, bannerHomeVH: BannerHomeVH) {
        // The page counter sits in an IntRef so the runnable and the page listener below read and
        // write the same value.
        val currentPage = Ref.IntRef()
        currentPage.element = 0

        bannerHomeVH.indicator?.setViewPager(bannerHomeVH.banner)
        // Density falls back to 1.0 when context is null, so the dot radius is 4 px then, and 8 px
        // at density 2.0.
        val density = context?.resources?.displayMetrics?.density ?: 1.0f
        bannerHomeVH.indicator?.setRadius((4 * density))
        val runnable: Runnable? = object : Runnable {
            override fun run() {
                // The counter wraps to 0 once it reaches the banner count, e.g. with 3 banners the
                // pages go 0, 1, 2, then back to 0.
                if (bannerList != null && currentPage.element == bannerList.size) {
                    currentPage.element = 0
                }
                bannerHomeVH.banner?.setCurrentItem(currentPage.element++, true)
            }
        }
        bannerHomeVH.indicator?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the shared counter in step with the page the user swipes to.
            override fun onPageSelected(position: Int) {
                currentPage.element = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })


    }
}
