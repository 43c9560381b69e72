/*
 * Binds a mutable list of products to a RecyclerView. Each entry shows as a product card, or as a
 * pagination footer when its type is "loading". Binding a card picks the single-sku or multi-sku
 * display, the prices and offers, the stock state and the cart controls. It also wires click and
 * keyboard listeners, which send quantity changes through isInStock and updateOrShowStock to the
 * cart listeners. Rows are redrawn by writing cartQuantity, toEnableBtn or toEnableDeleteBtn on
 * the list entry and calling notifyItemChanged, so the entries are the state shared between
 * callbacks and binding. When from is "home", the cart and view-product controls are hidden and
 * detail clicks go to homeListener instead of listener.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnAddToCartClickListener
import com.beldalin.order.feature.shared.listener.OnCartProductDeleteListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnHomeProductClicked
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.feature.shared.viewholder.GridPaginationVH
import com.beldalin.order.feature.shared.viewholder.ProductsVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.ImageUtils

import io.reactivex.disposables.CompositeDisposable

/**
 * The list passed in is stored as is and changed in place. add, addAll, remove, clear, clearAll
 * and the loading-footer methods each send their own notify call, so any other change to
 * productsList needs a matching notify from the caller.
 */
class ProductsAdapter(
    var context: Context?,
    var productsList: MutableList<Products>,
    var addToCartListener: OnAddToCartClickListener? = null,
    var updateCartListener: OnCartUpdateListener? = null,
    var deleteCartListener: OnCartProductDeleteListener? = null,
    var listener: OnItemClick? = null,
    var from: String? = null,
    var homeListener: OnHomeProductClicked? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created in onAttachedToRecyclerView and disposed in onDetachedFromRecyclerView, so it is
     * null until the adapter is first attached.
     */
    private var compositeDisposable: CompositeDisposable? = null
    private var isLoadingAdded = false
    /**
     * While true, binding a product card only starts its shimmer and skips all content;
     * stopShimmer sets it false and rebinds every row.
     */
    var showShimmer = false
    /**
     * Passed as the currency argument of R.string.nrs_amount for every price this adapter formats.
     */
    var currency: String? = "NRs"
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A fresh instance on each attach replaces one disposed by an earlier detach.
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder?
        when (viewType) {
            // loadingSection is the pagination footer view type
            CategoryConstants.loadingSection -> {
                val v1 =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_grid_pagination, parent, false)
                viewHolder = GridPaginationVH(v1)
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                val view =
                    inflater.inflate(R.layout.adapter_subcategory_item, parent, false)
                val productsVH = ProductsVH(view)
                // The text watcher is added once, when the holder is created, not on each bind, so
                // a recycled holder never collects extra watchers.
                initTextChangeListener(productsVH)
                viewHolder = productsVH
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int = productsList.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows need no binding; their layout is static.
        when (getItemViewType(position)) {
            CategoryConstants.loadingSection -> {
            }
            else -> {
                val products = productsList[position]
                // White is applied first; setUpView later swaps in the alternating drawable, but
                // only for products that have at least one unit price.
                val color = context?.getColor(R.color.white)
                if (color != null) {
                    (holder as ProductsVH).rllGridListView?.setBackgroundColor(
                        color
                    )
                }
                // The cast holds because onCreateViewHolder inflates ProductsVH for every view
                // type other than loadingSection.
                setProdcts(products, holder as ProductsVH, position)
            }
        }
    }

    /**
     * Rows whose type is "loading" are the pagination footer (loadingSection). Every other row is
     * a product row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (productsList[position].type) {
            "loading" -> return CategoryConstants.loadingSection
            else -> CategoryConstants.productsSection
        }
    }

    private fun setProdcts(
        product: Products,
        holder: ProductsVH,
        position: Int
    ) {
        holder.apply {
            // In shimmer mode a recycled holder keeps its earlier content underneath; the real
            // content is bound only once showShimmer is false.
            if (showShimmer) {
                sflSubCategoryItem?.startShimmer()
            } else {
                hideSkeletonLoading(holder)
                setProductsInView(this, product, position)
            }
        }
    }

    /**
     * Called on every bind; setOnClickListener and setOnEditorActionListener replace whatever an
     * earlier bind of this holder set.
     */
    private fun ProductsAdapter.initCartQntyListener(
        holder: ProductsVH,
        productsList: List<Products>,
        position: Int,
        product: Products
    ) {
        holder.apply {
            // Tapping the field shows the cursor; the keyboard branch of isInStock hides it again
            // after DONE.
            txvCartQuantity?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (holder != null) {
                        txvCartQuantity?.setCursorVisible(true)
                    }
                }
            })
            txvCartQuantity?.setOnEditorActionListener { view, actionId, event ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        // The position is read when the event fires, not taken from bind time,
                        // because rows can shift after binding.
                        val currentPosition = holder.adapterPosition
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            isInStock(currentPosition, "keyboard", holder)
                        }
                        // Returning false lets the TextView also run its own default action for
                        // DONE.
                        false
                    }
                    else -> false
                }
            }
        }
    }

    private fun initTextChangeListener(holder: ProductsVH) {
        var changing = false
        holder.txvCartQuantity?.addTextChangedListener(object : TextWatcher {
            // The changing flag stops the setText below from re-entering this handler.
            // replaceFirst swaps the leading "0", so "0" becomes "1" and "05" becomes "15".
            override fun afterTextChanged(s: Editable) {
                if (!changing) {
                    if (holder.txvCartQuantity?.text.toString().startsWith("0")) {
                        changing = true
                        holder.txvCartQuantity?.setText(
                            holder.txvCartQuantity?.text.toString().replaceFirst("0", "1")
                        )
                        holder.txvCartQuantity?.setSelection(s.length)
                    }
                }
                // Reset on every call: the nested call made by setText skips the check and resets
                // it, then the outer call resets it again.
                changing = false
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Everything after the title and image runs only when the product has at least one unit price.
     */
    private fun setProductsInView(
        holder: ProductsVH,
        product: Products,
        position: Int
    ) {
        holder.apply {
            txvSubCatItemName?.text = product.title
            setImages(this, product)
            if (!product.unitPrice.isNullOrEmpty()) {
                txvSubCatQuantity?.text = product.unitPrice?.get(0)?.title

                // When toEnableBtn is not true (false or null), the add button is disabled and a
                // progress bar replaces its icon; enableBtn changes the flag and rebinds.
                lnlAddToCart?.isEnabled = product.toEnableBtn == true

                if (product.toEnableBtn == true) {
                    imvAddToCart?.viewVisible()
                    prbAddToCart?.viewGone()
                } else {
                    imvAddToCart?.viewGone()
                    prbAddToCart?.viewVisible()
                }

                // Order matters: changeViewAcToSku runs after handleAddEditView and may hide the
                // cart controls again through checkIfProductOutOfStock. The listeners are attached
                // after that, onto the final views.
                showHideDeleteProgressLoading(this, product)
                handleAddEditView(product, this)
                changeViewAcToSku(this, product)
                setUpView(this, position)
                initImvPlus(this, position, product)
                initImvMinus(this, position, product)
                initLnlAddToCart(this, position)
                initRllGridListView(this, position)
                initCartQntyListener(this, productsList, position, product)
                initViewProductListener(this, position)
            }
        }
    }

    /**
     * The click listener is attached only if txvViewProduct is visible at this point, which
     * changeViewAcToSku decided just before.
     */
    private fun ProductsAdapter.initViewProductListener(holder: ProductsVH, position: Int) {
        holder.apply {
            if (txvViewProduct?.visibility == View.VISIBLE) {
                txvViewProduct?.setOnClickListener {
                    showProductDetail(position, this@apply)
                }
            }
        }
    }

    private fun setImages(
        holder: ProductsVH,
        product: Products
    ) {
        if (!product.images.isNullOrEmpty()) {
            ImageUtils.loadThumbnailImage(
                context,
                product,
                holder.imvSubCatItemImage
            )
        } else {
            ImageUtils.loadThumbnailImage(
                context,
                product,
                holder.imvSubCatItemImage
            )
        }
        // Clips the image to the outline of its view, so a shaped background also shapes the
        // image.
        holder.imvSubCatItemImage?.clipToOutline = true
    }

    /**
     * An empty cartQuantity means the product is not in the cart, so the add button shows. Any
     * other value is copied into the quantity field and the edit controls show. In home mode every
     * cart control is hidden instead.
     */
    private fun handleAddEditView(
        product: Products,
        holder: ProductsVH,
        inStock: Boolean? = null
    ) {
        holder.apply {
            if (from == "home") {
                lnlAddToCart?.viewGone()
                lnlEditCartItem?.viewGone()
                txvViewProduct?.viewGone()
                btnOutOfStock?.viewGone()
            } else {
                // A null cartQuantity is not equal to "" and so takes the else branch.
                if (product.cartQuantity == "") {
                    lnlEditCartItem?.viewGone()
                    lnlAddToCart?.viewVisible()
                } else {
                    txvCartQuantity?.setText(product.cartQuantity)
                    lnlEditCartItem?.viewVisible()
                    lnlAddToCart?.viewGone()
                }

                // The minus or delete icon follows the text now in the field, which the line above
                // has just filled from cartQuantity.
                val cartQuantityStr: String = txvCartQuantity?.text.toString()
                if (cartQuantityStr != "") {
                    // The field must hold only digits here; toInt throws on any other text.
                    val quantity = cartQuantityStr.toInt()
                    setDeleteOrMinus(this, quantity)
                }
            }
        }
    }

    /**
     * Quantities above 1 get a minus icon with a green tint. 1, 0 or null get a delete icon, which
     * matches initImvMinus, where pressing at 1 asks for a delete.
     */
    private fun setDeleteOrMinus(
        holder: ProductsVH,
        quantity: Int?
    ) {
        holder.apply {
            if (quantity != null && quantity > 1) {
                imvMinus?.setImageResource(R.drawable.ic_remove_grey)
                imvMinus?.backgroundTintList =
                    context?.let { ContextCompat.getColorStateList(it, R.color.colorGreenAddToCart) }
            } else {
                imvMinus?.setImageResource(R.drawable.ic_delete_grey)
                imvMinus?.backgroundTintList =
                    context?.let { ContextCompat.getColorStateList(it, R.color.cart_delete_grey) }
            }
        }
    }

    private fun setUpView(holder: ProductsVH, position: Int) {
        // Example: positions 0 and 2 get offer_bg_odd, while positions 1 and 3 get offer_bg_even.
        if (position % 2 == 0) {
            holder.rllGridListView?.background = context?.getDrawable(R.drawable.offer_bg_odd)
        } else {
            holder.rllGridListView?.background = context?.getDrawable(R.drawable.offer_bg_even)
        }
    }

    /*
        * Single sku: show quantity and offer/price of that sku
        * Multiple sku: show the first sku with an offer and the view product button
        * Then check whether every sku is out of stock
    */

    private fun changeViewAcToSku(holder: ProductsVH, product: Products) {
        // Only a list of exactly one unit price takes the single-sku path; null, empty or longer
        // lists take the multi-sku branch.
        if (product.unitPrice != null && product.unitPrice!!.size == 1) {
            holder.apply {
                txvViewProduct?.viewGone()
                txvSubCatQuantity?.viewVisible()
                if (product.unitPrice?.get(0)?.hasOffer == true) {
                    handleOffers(true, this, product)
                } else {
                    handleOffers(false, this, product)
                }
            }
        } else {
            // The first sku with an offer wins. Example: offers [false, true, true] picks index 1.
            // With no offer, priceToShow stays an empty UnitPrice and the display falls back to
            // the first unit.
            var hasOffer = false
            var priceToShow = UnitPrice()
            if (!product.unitPrice.isNullOrEmpty()) {
                val size = product.unitPrice!!.size
                for (i in 0 until size) {
                    if (product.unitPrice?.get(i)?.hasOffer == true) {
                        hasOffer = true
                        priceToShow = product.unitPrice!![i]
                        break
                    }
                }
            }
            showHideOffersForMultiSku(hasOffer, holder, priceToShow, product)
            if (from == "home") {
                holder.txvViewProduct?.viewGone()
            } else {
                holder.txvViewProduct?.viewVisible()
            }
        }

        // The strike-through flag is OR-ed in on every bind, which keeps the other paint flags,
        // and setting it again changes nothing.
        holder.txvSubCatItemPriceOld?.paintFlags =
            holder.txvSubCatItemPriceOld?.paintFlags!! or Paint.STRIKE_THRU_TEXT_FLAG

        // Runs last, so the stock state can override the visibility of every control set above.
        checkIfProductOutOfStock(product, holder)
    }

    /**
     * Tapping either the name or the image opens the product detail in the same way.
     */
    private fun initRllGridListView(holder: ProductsVH, position: Int) {
        holder.apply {
            txvSubCatItemName?.setOnClickListener(View.OnClickListener {
                Log.d("ProductsAdapter", "nameClick")
                showProductDetail(position, holder)
            })
            imvSubCatItemImage?.setOnClickListener(View.OnClickListener {
                Log.d("ProductsAdapter", "imageClick")
                showProductDetail(position, holder)
            })
        }
    }

    /**
     * In home mode homeListener gets the product at the position captured at bind time. Otherwise
     * listener gets the holder's current adapterPosition, which is NO_POSITION (-1) once the row
     * has been removed.
     */
    private fun showProductDetail(
        position: Int,
        holder: ProductsVH
    ) {

        if (from == "home") {
            homeListener?.onHomeProductClicked(productsList[position])

        } else {
            listener?.onItemClick(holder.adapterPosition)
        }
    }

    private fun initLnlAddToCart(holder: ProductsVH, position: Int) {
        holder.apply {
            lnlAddToCart?.setOnClickListener {
                // The button is disabled at once so repeated taps send one add call; it comes back
                // only when enableBtn sets toEnableBtn and the row is rebound.
                lnlAddToCart?.isEnabled = false
                addToCartListener?.onAddToCartClick(holder.adapterPosition)
            }
        }
    }

    private fun initImvMinus(holder: ProductsVH, position: Int, product: Products) {
        holder.apply {
            imvMinus?.setOnClickListener {
                val currentPosition = holder.adapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // An empty field counts as 0.
                val value = if (txvCartQuantity?.text.toString() == "") "0" else {
                    txvCartQuantity?.text.toString()
                }
                val valueInt = value.toInt()
                val previousValue = value.toInt()

                // At 0, cartQuantity is only rewritten to "0" and the row rebound. At 1, it stays
                // "1" and deleteCartListener is asked to remove the product. At 2 or more, the
                // count is lowered through isInStock, e.g. 3 asks for 2, but only for single-sku
                // products.
                when (valueInt) {
                    0 -> {
                        productsList[currentPosition].cartQuantity = 0.toString()
                        notifyItemChanged(currentPosition)
                    }
                    1 -> {
                        productsList[currentPosition].cartQuantity = 1.toString()
                        // The product id comes from the entry captured at bind time, while the
                        // position is read now.
                        deleteCartListener?.onCartProductDelete(holder.adapterPosition, product.id ?: 0)
                        notifyItemChanged(currentPosition)
                    }
                    else -> {
                        isInStock(currentPosition, "minus", holder)
                    }
                }
            }
        }
    }

    private fun initImvPlus(holder: ProductsVH, position: Int, product: Products) {
        holder.apply {
            // The position is read at tap time; a row that is no longer in the adapter ignores the
            // tap.
            imvPlus?.setOnClickListener {
                val currentPosition = holder.adapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                isInStock(currentPosition, "plus", holder)
            }
        }
    }

    /**
     * Undoes the placeholder look: it stops and removes the shimmer, clears the placeholder
     * backgrounds, and puts back the add-button background and both button labels.
     */
    private fun hideSkeletonLoading(holder: ProductsVH) {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled)
        )

        // Needs a non-null context with resources; the !! throws otherwise.
        val colors = intArrayOf(
            context?.resources?.getColor(R.color.colorYellow)!!
        )

        val colorSkeleton = ColorStateList(states, colors)
        holder.sflSubCategoryItem?.stopShimmer()
        holder.sflSubCategoryItem?.setShimmer(null)
        holder.txvSubCatItemName?.background = null
        holder.txvSubCatQuantity?.background = null
        holder.txvSubCatItemPriceNew?.background = null
        holder.txvSubCatItemPriceOld?.background = null
        holder.lnlAddToCart?.background =
            context?.resources?.getDrawable(R.drawable.btn_add_to_cart_bg)
        holder.txvAddToCart?.text = context?.getString(R.string.add)
        holder.txvViewProduct?.text = context?.getString(R.string.view_product)
    }

    private fun checkIfProductOutOfStock(product: Products, holder: ProductsVH) {
        // True when every sku has a stock of 0
        var isProductOutOfStock = false
        if (!product.unitPrice.isNullOrEmpty()) {
            // The product is out of stock only when every sku has stock 0 and is not always
            // available. Any other value, including null, stops the loop as in stock. Examples:
            // [0, 0] is out of stock; [0, 5] and [0, null] are not.
            for (unitPrice in product.unitPrice!!) {
                if (unitPrice.stock == 0 && unitPrice.alwaysAvailable != true) {
                    isProductOutOfStock = true
                } else {
                    isProductOutOfStock = false
                    break
                }
            }

            // The discount badge takes priority: if it is already visible, it stays and the
            // out-of-stock label stays hidden.
            if (isProductOutOfStock) {
                if (holder.txvDiscount?.visibility == View.VISIBLE) {
                    holder.txvDiscount?.viewVisible()
                    holder.txvOutOfStock?.viewGone()
                } else {
                    holder.txvDiscount?.viewGone()
                    holder.txvOutOfStock?.viewVisible()
                }
                // Returning here leaves the cart controls hidden; the add or edit views are not
                // restored for an out-of-stock product.
                showOutOfStockAndHideOther(holder)
                return
            }

            // A single-sku product in stock runs handleAddEditView again, which brings back the
            // add or edit controls that an earlier out-of-stock bind of this holder hid.
            if (product.unitPrice != null && product.unitPrice!!.size == 1) {
                holder.btnOutOfStock?.viewGone()
                handleAddEditView(product, holder)
            } else {
                // A multi-sku product never shows cart controls in the list; quantity is chosen on
                // the product screen reached through view product.
                holder.btnOutOfStock?.viewGone()
                holder.lnlAddToCart?.viewGone()
                holder.lnlEditCartItem?.viewGone()
                if (from == "home") {
                    holder.txvViewProduct?.viewGone()
                } else {
                    holder.txvViewProduct?.viewVisible()
                }
            }

            // The same discount-first rule applies; an in-stock product hides the out-of-stock
            // label in both branches.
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
     * Hides every cart action; outside home mode the out-of-stock button takes their place.
     */
    private fun showOutOfStockAndHideOther(holder: ProductsVH) {
        holder.apply {
            txvViewProduct?.viewGone()
            lnlAddToCart?.viewGone()
            lnlEditCartItem?.viewGone()
            if (from == "home") {
                btnOutOfStock?.viewGone()
                txvViewProduct?.viewGone()

            } else {
                btnOutOfStock?.viewVisible()
            }
        }
    }

    /**
     * Rebinds every row so each card leaves the shimmer and shows its content.
     */
    fun stopShimmer() {
        showShimmer = false
        notifyDataSetChanged()
    }

    /**
     * The new entry is always appended, so the index notified is the new last index.
     */
    fun add(r: Products) {
        productsList.add(r)
        notifyItemInserted(productsList.size - 1)
    }

    /**
     * A null list adds nothing; each item is appended and notified one at a time.
     */
    fun addAll(categoryResponseList: List<Products>?) {
        categoryResponseList?.forEach {
            add(it)
        }
    }

    /**
     * indexOf finds the first entry equal to r; a null or absent r changes nothing.
     */
    fun remove(r: Products?) {
        val position = productsList.indexOf(r)
        if (position > -1) {
            productsList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes the first row until none are left, sending one notifyItemRemoved(0) per row.
     * clearAll below clears everything at once and sends a single full refresh.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    fun clearAll() {
        isLoadingAdded = false
        this.productsList.clear()
        notifyDataSetChanged()
    }

    /**
     * A loading footer counts as an item, so a list holding only the footer is not empty.
     */
    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /*
        * Helper methods for pagination progress bar
    */
    fun addLoadingFooter() {
        // The footer is a plain Products whose type is "loading", which getItemViewType maps to
        // loadingSection.
        isLoadingAdded = true
        add(Products(type = "loading"))
    }

    /**
     * An empty list has nothing to remove. Only a trailing "loading" row is removed.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position: Int = productsList.size - 1
        if (position < 0) return
        val item: Products? = getItem(position)
        // Only a trailing footer is removed; a product in the last slot stays where it is.
        if (productsList[position].type == "loading") {
            if (item != null) {
                productsList.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    /**
     * Returns the stored entry itself; a position outside the list throws.
     */
    fun getItem(position: Int): Products? {
        return this.productsList[position]
    }

    /**
     * Always reads the first unit price, as used for single-sku products. With an offer, it shows
     * the badge plus the new price and the struck-through old price; without one, only the selling
     * price. A missing price is formatted from 0.0.
     */
    private fun handleOffers(
        hasOffer: Boolean,
        holder: ProductsVH,
        product: Products
    ) {
        if (hasOffer) {
            holder.txvDiscount?.let {
                it.text = context?.getString(R.string.offer_caps)
            }

            holder.txvDiscount?.let {
                it.background = context?.getDrawable(R.drawable.offer_red_bg)
            }
            holder.txvDiscount?.viewVisible()
            // Example: with currency "NRs" and a newPrice of 120.0, the text is nrs_amount filled
            // with "NRs" and the output of GlobalUtils.formatNumber(120.0).
            holder.txvSubCatItemPriceNew?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.newPrice ?: 0.0)
            )

            holder.txvSubCatItemPriceOld?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.oldPrice ?: 0.0)
            )

            holder.txvSubCatItemPriceOld?.viewVisible()
            holder.txvSubCatItemPriceNew?.viewVisible()
        } else {
            holder.txvDiscount?.viewGone()
            holder.txvSubCatItemPriceNew?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.get(0)?.sellingPrice ?: 0.0)
            )
            holder.txvSubCatItemPriceOld?.viewGone()
        }
    }

    /**
     * With an offer, the chosen sku supplies the quantity title and both prices. Without one, the
     * first unit is used, and getOrNull gives a null title and a price of 0.0 when the list is
     * empty.
     */
    private fun showHideOffersForMultiSku(
        hasOffer: Boolean,
        holder: ProductsVH,
        unitPriceToShow: UnitPrice,
        product: Products
    ) {
        if (hasOffer) {
            holder.txvDiscount?.let {
                it.text = context?.getString(R.string.offer_caps)
            }

            holder.txvDiscount?.let {
                it.background = context?.getDrawable(R.drawable.offer_red_bg)
            }
            holder.txvDiscount?.viewVisible()
            holder.txvSubCatQuantity?.text = unitPriceToShow.title
            holder.txvSubCatItemPriceNew?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(unitPriceToShow.newPrice ?: 0.0)
            )

            holder.txvSubCatItemPriceOld?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(unitPriceToShow.oldPrice ?: 0.0)
            )

            holder.txvSubCatItemPriceOld?.viewVisible()
        } else {
            holder.txvDiscount?.viewGone()
            // The quantity title is set here as well as in setProductsInView, because the offer
            // branch replaces it with the chosen sku's title.
            holder.txvSubCatQuantity?.text = product.unitPrice?.getOrNull(0)?.title
            holder.txvSubCatItemPriceNew?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(product.unitPrice?.getOrNull(0)?.sellingPrice ?: 0.0)
            )
            holder.txvSubCatItemPriceOld?.viewGone()
        }
    }

    /**
     * Puts back the stored quantity and rebinds, so the field shows it again; e.g. after a failed
     * update from 3 to 4 the row reads 3.
     */
    fun setQuantityIfUpdateError(previousValues: Int, updatePosition: Int) {
        productsList[updatePosition].cartQuantity = previousValues.toString()
        notifyItemChanged(updatePosition)
    }

    /**
     * Only the entry's flag changes; the rebind lets setProductsInView show the icon or the
     * progress bar to match.
     */
    fun enableBtn(position: Int, toEnable: Boolean) {
        productsList[position].toEnableBtn = toEnable
        notifyItemChanged(position)
    }

    /**
     * The rebind runs showHideDeleteProgressLoading, which swaps the minus button and its progress
     * bar to match.
     */
    fun enableDeleteBtn(position: Int, toEnable: Boolean) {
        productsList[position].toEnableDeleteBtn = toEnable
        notifyItemChanged(position)
    }


    /**
     * Any value other than true, including null or a null product, hides the minus button and
     * shows the delete progress bar.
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

    private fun updateOrShowStock(
        clickedProductStock: Int?,
        quantity: Int,
        cartQntyFromApi: String?,
        holder: ProductsVH,
        position: Int
    ) {
        var quantityToSet = quantity
        // A null stock or an always-available unit sets no limit. Example: stock 5 and requested
        // 6 shows the toast with 5, and 5 is stored and sent.
        if (clickedProductStock == null || clickedProductStock >= quantity ||
            productsList[position].unitPrice?.getOrNull(0)?.alwaysAvailable == true) {
            productsList[position].cartQuantity = quantity.toString()
        } else {
            showStockErrorToast(clickedProductStock ?: 0)
            productsList[position].cartQuantity = clickedProductStock.toString()
            quantityToSet = clickedProductStock ?: 0
        }

        // The listener receives the holder's current position, the quantity after any stock limit,
        // and the earlier cart quantity. That earlier value is parsed from the string isInStock
        // read from the list, where "" has already become "0".
        updateCartListener?.onCartUpdate(
            holder.adapterPosition,
            quantityToSet,
            cartQntyFromApi?.toInt() ?: 0
        )
        // The rebind makes handleAddEditView copy the new cartQuantity into the field and update
        // the minus or delete icon.
        notifyItemChanged(holder.adapterPosition)
    }

    /**
     * The branch is chosen by comparing the caller's literal with the plus, minus and keyboard
     * string resources, so each literal must match that resource text, or no branch runs. Every
     * branch changes the quantity only for single-sku products.
     */
    private fun isInStock(position: Int, isPlusMinus: String, holder: ProductsVH) {
        var cartQntyFromApi: String? = productsList[position].cartQuantity

        if (cartQntyFromApi == "") {
            cartQntyFromApi = 0.toString()
        }

        // For a multi-sku product this branch does nothing, since such rows show no cart controls.
        if (isPlusMinus == context?.getString(R.string.plus)) {
            if (productsList[position].unitPrice != null && productsList[position].unitPrice?.size == 1) {
                val clickedProductStock = productsList[position].unitPrice?.get(0)?.stock
                // Example: a field reading "4" asks for 5. A field reading "999" would ask for
                // 1000, which the cap below drops, so nothing is sent.
                var quantity =
                    if (holder.txvCartQuantity?.text.toString() == "") {
                        "0"
                    } else {
                        holder.txvCartQuantity?.text.toString()
                    }
                val quantityInt = quantity.toInt()
                quantity = (quantity.toInt() + 1).toString()
                // Cart quantity is capped at 999
                if (quantity.toInt() <= 999) {
                    updateOrShowStock(clickedProductStock, quantityInt + 1,
                        cartQntyFromApi, holder, position)
                }
            }

        } else if (isPlusMinus == context?.getString(R.string.minus)) {
            // An empty field is read as 0 here; initImvMinus only reaches this branch at 2 or
            // more, so the quantity asked for is at least 1.
            var quantity =
                if (holder.txvCartQuantity?.text.toString() == "") {
                    "0"
                } else {
                    holder.txvCartQuantity?.text.toString()
                }
            val quantityInt = quantity.toInt()
            quantity = (quantity.toInt() - 1).toString()

            if (productsList[position].unitPrice != null && productsList[position].unitPrice?.size == 1) {
                val clickedProductStock = productsList[position].unitPrice?.get(0)?.stock
                updateOrShowStock(clickedProductStock, quantityInt - 1, cartQntyFromApi, holder,
                    position)
            }

        } else if (isPlusMinus == context?.getString(R.string.keyboard)) {
            // Hides the cursor shown by the click listener. An empty field is read as 1, so
            // clearing the field and pressing DONE asks for 1.
            holder.txvCartQuantity?.setCursorVisible(false)
            val value =
                if (holder.txvCartQuantity?.text.toString() == "")
                    "1" else holder.txvCartQuantity?.text.toString()
            val valueInt = value.toInt()

            // The typed value goes through the same stock check as plus and minus, so a value
            // above stock is lowered to the stock.
            if (productsList[position].unitPrice != null && productsList[position].unitPrice?.size == 1) {
                val clickedProductStock = productsList[position].unitPrice?.get(0)?.stock
                updateOrShowStock(clickedProductStock, valueInt, cartQntyFromApi, holder, position)
            }
        }
    }

    /**
     * Shows the stock in the message, formatted through R.string.stock_error_msg, for a short
     * time.
     */
    private fun showStockErrorToast(stock: Int) {
        Toast.makeText(
            context,
            context?.getString(R.string.stock_error_msg, stock.toString()),
            Toast.LENGTH_SHORT
        ).show()
    }

}
