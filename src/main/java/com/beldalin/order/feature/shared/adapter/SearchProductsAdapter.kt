/*
 * Binds a mutable list of Products into RecyclerView rows that show the name, the first unit's
 * label and prices, an image, and either an add button or a quantity editor with plus and minus
 * controls. onBindViewHolder drives each row: it attaches a one-time leading-zero watcher, picks
 * the alternating background, fills prices and visibility from the product's unit prices and
 * stock, then wires the click handlers. Cart actions are handed to the injected listeners. Callers
 * report results back through enableBtn, enableDeleteBtn and setQuantityIfUpdateError, and each of
 * these rewrites the list entry and rebinds the row. The same list also serves paging, where an
 * empty Products entry acts as a loading footer.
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
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnAddToCartClickListener
import com.beldalin.order.feature.shared.listener.OnCartProductDeleteListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.feature.shared.viewholder.ProductsVH
import com.beldalin.order.utils.extensions.toPxFromDp
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewInVisible
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.squareup.picasso.Picasso
import java.util.Collections
import java.util.WeakHashMap

/**
 * The adapter keeps the caller's list reference and mutates it in place, so list contents and row
 * positions must change only through the methods below, which also send the matching notify calls.
 */
class SearchProductsAdapter(var context: Context,
                            var searchProductList: MutableList<Products>,
                            var addToCartListener: OnAddToCartClickListener,
                            var updateCartListener: OnCartUpdateListener,
                            var deleteCartListener: OnCartProductDeleteListener,
                            var listener: OnItemClick) : RecyclerView.Adapter<ProductsVH>() {


    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter, clear and clearAll.
     */
    private var isLoadingAdded: Boolean = false

    // Holders whose quantity field already has the leading-zero watcher attached.
    private val watchedHolders: MutableSet<ProductsVH> =
        Collections.newSetFromMap(WeakHashMap<ProductsVH, Boolean>())

    /**
     * Currency label put before every formatted price, either through the nrs_amount format or by
     * plain concatenation with a space; it can be reassigned before rows bind.
     */
    var currency: String? = "NRs"

    /**
     * Every row, including the loading footer, is inflated from the same layout; viewType is not
     * consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ProductsVH {
        val view: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.adapter_subcategory_item, parent, false)
        return ProductsVH(view)
    }

    override fun getItemCount(): Int {
        return searchProductList.size
    }

    /**
     * setMarginAcToDesign also calls hideSkeletonLoading, so the skeleton styling is cleared
     * before the product fields are written, and cleared again afterwards.
     */
    override fun onBindViewHolder(holder: ProductsVH, position: Int) {
        val products: Products = searchProductList[position]
        initTextChangeListener(holder)
        setMarginAcToDesign(holder, position)
        setProdcts(products, holder, position)
        hideSkeletonLoading(holder)

    }

    private fun setProdcts(product: Products, holder: ProductsVH, position: Int) {
        // Only an explicit true enables the add button; false or null disables it and shows the
        // spinner in place of the cart icon.
        holder.lnlAddToCart?.isEnabled = (product.toEnableBtn == true)
        if (product.toEnableBtn == true) {
            holder.imvAddToCart?.viewVisible()
            holder.prbAddToCart?.viewGone()
        } else {
            holder.imvAddToCart?.viewGone()
            holder.prbAddToCart?.viewVisible()
        }
        showHideDeleteProgressLoading(holder, product)
        holder.txvSubCatItemName?.text = product.title
        // getOrNull keeps an empty or missing unit list from throwing; the label is then null and
        // missing prices are formatted as 0.0.
        holder.txvSubCatQuantity?.text = product.unitPrice?.getOrNull(0)?.title
        holder.txvSubCatItemPriceNew?.text = context.getString(
            R.string.nrs_amount, currency,
            GlobalUtils.formatNumber(product.unitPrice?.getOrNull(0)?.newPrice ?: 0.0)
        )
        holder.txvSubCatItemPriceOld?.text = context.getString(
            R.string.nrs_amount, currency,
            GlobalUtils.formatNumber(product.unitPrice?.getOrNull(0)?.oldPrice ?: 0.0)
        )
        // OR-ing the flag leaves it unchanged when a recycled holder already has strike-through
        // set.
        holder.txvSubCatItemPriceOld?.apply {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // Order matters: changeViewAcToSku overwrites the label and prices set above when offers
        // apply, and its stock check can override the visibility chosen by handleAddEditView.
        setProductImage(holder, product)
        handleAddEditView(product, holder)
        changeViewAcToSku(holder, product)

        // These handlers read adapterPosition at click time, so they follow later insertions and
        // removals; the plus and minus handlers index the list with the position captured at bind
        // time.
        holder.txvSubCatItemName?.setOnClickListener {
            listener.onItemClick(holder.adapterPosition)
        }
        holder.imvSubCatItemImage?.setOnClickListener {
            listener.onItemClick(holder.adapterPosition)
        }

        holder.txvViewProduct?.setOnClickListener {
            listener.onItemClick(holder.adapterPosition)
        }
        holder.lnlAddToCart?.setOnClickListener {
            addToCartListener.onAddToCartClick(holder.adapterPosition)
        }


        // Passes the literal "plus", which isInStock compares with the R.string.plus resource
        // text.
        holder.imvPlus?.setOnClickListener {
            isInStock(position, "plus", holder)

        }

        // Empty text counts as 0. At 0 the row is only rebound. At 1 the delete listener gets the
        // product id, or 0 when it is null. Above 1 the value is decremented through isInStock, so
        // text "3" requests 2. Text that is not an integer throws NumberFormatException here.
        holder.imvMinus?.setOnClickListener {
            val cartQntyStr: String = holder.txvCartQuantity?.text.toString().ifEmpty { "0" }
            val cartQnty = Integer.parseInt(cartQntyStr)
            val cartQntyAsInt = cartQntyStr.toInt()
            if (cartQntyAsInt == 0) {
                searchProductList[position].cartQuantity = 0.toString()
                notifyItemChanged(position)
            } else if (cartQntyAsInt == 1) {
                searchProductList[position].cartQuantity = 1.toString()

                deleteCartListener.onCartProductDelete(holder.adapterPosition, product.id ?: 0)
                notifyItemChanged(position)
            } else {
                isInStock(position, "minus", holder)

            }
        }

        // Registered after handleAddEditView has written the quantity text, because that text
        // becomes the previous quantity.
        initCartQntyListener(holder, position, product)
    }

    /**
     * Falls back to the product icon when there are no images, otherwise loads the first image's
     * imageName; the placeholder shows until loading finishes.
     */
    private fun setProductImage(holder: ProductsVH, product: Products) {

        if (product.images.isNullOrEmpty())
            Picasso.get()
                .load(product.icon)
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.imvSubCatItemImage)
        else
            Picasso.get()
                .load(product.images?.get(0)?.imageName)
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.imvSubCatItemImage)
        // Clips the image to its view outline so it follows the view's background shape.
        holder.imvSubCatItemImage?.clipToOutline = true

    }

    /**
     * An empty cartQuantity means not in the cart, so the add button is shown. Any other value,
     * including null, shows the quantity editor. Both branches hide the out-of-stock button and
     * the view-product link, which later steps may show again.
     */
    private fun handleAddEditView(product: Products, holder: ProductsVH) {
        if (product.cartQuantity == "") {
            holder.lnlEditCartItem?.viewGone()
            holder.lnlAddToCart?.viewVisible()
            holder.btnOutOfStock?.viewGone()
            holder.txvViewProduct?.viewGone()
        } else {
            holder.txvCartQuantity?.setText(product.cartQuantity)
            holder.lnlEditCartItem?.viewVisible()
            holder.lnlAddToCart?.viewGone()
            holder.btnOutOfStock?.viewGone()
            holder.txvViewProduct?.viewGone()
        }
        holder.txvCartQuantity?.text.toString().apply {
            if (this != "")
                setDeleteOrMinus(holder, Integer.parseInt(this))
        }
    }

    /**
     * A quantity above 1 shows a green minus icon. A quantity of 1, 0, below 0 or null shows the
     * grey delete icon, which matches the minus handler deleting at 1.
     */
    private fun setDeleteOrMinus(holder: ProductsVH, quantity: Int?) {
        if (quantity != null && quantity > 1) {
            holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinus?.backgroundTintList = ContextCompat.getColorStateList(
                context, R.color.colorGreenAddToCart
            )
        } else {
            holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinus?.backgroundTintList = ContextCompat.getColorStateList(
                context, R.color.cart_delete_grey
            )
        }
    }


    private fun initCartQntyListener(holder: ProductsVH, position: Int, product: Products) {

        // Captured when the row binds, so the Done handler reports the quantity shown before
        // editing, with "1" when the field was empty.
        val prevQuantity = Integer.parseInt(
            holder.txvCartQuantity?.text.toString().ifEmpty {
                "1"
            }
        )
        holder.txvCartQuantity?.setOnClickListener {
            holder.txvCartQuantity?.isCursorVisible = true
        }
        // On Done, empty text becomes 1. The value is stored in the list and sent with the
        // previous quantity, and the row is rebound.
        holder.txvCartQuantity?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                holder.txvCartQuantity?.isCursorVisible = false

                val cartQntyStr: String = holder.txvCartQuantity?.text.toString().ifEmpty { "1" }
                val cartQnty = Integer.parseInt(cartQntyStr)
                searchProductList[position].cartQuantity = cartQnty.toString()
                updateCartListener.onCartUpdate(holder.adapterPosition, cartQnty, prevQuantity)
                notifyItemChanged(holder.adapterPosition)
            }

            // Returning false lets the view's default Done handling also run.
            false
        }
    }

    /**
     * Stops the shimmer, drops placeholder backgrounds from the text fields, and restores the add
     * button's background and its labels.
     */
    private fun hideSkeletonLoading(holder: ProductsVH) {
        val colorStates = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_enabled)),
            context.resources?.getColor(R.color.colorYellow)?.let { intArrayOf(it) })
        holder.sflSubCategoryItem?.stopShimmer()
        holder.sflSubCategoryItem?.setShimmer(null)
        holder.txvSubCatItemName?.background = null
        holder.txvSubCatQuantity?.background = null
        holder.txvSubCatItemPriceNew?.background = null
        holder.txvSubCatItemPriceOld?.background = null
        holder.lnlAddToCart?.background =
            context.resources?.getDrawable(R.drawable.btn_add_to_cart_bg)
        holder.txvAddToCart?.text = context.getString(R.string.add)
        holder.txvViewProduct?.text = context.getString(R.string.view_product)

    }

    /**
     * Exactly one unit shows the cart controls and applies that unit's offer. Any other count,
     * including null or empty, searches for the first offered unit and shows the view-product
     * link. For example, units [no offer, offer, offer] show the second one.
     */
    private fun changeViewAcToSku(holder: ProductsVH, product: Products) {
        if (product.unitPrice?.size == 1) {
            holder.rllCartView?.viewVisible()
            holder.txvViewProduct?.viewGone()
            if (product.unitPrice?.get(0)?.hasOffer == true)
                handleOffersForSingleSku(true, holder, product)
            else handleOffersForSingleSku(false, holder, product)
        } else {

            // A blank UnitPrice remains when no unit has an offer; hasOffer stays false, so its
            // empty fields are never displayed.
            var skuWithOffer = UnitPrice()
            var hasOffer: Boolean = false
            if (!product.unitPrice.isNullOrEmpty())
                for (i in product.unitPrice!!.indices) {
                    if (product.unitPrice!![i].hasOffer == true) {
                        skuWithOffer = product.unitPrice!![i]
                        hasOffer = true
                        break
                    }
                }
            handleOfferForMultiSKu(skuWithOffer, holder, hasOffer, product)
            holder.rllCartView?.viewVisible()
            holder.txvViewProduct?.viewVisible()
        }
        holder.txvSubCatItemPriceOld?.apply {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Runs last because it can replace the cart controls chosen above.
        checkIfProductOutOfStock(product, holder)

    }

    /**
     * With an offer, shows the OFFER badge and the offered unit's label with its old and new
     * prices. Without one, shows the first unit's label and sellingPrice and hides the old price
     * entirely.
     */
    private fun handleOfferForMultiSKu(
        skuWithOffer: UnitPrice,
        holder: ProductsVH, hasOffer: Boolean, product: Products
    ) {
        if (hasOffer) {
            holder.txvDiscount?.text = context.getString(R.string.offer_caps)
            holder.txvDiscount?.viewVisible()
            holder.txvSubCatQuantity?.text = skuWithOffer.title
            holder.txvSubCatItemPriceOld?.text = currency +
                    " " + GlobalUtils.formatNumber(skuWithOffer.oldPrice ?: 0.0)
            holder.txvSubCatItemPriceNew?.text = currency +
                    " " + GlobalUtils.formatNumber(skuWithOffer.newPrice ?: 0.0)

            holder.txvSubCatItemPriceOld?.viewVisible()


        } else {
            holder.txvDiscount?.viewGone()
            holder.txvSubCatQuantity?.text = product.unitPrice?.getOrNull(0)?.title
            holder.txvSubCatItemPriceOld?.viewGone()
            holder.txvSubCatItemPriceNew?.text = currency +
                    " " + GlobalUtils.formatNumber(product.unitPrice?.getOrNull(0)?.sellingPrice ?: 0.0)

        }

    }

    private fun checkIfProductOutOfStock(searchProduct: Products, holder: ProductsVH) {

        // Without any SKU there is nothing to decide
        if (searchProduct.unitPrice.isNullOrEmpty()) return

        // Starts as out of stock and flips on the first unit that is in stock. For example, stocks
        // [0, 0] without alwaysAvailable are out of stock, while [0, null] is in stock.
        var isOutOfStock = true

        for (i in searchProduct.unitPrice!!.indices) {
            // A product counts as in stock if any SKU has a stock other than 0 or is always
            // available; a null stock counts as in stock here.
            if (searchProduct.unitPrice!![i].stock == 0 && searchProduct.unitPrice!![i].alwaysAvailable != true) continue
            else {
                isOutOfStock = false
                break
            }
        }
        if (isOutOfStock) {
            // The offer badge was set just before this call, so an offered product keeps its badge
            // and the out-of-stock label is shown only when no badge is visible.
            if (holder.txvDiscount?.visibility == View.VISIBLE) {
                holder.txvDiscount?.viewVisible()
                holder.txvOutOfStock?.viewGone()
            } else {
                holder.txvDiscount?.viewGone()
                holder.txvOutOfStock?.viewVisible()
            }
            if (searchProduct.unitPrice?.size == 1) {
                showOutOfStockAndHideOther(holder)

            } else showOutOfStockAndHideOther(holder)


        } else {
            // A single in-stock unit restores the add or edit controls; several units leave only
            // the view-product link.
            if (searchProduct.unitPrice?.size == 1) {
                holder.btnOutOfStock?.viewGone()
                handleAddEditView(searchProduct, holder)
            } else {
                holder.btnOutOfStock?.viewGone()
                holder.lnlAddToCart?.viewGone()
                holder.lnlEditCartItem?.viewGone()
                holder.txvViewProduct?.viewVisible()
            }

            // In stock, the out-of-stock label is hidden whether or not the badge is shown.
            if (holder.txvDiscount?.visibility == View.VISIBLE) {
                holder.txvDiscount?.viewVisible()
                holder.txvOutOfStock?.viewGone()
            } else {
                holder.txvDiscount?.viewGone()
                holder.txvOutOfStock?.viewGone()
            }
        }

    }

    /**
     * The out-of-stock button replaces both the add button and the quantity editor.
     */
    private fun showOutOfStockAndHideOther(holder: ProductsVH) {
        holder.btnOutOfStock?.viewVisible()
        holder.lnlAddToCart?.viewGone()
        holder.lnlEditCartItem?.viewGone()
    }

    /**
     * Reads unitPrice with get(0), so the product needs at least one unit; the shown caller passes
     * only single-unit products. Without an offer, the old price uses viewInVisible where the
     * multi-unit path uses viewGone.
     */
    fun handleOffersForSingleSku(bool: Boolean, holder: ProductsVH, product: Products?) {

        if (bool) {
            holder.txvDiscount?.text = context.getString(R.string.offer_caps)

            holder.txvDiscount?.viewVisible()
            holder.txvSubCatItemPriceOld?.viewVisible()
            holder.txvSubCatQuantity?.text = product?.unitPrice?.get(0)?.title

            holder.txvSubCatItemPriceNew?.text = context.getString(
                R.string.nrs_amount, currency,
                GlobalUtils.formatNumber(
                    product?.unitPrice?.get(0)?.newPrice ?: 0.0
                )
            )
            holder.txvSubCatItemPriceOld?.text = context.getString(
                R.string.nrs_amount, currency,
                GlobalUtils.formatNumber(
                    product?.unitPrice?.get(0)?.oldPrice ?: 0.0
                )
            )

        } else {
            holder.txvDiscount?.viewGone()
            holder.txvSubCatItemPriceNew?.text = context.getString(
                R.string.nrs_amount, currency,
                GlobalUtils.formatNumber(
                    product?.unitPrice?.get(0)?.sellingPrice ?: 0.0
                )
            )
            holder.txvSubCatItemPriceOld?.viewInVisible()

        }
    }

    private fun setMarginAcToDesign(holder: ProductsVH, position: Int) {
        // Even positions get offer_bg_even and odd ones offer_bg_odd; position 3 gives 3 % 2 = 1,
        // so it uses the odd background.
        when (position % 2) {
            0 ->
                holder.rllGridListView?.background =
                    context.getDrawable(R.drawable.offer_bg_even)
            else ->
                holder.rllGridListView?.background =
                    context.getDrawable(R.drawable.offer_bg_odd)
        }

        hideSkeletonLoading(holder)
    }

    /**
     * Builds full-width layout params with a bottom margin of 2dp and a left margin of 2dp on odd
     * positions only.
     */
    private fun setUpView(holder: ProductsVH, position: Int) {

        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Position 4 gives a left margin of 0, and position 5 gives 2dp converted to pixels.
        val l = if (position % 2 == 0) 0 else 2.toPxFromDp(context)
        params.setMargins(l, 0, 0, 2.toPxFromDp(context))
        holder.rllGridListView?.layoutParams = params
    }


    // Replaces zeros with ones when the entered quantity starts with zero
    private fun initTextChangeListener(holder: ProductsVH) {
        // add returns false for a holder already in the set, so a rebound holder never gets a
        // second watcher; weak keys let discarded holders be collected.
        if (!watchedHolders.add(holder)) return
        // Guards against re-entry: setText inside afterTextChanged fires afterTextChanged again,
        // and the flag keeps that nested call from rewriting the text.
        var changing: Boolean = false

        holder.txvCartQuantity?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (!changing) {
                    // Only the first zero is replaced, so "05" becomes "15" and "005" becomes
                    // "105".
                    if (holder.txvCartQuantity?.text.toString().startsWith("0")) {
                        changing = true
                        holder.txvCartQuantity?.setText(
                            holder.txvCartQuantity?.text.toString().replaceFirst("0", "1")
                        )
                        // Swapping one character for another keeps the length, so s.length still
                        // marks the end of the new text.
                        holder.txvCartQuantity?.setSelection(s.length)
                    }

                }

                // Reset on every call, so the next edit made by the user is checked again.
                changing = false
            }
        })
    }

    /**
     * Restores the stored quantity after the caller reports a failed cart update, and rebinds the
     * row to show it.
     */
    fun setQuantityIfUpdateError(previousValues: Int, updatePosition: Int) {
        searchProductList[updatePosition].cartQuantity = previousValues.toString()
        notifyItemChanged(updatePosition)
    }

    /**
     * False makes the row show the spinner in place of the add icon until a later call passes
     * true.
     */
    fun enableBtn(position: Int, toEnable: Boolean) {
        searchProductList[position].toEnableBtn = toEnable
        notifyItemChanged(position)
    }

    /**
     * False hides the minus control behind the delete spinner until a later call passes true.
     */
    fun enableDeleteBtn(position: Int, toEnable: Boolean) {
        searchProductList[position].toEnableDeleteBtn = toEnable
        notifyItemChanged(position)
    }

    fun add(r: Products) {
        searchProductList.add(r)

        // The new item is last, so its index is size - 1 after the add.
        notifyItemInserted(searchProductList.size - 1)
    }

    /**
     * A null list adds nothing; each item gets its own insert notice.
     */
    fun addAll(categoryResponseList: List<Products>?) {
        categoryResponseList?.forEach {
            add(it)
        }
    }

    /**
     * indexOf uses equals, so the first equal item is removed; a missing item changes nothing.
     */
    fun remove(r: Products?) {
        if (r != null) {
            val position: Int = searchProductList.indexOf(r)
            if (position > -1) {
                searchProductList.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    /**
     * Removes items from the front one at a time with a removal notice for each, unlike clearAll,
     * which sends a single full refresh.
     */
    fun clear() {
        isLoadingAdded = false

        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        searchProductList.clear()
        notifyDataSetChanged()
    }

    /**
     * Counts every list entry, so a list holding only the loading footer is not empty.
     */
    val isEmpty: Boolean
        get() = itemCount == 0

    /**
     * The footer is a blank Products entry that binds like any other row.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(Products())
    }

    /**
     * Removes the last item, whatever it is, so call it only while the footer is last; on an empty
     * list getItem(-1) throws.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position: Int = searchProductList.size - 1
        val result: Products? = getItem(position)

        if (result != null) {
            searchProductList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Returns the list element directly, so an index out of range throws rather than returning
     * null.
     */
    fun getItem(position: Int): Products? {
        return searchProductList[position]
    }

    fun showHideDeleteProgressLoading(holder: ProductsVH, product: Products?) {
        // Only an explicit true shows the minus control; false or null shows the delete spinner.
        if (product?.toEnableDeleteBtn == true) {
            holder.imvMinus?.viewVisible()
            holder.prbDeleteFromCart?.viewGone()
        } else {
            holder.imvMinus?.viewGone()
            holder.prbDeleteFromCart?.viewVisible()
        }
    }

    private fun updateOrShowStock(
        clickedProductStock: Int?,
        quantity: Int,
        cartQntyFromApi: String?,
        holder: ProductsVH, position: Int
    ) {
        var quantity1 = quantity

        // A null stock or an always-available unit sets no limit. For example, with stock 5 and 6
        // requested, a toast shows, the row stores 5, and 5 is sent as the new quantity.
        if (clickedProductStock == null || clickedProductStock >= quantity1 ||
            searchProductList[position].unitPrice?.getOrNull(0)?.alwaysAvailable == true) {
            // Within stock, the requested quantity is stored as given.
            searchProductList[position].cartQuantity = quantity.toString()


        } else {
            showStockErrorToast(clickedProductStock ?: 0)
            searchProductList[position].cartQuantity = clickedProductStock.toString()
            quantity1 = clickedProductStock ?: 0
        }
        // The previous quantity is the stored cart value, or 0 when it is null; the row rebinds
        // from the stored quantity.
        updateCartListener.onCartUpdate(
            holder.adapterPosition,
            quantity1,
            cartQntyFromApi?.let { Integer.parseInt(it) } ?: 0
        )
        notifyItemChanged(holder.adapterPosition)
    }

    /**
     * Only products with exactly one unit are updated; for others, these actions do nothing. An
     * empty stored quantity is sent as previous quantity 0.
     */
    private fun isInStock(position: Int, isPlusMinus: String, holder: ProductsVH) {
        val products = searchProductList[position]
        var cartQntyFromApi = products.cartQuantity
        cartQntyFromApi = if (products.cartQuantity == "") "0" else cartQntyFromApi
        if (isPlusMinus == context.getString(R.string.plus)) {
            if (products.unitPrice?.size == 1) {
                var stock: Int? = products.unitPrice?.get(0)?.stock
                val cartQntyStr: String = holder.txvCartQuantity?.text.toString().ifEmpty {
                    "0"
                }
                val cartQnty = Integer.parseInt(cartQntyStr)
                val quantity = cartQntyStr.toInt() + 1
                // The plus button caps the quantity at 999: typed 998 becomes 999 and is sent, but
                // typed 999 would become 1000, so nothing happens.
                if (quantity <= 999) {
                    updateOrShowStock(stock, quantity, cartQntyFromApi, holder, position)
                }
            }
        } else if (isPlusMinus == context.getString(R.string.minus)) {
            // Minus subtracts one from the shown text, so with stock 1 and text "3", quantity 2 is
            // over stock and is clamped to 1 with a toast.
            val cartQntyStr: String = holder.txvCartQuantity?.text.toString().ifEmpty { "0" }
            val cartQnty = Integer.parseInt(cartQntyStr)
            val quantity = cartQntyStr.toInt() - 1
            if (products.unitPrice?.size == 1) {
                updateOrShowStock(products.unitPrice?.get(0)?.stock, quantity, cartQntyFromApi, holder, position)
            }

        } else if (isPlusMinus == context.getString(R.string.keyboard)) {
            holder.txvCartQuantity?.isCursorVisible = false

            // A keyboard entry sends the typed value unchanged, with 1 when the field is empty.
            val cartQntyStr: String = holder.txvCartQuantity?.text.toString().ifEmpty { "1" }
            val cartQnty = Integer.parseInt(cartQntyStr)
            val currentQuantity = cartQntyStr.toInt()
            if (products.unitPrice?.size == 1) {
                updateOrShowStock(products.unitPrice?.get(0)?.stock, currentQuantity, cartQntyFromApi, holder, position)
            }

        }
    }

    /**
     * Shows the available stock in a short toast when a requested quantity is over it.
     */
    private fun showStockErrorToast(stock: Int) {
        Toast.makeText(
            context,
            context.getString(R.string.stock_error_msg, stock.toString()),
            Toast.LENGTH_SHORT
        )
            .show()
    }
}
