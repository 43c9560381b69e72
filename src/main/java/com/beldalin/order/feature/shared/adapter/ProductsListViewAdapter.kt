/*
 * Binds a list of products to RecyclerView rows that carry inline cart controls. It also shows
 * shimmer placeholder rows for items without an id, such as the footer appended by
 * addLoadingFooter. A bind runs setProdcts, which either starts the shimmer or fills the row
 * through setProductsView; there changeViewAcToSku picks a single-unit or multi-unit layout, and
 * checkIfProductOutOfStock then overrides the button visibility. Plus, minus and keyboard "done"
 * go through isInStock to updateOrShowStock, which writes cartQuantity into productsList, reports
 * to updateCartListener and rebinds the row. The host reports results back through enableBtn,
 * enableDeleteBtn and setQuantityIfUpdateError, so productsList positions must stay in step with
 * the host's view of the list.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import java.util.Collections
import java.util.WeakHashMap

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnAddToCartClickListener
import com.beldalin.order.feature.shared.listener.OnCartProductDeleteListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.feature.shared.viewholder.LoadingVH
import com.beldalin.order.feature.shared.viewholder.ProductsVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.squareup.picasso.Picasso

/**
 * Every string, color and drawable lookup goes through the nullable context with safe calls, so a
 * null context leaves those texts and tints unset. showHorizontalLine only toggles each row's
 * bottom separator.
 */
class ProductsListViewAdapter(
    var context: Context?,
    var productsList: MutableList<Products>,
    var addToCartListener: OnAddToCartClickListener,
    var updateCartListener: OnCartUpdateListener,
    var deleteCartListener : OnCartProductDeleteListener,
    var listener: OnItemClick,
    var showHorizontalLine: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var isLoadingAdded = false
    /**
     * While true, every product row only starts its shimmer and binds no product data; stopShimmer
     * clears it and rebinds all rows.
     */
    var showShimmer: Boolean = false
    /**
     * Passed as the first argument of R.string.nrs_amount in every price text; the second is the
     * formatted price, with 0.0 standing in for a missing price.
     */
    var currency: String? = "NRs"
    /**
     * The map has weak keys, so discarded holders drop out without explicit removal, while a
     * recycled holder that is bound again is still found and gets no second watcher.
     */
    private val cartQtyWatchedHolders: MutableSet<ProductsVH> =
        Collections.newSetFromMap(WeakHashMap<ProductsVH, Boolean>())

    /**
     * viewType comes from getItemViewType, so it depends only on whether the item at that position
     * has an id.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            // listViewSection is the real product row. Every other type, including the
            // loadingSection placeholder, gets the shimmer layout.
            CategoryConstants.listViewSection -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_subcategory_item_listview, parent, false)
                viewHolder = ProductsVH(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_listview_shimmer, parent, false)
                viewHolder = LoadingVH(view)
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int {

        // Placeholder items count too, because they live in productsList like real products.
        return productsList?.size!!
    }

    /**
     * Placeholder rows (type loadingSection) bind nothing here; their shimmer layout is shown as
     * inflated.
     */
    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the item, so position must still be valid in productsList at
        // bind time.
        when (getItemViewType(position)) {
            CategoryConstants.listViewSection -> {
                val holder = h as ProductsVH

                val products = productsList?.get(position)!!

                if (showHorizontalLine) {
                    holder.vwSeparatorBottom?.viewVisible()
                } else {
                    holder.vwSeparatorBottom?.viewGone()
                }
                // Fills the row first; the watcher is attached afterwards and is a no-op on every
                // bind after the holder's first.
                setProdcts(products, holder, position)
                initTextChangeListener(holder)

            }
        }
    }

    // Items without an id are loading placeholders
    override fun getItemViewType(position: Int): Int {
        return when {
            productsList?.get(position)?.id != null -> CategoryConstants.listViewSection
            else -> CategoryConstants.loadingSection
        }
    }

    private fun initTextChangeListener(holder: ProductsVH) {
        // The watcher only reads its own holder's field, so one per holder is enough.
        if (!cartQtyWatchedHolders.add(holder)) return
        // setText inside afterTextChanged re-enters this watcher synchronously; the flag makes
        // that nested call skip the rewrite, so "00" becomes "10" once instead of being rewritten
        // again.
        var changing = false
        holder.txvCartQuantity?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (!changing) {
                    // A quantity starting with "0" has its first "0" replaced by "1", so "0"
                    // becomes "1". The cursor then moves to the end.
                    if (holder.txvCartQuantity?.text.toString().startsWith("0")) {
                        changing = true
                        holder.txvCartQuantity?.setText(
                            holder.txvCartQuantity?.text.toString().replaceFirst("0", "1")
                        )
                        // Only one character is replaced, so the length stays the same and
                        // s.length still matches the new text.
                        holder.txvCartQuantity?.setSelection(s.length)
                    }
                }
                // Runs in both the nested and the outer call, so the next real edit is checked
                // again.
                changing = false
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setProdcts(product: Products, holder: ProductsVH, position: Int) {
        // A shimmering row keeps whatever texts and listeners it had from an earlier bind.
        if (showShimmer) {
            holder.sflSubCategoryItem?.startShimmer()
        } else {
            setProductsView(holder, product, position)
            hideSkeletonLoading(holder)
        }
    }

    private fun hideSkeletonLoading(holder: ProductsVH) {
        val colorStates = arrayOf(
            intArrayOf(android.R.attr.state_enabled)
        )
        val colors = context?.resources?.getColor(R.color.colorYellow)?.let { intArrayOf(it) }

        val colorStateList = ColorStateList(colorStates, colors)

        // Removing the shimmer and the text backgrounds turns the skeleton into the real row; the
        // button background and labels are reapplied on every bind.
        holder.sflSubCategoryItem?.stopShimmer()
        holder.sflSubCategoryItem?.setShimmer(null)

        holder.txvSubCatItemName?.background = null
        holder.txvSubCatQuantity?.background = null
        holder.txvSubCatItemPriceNew?.background = null
        holder.txvSubCatItemPriceOld?.background = null

        holder.lnlAddToCart?.background = context?.resources?.getDrawable(
            R.drawable.btn_add_to_cart_bg
        )

        holder.txvAddToCart?.text = context?.getString(R.string.add)
        holder.txvViewProduct?.text = context?.getString(R.string.view_product)
    }

    /**
     * The first unit price is read with getOrNull, so an empty list gives a null unit title and
     * 0.0 prices; changeViewAcToSku later overwrites these with offer or selling prices. Order
     * matters: handleAddEditView runs before checkIfProductOutOfStock, which can hide what it
     * showed.
     */
    private fun setProductsView(holder: ProductsVH, product: Products, position: Int) {
        holder.txvSubCatItemName?.text = product.title
        holder.txvSubCatQuantity?.text = product.unitPrice?.getOrNull(0)?.title
        holder.txvSubCatItemPriceNew?.text =
            context?.getString(
                R.string.nrs_amount, currency, GlobalUtils.formatNumber(
                    product.unitPrice?.getOrNull(0)?.newPrice ?: 0.0
                )
            )
        holder.txvSubCatItemPriceOld?.text =
            context?.getString(
                R.string.nrs_amount, currency, GlobalUtils.formatNumber(
                    product.unitPrice?.getOrNull(0)?.oldPrice ?: 0.0
                )
            )
        // OR-ing in the flag is idempotent, so rebinding the same view doesn't change its paint
        // flags.
        holder.txvSubCatItemPriceOld?.paintFlags =
            holder.txvSubCatItemPriceOld?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!
        // Only an exact true enables the button; null or false disables it. A click disables it
        // again until the host calls enableBtn.
        holder.lnlAddToCart?.isEnabled = product.toEnableBtn == true
        showHideProgressBarLoading(holder, product)
        showHideDeleteProgressLoading(holder, product)
        setProductImages(holder, product)
        handleAddEditView(product, holder)
        changeViewAcToSku(holder, product)

        // The name and image clicks report adapterPosition at click time, while plus and minus use
        // the position captured at bind time.
        holder.txvSubCatItemName?.setOnClickListener {
            listener.onItemClick(holder.adapterPosition)
        }

        holder.imvSubCatItemImage?.setOnClickListener {
            listener.onItemClick(holder.adapterPosition)
        }
        holder.lnlAddToCart?.setOnClickListener {
            holder.lnlAddToCart?.isEnabled = false

            addToCartListener.onAddToCartClick(holder.adapterPosition)
        }
        holder.imvPlus?.setOnClickListener {

            // isInStock compares "plus" with the R.string.plus resource and acts only when they
            // are equal.
            isInStock(position, "plus", holder)

        }
        holder.imvMinus?.setOnClickListener {
            val whatHappens = holder.txvCartQuantity?.text.toString()
            // An empty field counts as 0. Text that isn't an integer makes parseInt throw
            // NumberFormatException.
            var enteredQty = if (whatHappens == "") "0" else whatHappens

            val qty = Integer.parseInt(enteredQty)

            val tot = Integer.parseInt(enteredQty)
            // 0 stores "0" and rebinds. 1 stores "1" and asks deleteCartListener to remove the
            // product, sending id 0 when the id is null. Anything else decrements through
            // isInStock, so 3 becomes 2.
            when (qty) {
                0 -> {
                    productsList[position].cartQuantity = "0"
                    notifyItemChanged(position)
                }
                1 -> {
                    productsList[position].cartQuantity = "1"
                    deleteCartListener.onCartProductDelete(holder.adapterPosition, product?.id ?: 0)
                    notifyItemChanged(position)
                }
                else -> {
                    isInStock(position, "minus", holder)
                }
            }
        }
        // setOnClickListener and setOnEditorActionListener replace the earlier listeners, so
        // rebinding doesn't stack handlers.
        initCartQntyListener(holder, productsList, position, product)
        initViewProductListener(holder, position)
    }

    private fun setProductImages(holder: ProductsVH, product: Products) {
        // The first entry of images is used when the list has any entries; otherwise the icon is
        // loaded. The placeholder shows while loading.
        if (product.images.isNullOrEmpty()) {
            Picasso.get()
                .load(product.icon)
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.imvSubCatItemImage)
        } else {
            Picasso.get()
                .load(product.images?.get(0)?.imageName)
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.imvSubCatItemImage)
        }
        // Clips the loaded image to the view's outline.
        holder.imvSubCatItemImage?.clipToOutline = true
    }

    private fun handleAddEditView(product: Products, holder: ProductsVH) {
        // An empty cartQuantity means the product is not in the cart, so only the add button
        // shows; otherwise the quantity editor shows the stored quantity.
        if (product.cartQuantity == "") {

            holder.lnlEditCartItem?.viewGone()
            holder.btnOutOfStock?.viewGone()
            holder.txvViewProduct?.viewGone()
            holder.lnlAddToCart?.viewVisible()
        } else {
            holder.txvCartQuantity?.setText(product.cartQuantity)
            holder.lnlEditCartItem?.viewVisible()
            holder.lnlAddToCart?.viewGone()
            holder.txvViewProduct?.viewGone()
            holder.btnOutOfStock?.viewGone()
        }
        // The minus icon follows the field's current text rather than the model, so an empty field
        // leaves the icon as it was.
        val whatHappens = holder.txvCartQuantity?.text.toString()
        val enteredQty = if (whatHappens == "") "" else whatHappens
        if (enteredQty != "")
            setDeleteOrMinus(holder, enteredQty.toInt())
    }

    /**
     * Quantities above 1 get the minus icon with a green tint; 1, 0, negatives and null get the
     * delete icon with a grey tint. For example, 2 shows minus and 1 shows delete.
     */
    private fun setDeleteOrMinus(holder: ProductsVH, enteredQty: Int?) {

        if (enteredQty != null && enteredQty > 1) {
            holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinus?.backgroundTintList = context?.let {
                ContextCompat.getColorStateList(it, R.color.colorGreenAddToCart)
            }
        } else {
            holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinus?.backgroundTintList = context?.let {
                ContextCompat.getColorStateList(it, R.color.cart_delete_grey)
            }
        }
    }

    private fun initCartQntyListener(
        holder: ProductsVH,
        productsList: MutableList<Products>,
        position: Int,
        product: Products?
    ) {
        holder.txvCartQuantity?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                holder?.txvCartQuantity?.setCursorVisible(true)
            }
        })
        // Only IME_ACTION_DONE triggers the keyboard update. Returning false leaves the action
        // unconsumed, so the default handling still runs.
        holder.txvCartQuantity?.setOnEditorActionListener(TextView.OnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                isInStock(position, "keyboard", holder)

                return@OnEditorActionListener false
            }
            false
        })
    }

    private fun initViewProductListener(
        holder: ProductsVH,
        position: Int
    ) {
        // The listener is attached only when View Product is visible at this point, which
        // changeViewAcToSku has already decided.
        if (holder.txvViewProduct?.visibility == View.VISIBLE) {
            holder.txvViewProduct?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.onItemClick(holder.adapterPosition)
                }
            })
        }
    }

    private fun changeViewAcToSku(holder: ProductsVH, product: Products) {
        // Exactly one unit price gets the cart controls, and its own offer flag decides the price
        // display. A null, empty or multi-unit list takes the else branch.
        if (product.unitPrice != null && product.unitPrice?.size == 1) {
            holder.rllCartView?.viewVisible()
            holder.txvViewProduct?.viewGone()
            holder.txvSubCatQuantity?.viewVisible()
            if (product.unitPrice?.get(0)?.hasOffer == true) {
                handleOffers(true, holder, product)
            } else {
                handleOffers(false, holder, product)
            }

        } else {
            // For several units, the first unit with an offer is shown. For example, units [no
            // offer, offer A, offer B] display A; with no offer anywhere, the first unit's selling
            // price is shown.
            var unitPriceToShow = UnitPrice()
            var ifOfferAvailable = false
            if (product.unitPrice?.isNotEmpty() == true) {
                for (i in 0 until (product.unitPrice?.size ?: throw NullPointerException())) {
                    if (product.unitPrice?.get(i)?.hasOffer == true) {
                        unitPriceToShow = product.unitPrice?.get(i) ?: throw NullPointerException()
                        ifOfferAvailable = true
                        break
                    }
                }
            }
            showHideOffersForMultiSku(ifOfferAvailable, holder, unitPriceToShow, product)
            holder.rllCartView?.viewVisible()
            holder.txvViewProduct?.viewVisible()
        }
        holder.txvSubCatItemPriceOld?.paintFlags =
            holder.txvSubCatItemPriceOld?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!
        // The stock check runs last so it can override the visibility set above.
        checkIfProductOutOfStock(product, holder)
    }

    private fun checkIfProductOutOfStock(product: Products, holder: ProductsVH) {


        // A null or empty unitPrice leaves the row's visibility unchanged.
        if (!product.unitPrice.isNullOrEmpty()) {
            // Out of stock only when every unit price has zero stock
            var outOfstock = false
            for (it in product.unitPrice!!) {
                // A null stock counts as not zero, so it makes the product in stock, and so does
                // an always-available unit. Example: stocks [0, 0] is out of stock; [0, 3] is not.
                if (it?.stock != 0 || it.alwaysAvailable == true) {
                    outOfstock = false
                    break
                } else {
                    outOfstock = true
                }
            }
            // When out of stock, an already visible offer badge stays and the out-of-stock label
            // stays hidden; otherwise the out-of-stock label shows. In both cases the add, edit
            // and view buttons give way to the out-of-stock button.
            if (outOfstock) {
                if (holder.txvDiscount?.visibility == View.VISIBLE) {
                    holder.txvDiscount?.viewVisible()
                    holder.txvOutOfStock?.viewGone()
                } else {
                    holder.txvDiscount?.viewGone()
                    holder.txvOutOfStock?.viewVisible()
                }
                if ((product.unitPrice?.size == 1)) {
                    showOutOfStockAndHideOther(holder)
                } else {
                    showOutOfStockAndHideOther(holder)
                }
            } else {
                // In stock with one unit restores the add or edit controls through
                // handleAddEditView; with several units only View Product is offered. The
                // out-of-stock label is hidden either way.
                if ((product.unitPrice?.size == 1)) {
                    holder.btnOutOfStock?.viewGone()
                    handleAddEditView(product, holder)
                } else {
                    holder.btnOutOfStock?.viewGone()
                    holder.lnlAddToCart?.viewGone()
                    holder.lnlEditCartItem?.viewGone()
                    holder.txvViewProduct?.viewVisible()
                }
                if (holder.txvDiscount?.visibility == View.VISIBLE) {
                    holder.txvDiscount?.viewVisible()
                    holder.txvOutOfStock?.viewGone()
                } else {
                    holder.txvDiscount?.viewGone()
                    holder.txvOutOfStock?.viewGone()
                }
            }
        }
    }


    /**
     * notifyDataSetChanged rebinds every row, now with real data instead of the shimmer.
     */
    fun stopShimmer() {
        showShimmer = false
        notifyDataSetChanged()
    }

    /**
     * Appends the item and notifies only the new last index.
     */
    fun add(r: Products) {
        productsList?.add(r)
        notifyItemInserted(productsList!!.size - 1)
    }

    /**
     * A null list is ignored; each item is inserted and notified one at a time.
     */
    fun addAll(categoryResponseList: List<Products>?) {
        if (categoryResponseList != null) {
            for (result in categoryResponseList) {
                add(result)
            }
        }
    }

    /**
     * indexOf finds the first element equal to r; when there is none it returns -1 and nothing
     * changes.
     */
    fun remove(r: Products?) {
        val position = productsList?.indexOf(r)!!
        if (position > -1) {
            productsList?.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes from the front one item at a time, notifying each removal. clearAll instead empties
     * the list in one step and refreshes everything.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        productsList.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    fun addLoadingFooter() {
        isLoadingAdded = true
        // The appended Products() is the footer that removeLoadingFooter looks for at the end of
        // the list.
        add(Products())
    }

    /**
     * Only the last item is removed, and only when its id is null; an empty list returns at once.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = productsList?.size!! - 1
        if (position < 0) return
        val result = getItem(position)
        if (productsList?.get(position)?.id == null && result != null) {
            productsList?.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): Products? {
        return productsList?.get(position)
    }

    /**
     * Reads get(0) because changeViewAcToSku calls it only for single-unit products. With an offer
     * it shows the OFFER badge plus new and struck-through old prices; without one it shows the
     * selling price and hides the old price.
     */
    fun handleOffers(bool: Boolean, holder: ProductsVH, product: Products) {
        if (bool) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.viewVisible()
            holder.txvSubCatItemPriceNew?.text =
                context?.getString(
                    R.string.nrs_amount, currency, GlobalUtils.formatNumber(
                        product.unitPrice?.get(0)?.newPrice ?: 0.0
                    )
                )
            holder.txvSubCatItemPriceOld?.text =
                context?.getString(
                    R.string.nrs_amount, currency, GlobalUtils.formatNumber(
                        product.unitPrice?.get(0)?.oldPrice ?: 0.0
                    )
                )

            holder.txvSubCatItemPriceOld?.viewVisible()
            holder.txvSubCatItemPriceNew?.viewVisible()
        } else {
            holder.txvDiscount?.viewGone()
            holder.txvSubCatItemPriceNew?.text =
                context?.getString(
                    R.string.nrs_amount, currency, GlobalUtils.formatNumber(
                        product.unitPrice?.get(0)?.sellingPrice ?: 0.0
                    )
                )
            holder.txvSubCatItemPriceOld?.viewGone()
        }
        holder.txvSubCatQuantity?.text = product.unitPrice?.get(0)?.title
    }

    /**
     * With an offer, the chosen unit supplies the prices and title. Without one, it falls back to
     * the first unit via getOrNull, so an empty list shows 0.0 and a null title.
     */
    fun showHideOffersForMultiSku(
        hasOffer: Boolean,
        holder: ProductsVH,
        unitPriceToShow: UnitPrice,
        product: Products
    ) {
        if (hasOffer) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.viewVisible()
            holder.txvSubCatItemPriceNew?.text =
                context?.getString(
                    R.string.nrs_amount, currency, GlobalUtils.formatNumber(
                        unitPriceToShow.newPrice ?: 0.0
                    )
                )
            holder.txvSubCatItemPriceOld?.text =
                context?.getString(
                    R.string.nrs_amount, currency, GlobalUtils.formatNumber(
                        unitPriceToShow.oldPrice ?: 0.0
                    )
                )

            holder.txvSubCatQuantity?.text = unitPriceToShow.title
            holder.txvSubCatItemPriceOld?.viewVisible()
            holder.txvSubCatItemPriceNew?.viewVisible()
        } else {
            holder.txvDiscount?.viewGone()
            holder.txvSubCatItemPriceNew?.text =
                context?.getString(
                    R.string.nrs_amount, currency, GlobalUtils.formatNumber(
                        product.unitPrice?.getOrNull(0)?.sellingPrice ?: 0.0
                    )
                )
            holder.txvSubCatItemPriceOld?.viewGone()
            holder.txvSubCatQuantity?.text = product.unitPrice?.getOrNull(0)?.title
        }
    }

    /**
     * The host restores the quantity after a failed cart update; for example, previousValues 2
     * stores "2" and rebinds that row.
     */
    fun setQuantityIfUpdateError(previousValues: Int, updatePosition: Int) {
        productsList[updatePosition]?.cartQuantity = "$previousValues"
        notifyItemChanged(updatePosition)
    }

    /**
     * toEnableBtn drives both the add button's enabled state and whether its icon or its progress
     * bar shows.
     */
    fun enableBtn(position: Int, toEnableBtn: Boolean) {
        productsList?.get(position)?.toEnableBtn = toEnableBtn
        notifyItemChanged(position)
    }

    /**
     * Only an exact true shows the icon; false or null shows the progress bar instead.
     */
    private fun showHideProgressBarLoading(holder: ProductsVH, product: Products) {
        if (product.toEnableBtn == true) {
            holder.imvAddToCart?.viewVisible()
            holder.prbAddToCart?.viewGone()
        } else {
            holder.imvAddToCart?.viewGone()
            holder.prbAddToCart?.viewVisible()
        }
    }

    /**
     * toEnableDeleteBtn decides on the next bind whether the minus button or the delete progress
     * bar shows.
     */
    fun enableDeleteBtn(position: Int, toEnable: Boolean) {
        productsList[position].toEnableDeleteBtn = toEnable
        notifyItemChanged(position)
    }

    /**
     * As with the add button, only an exact true shows the minus button; false or null shows the
     * delete progress bar.
     */
    fun showHideDeleteProgressLoading(holder: ProductsVH, product: Products?) {
        if (product?.toEnableDeleteBtn == true) {
            holder.imvMinus?.viewVisible()
            holder.prbDeleteFromCart?.viewGone()
        } else {
            holder.imvMinus?.viewGone()
            holder.prbDeleteFromCart?.viewVisible()
        }
    }


    /**
     * Stock comes from the caller and is the first unit's stock, and alwaysAvailable is also read
     * from the first unit. For example, cart "3" with stock 5 and a plus tap gives 4, stores "4"
     * and calls onCartUpdate with 4 and 3.
     */
    private fun updateOrShowStock(
        clickedProductStock: Int?,
        enteredQty: Int,
        cartQntyFromApi: String?,
        holder: ProductsVH,
        position: Int
    ) {
        var enteredqty = enteredQty
        // A null stock or an always-available unit sets no limit. Over stock, the quantity is
        // clamped and a toast is shown. Example: stock 5 with 7 entered stores "5" and reports 5.
        if (clickedProductStock == null || clickedProductStock >= enteredQty ||
            productsList[position].unitPrice?.getOrNull(0)?.alwaysAvailable == true) {
            productsList!![position].cartQuantity = "$enteredQty"
        } else {
            showStockErrorToast(clickedProductStock ?: 0)
            productsList!![position].cartQuantity = "${clickedProductStock}"
            enteredqty = clickedProductStock ?: 0
        }

        // cartQntyFromApi was read before cartQuantity was overwritten, so the host receives both
        // the new and the previous quantity.
        updateCartListener.onCartUpdate(holder.adapterPosition, enteredqty,
            cartQntyFromApi?.toInt() ?: 0)

        // Rebinding the row shows the stored, possibly clamped, quantity in the field.
        notifyItemChanged(holder.adapterPosition)
    }

    /**
     * The mode string is matched against the plus, minus and keyboard resources. Only products
     * with exactly one unit price are updated; for multi-unit products every mode does nothing.
     */
    private fun isInStock(position: Int, plusMinusKbd: String, holder: ProductsVH) {
        val productResponseGet = productsList!![position]
        // The model's quantity before this change, with an empty value treated as "0"; it becomes
        // the previous quantity passed to onCartUpdate.
        val cartQntyFromApi = if (productResponseGet!!.cartQuantity == "") "0" else productResponseGet?.cartQuantity
        val whatHappens = holder.txvCartQuantity?.text.toString()
        val enteredQty = if (whatHappens == "") "0" else whatHappens

        if(plusMinusKbd == context?.getString(R.string.plus)) {
            val productStock = productResponseGet.unitPrice?.size
            if (productStock == 1) {
                val clickedProductStock = productResponseGet.unitPrice?.get(0)?.stock
                val totQty = Integer.parseInt(enteredQty) + 1
                val tot = Integer.parseInt(enteredQty)

                // Increments past 999 are ignored, so 999 stays 999.
                if (totQty <= 999 ) {
                    updateOrShowStock(
                        clickedProductStock,
                        totQty,
                        cartQntyFromApi,
                        holder,
                        position
                    )
                }
            }
        }
        else if (plusMinusKbd == context?.getString(R.string.minus)) {
            val tot = Integer.parseInt(enteredQty)

            // There is no lower bound here, but the minus click routes only quantities of 2 or
            // more to this branch.
            val totQty = Integer.parseInt(enteredQty) - 1
            val productStock = productResponseGet.unitPrice?.size
            if (productStock == 1) {
                val clickedProductStock = productResponseGet.unitPrice?.get(0)?.stock

                updateOrShowStock(
                    clickedProductStock,
                    totQty,
                    cartQntyFromApi,
                    holder,
                    position
                )
            }
        }
        else if (plusMinusKbd == context?.getString(R.string.keyboard)) {
            holder?.txvCartQuantity?.setCursorVisible(false)

            val enteredQty = holder.txvCartQuantity?.text.toString()
            val cartQntyFromApi = if (productResponseGet!!.cartQuantity  == "") "0" else productResponseGet?.cartQuantity

            // Unlike plus and minus, an empty field counts as 1 here, so clearing the field and
            // pressing done requests quantity 1.
            val kbdQty = if (enteredQty == "") "1" else enteredQty
            val kbdQtyConvertedToInt = Integer.parseInt(kbdQty)

            val productStock = productResponseGet?.unitPrice?.size
            if (productStock == 1) {
                val clickedProductStock = productResponseGet?.unitPrice?.get(0)?.stock
                updateOrShowStock(
                    clickedProductStock,
                    kbdQtyConvertedToInt,
                    cartQntyFromApi,
                    holder,
                    position
                )
            }
        }
    }

    /**
     * Leaves the out-of-stock button as the row's only action control.
     */
    private fun showOutOfStockAndHideOther(holder: ProductsVH) {
        holder.btnOutOfStock?.viewVisible()
        holder.lnlAddToCart?.viewGone()
        holder.lnlEditCartItem?.viewGone()
        holder.txvViewProduct?.viewGone()
    }

    /**
     * The message is formatted from R.string.stock_error_msg with the stock as text.
     */
    private fun showStockErrorToast(clickedProductStock: Int?) {
        Toast.makeText(
            context,
            context?.getString(R.string.stock_error_msg, clickedProductStock.toString()), Toast.LENGTH_SHORT
        ).show()
    }
}
