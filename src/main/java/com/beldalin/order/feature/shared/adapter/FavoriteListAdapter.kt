/*
 * Shows favourite products in a RecyclerView, each row with price, offer, stock and cart-quantity
 * controls, and uses a shimmer row as a paging footer. Binding a product row runs setProdcts,
 * which fills text and images, then sets the add or edit controls, the offer layout for the number
 * of SKUs and finally the stock state; each later step can override visibility set by an earlier
 * one. Plus, minus and keyboard entries go through isInStock and updateOrShowStock, which write
 * the new quantity into the shared favoriteProdList, call the cart listener and rebind the row.
 * Outside callers set button and progress flags on list items through enableBtn and
 * enableDeleteBtn, and the next bind applies them.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnAddToCartClickListener
import com.beldalin.order.feature.shared.listener.OnCartProductDeleteListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnFavAddRemoveListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.AddToFavoriteResponse
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.model.response.UnitPrice
import com.beldalin.order.feature.shared.viewholder.LoadingVH
import com.beldalin.order.feature.shared.viewholder.ProductsVH
import com.beldalin.order.utils.extensions.disableForTwoSeconds
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.squareup.picasso.Picasso

/**
 * Adapter whose rows are the entries of favoriteProdList, including any loading footer entry. The
 * listeners receive adapter positions read at click time, so callers must look the item up in the
 * list as it is at that moment.
 */
class FavoriteListAdapter(
    var context: Context?,
    var favoriteProdList: MutableList<AddToFavoriteResponse>,
    var addToCartListener: OnAddToCartClickListener,
    var updateCartListener: OnCartUpdateListener,
    var deleteCartListener: OnCartProductDeleteListener,
    var removeFavListener: OnFavAddRemoveListener,
    var listener: OnItemClick
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Prefix put before every formatted price, followed by a space, e.g. "NRs 120".
     */
    var currency: String? = "NRs"
    /**
     * Set by the footer and clear methods; nothing in this class reads it.
     */
    private var isLoadingAdded = false


    companion object {
        /**
         * Fav rows use the product layout; any other row (the footer) the shimmer layout.
         */
        private const val VIEW_TYPE_LOADING = 1002
        private const val VIEW_TYPE_MAIN = 1034
    }

    /**
     * Any view type other than VIEW_TYPE_MAIN, which in practice means the footer, gets the
     * shimmer layout and a LoadingVH.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_MAIN -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_subcategory_item_listview, parent, false)
                ProductsVH(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_listview_shimmer, parent, false)
                LoadingVH(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // Counts footer rows too, so isEmpty is false while only a loading footer is shown.
        return favoriteProdList.size

    }

    /**
     * Only product rows are bound; a loading row keeps its inflated shimmer layout unchanged. The
     * white background and visible separator are set on each bind because holders are recycled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_MAIN -> {
                val productList = favoriteProdList[position]
                holder.apply {
                    val mHolder = holder as ProductsVH
                    mHolder.vwSeparatorBottom?.viewVisible()
                    this@FavoriteListAdapter.context?.getColor(R.color.white)?.let {
                        mHolder.rllGridListView?.setBackgroundColor(it) }
                    setProdcts(productList, holder, position)
                    hideSkeletonLoading(holder)
                    initTextChangeListener(holder)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null type or "loading" both map to the footer layout.
        return if (favoriteProdList[position].type == "Fav") VIEW_TYPE_MAIN else VIEW_TYPE_LOADING
    }

    /**
     * Reads state from favoriteProdList at the bound position as well as from favProduct, so both
     * must refer to the same entry.
     */
    private fun setProdcts(favProduct: AddToFavoriteResponse?, holder: ProductsVH, position: Int) {
        val product = favProduct?.product
        holder.apply {
            // A null flag counts as enabled; only an explicit false disables the add-to-cart
            // button.
            this.lnlAddToCart?.isEnabled = favoriteProdList[position].toEnableBtn != false
            showHideProgressBarLoading(holder, favoriteProdList[position].toEnableBtn)
            showHideDeleteProgressLoading(holder, favoriteProdList[position].toEnableDeleteBtn)
            if (product != null) {
                // Re-enables the favourite icons, which their click handlers disable until the row
                // is rebound.
                this.imvFavoriteBg?.isEnabled = true
                this.imvFavoritesRed?.isEnabled = true
                this.txvSubCatItemName?.text = product.title
                // Price, quantity and click handlers are set only when the product has at least
                // one unit price. Otherwise prices and cart controls are cleared and hidden.
                if (!product.unitPrice.isNullOrEmpty()) {
                    this.txvSubCatQuantity?.text = product.unitPrice?.get(0)?.title
                    this.txvSubCatItemPriceNew?.text =
                        "$currency ${GlobalUtils.formatNumber(product.unitPrice?.get(0)?.newPrice ?: 0.0)}"
                    this.txvSubCatItemPriceOld?.text =
                        "$currency ${GlobalUtils.formatNumber(product.unitPrice?.get(0)?.oldPrice ?: 0.0)}"
                    this.txvSubCatItemPriceOld?.let {
                        it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }
                    this.imvFavoriteBg?.viewVisible()
                    this.imvFavoritesRed?.viewVisible()
                    // The order below matters: handleAddEditView shows add or edit controls from
                    // the cart quantity, and changeViewAcToSku may then replace them with
                    // view-product or out-of-stock controls.
                    setImages(this, product)
                    handleAddEditView(product, this)

                    changeViewAcToSku(this, product)

                    this.txvSubCatItemName?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            this@apply.txvSubCatItemName?.disableForTwoSeconds()
                            listener.onItemClick(this@apply.adapterPosition)

                        }
                    })
                    this.imvSubCatItemImage?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            this@apply.imvSubCatItemImage?.disableForTwoSeconds()
                            listener.onItemClick(this@apply.adapterPosition)

                        }
                    })
                    this.txvViewProduct?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            this@apply.txvViewProduct?.disableForTwoSeconds()
                            listener.onItemClick(this@apply.adapterPosition)
                        }
                    })
                    this.lnlAddToCart.let {
                        it?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Disabled at once so repeated taps do not send several add
                                // requests; the button is enabled again only when a bind sees
                                // toEnableBtn not false, such as after enableBtn.
                                this@apply.lnlAddToCart?.isEnabled = false
                                addToCartListener.onAddToCartClick(this@apply.adapterPosition)

                            }
                        })
                    }
                    this.imvPlus?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Like the other handlers, this reads adapterPosition at click time.
                            val pos = this@apply.adapterPosition
                            if (pos == RecyclerView.NO_POSITION) return
                            // isInStock acts on plus only when the product has exactly one unit
                            // price.
                            isInStock(pos, "plus", this@apply)
                        }
                    })
                    this.imvFavoriteBg?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            this@apply.imvFavoriteBg?.isEnabled = false
                            this@apply.imvFavoritesRed?.isEnabled = false
                            // Both favourite icons share this handler and stay disabled until the
                            // row is rebound.
                            removeFavListener.addOrRemoveFav(this@apply.adapterPosition)
                        }
                    })
                    this.imvFavoritesRed?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            this@apply.imvFavoriteBg?.isEnabled = false
                            this@apply.imvFavoritesRed?.isEnabled = false
                            removeFavListener.addOrRemoveFav(this@apply.adapterPosition)
                        }
                    })
                    this.imvMinus?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val pos = this@apply.adapterPosition
                            if (pos == RecyclerView.NO_POSITION) return
                            // Works from the quantity shown in the field, not from the model.
                            // Example: text "3" goes to isInStock as minus and asks for 2; text
                            // "1" asks the delete listener to remove the product instead; empty
                            // text counts as 0.
                            var cartQnty = this@apply.txvCartQuantity?.text.toString()
                            cartQnty = if (cartQnty == "") "0" else cartQnty
                            val cartQntyInt = cartQnty.toInt()
                            cartQnty.toInt()
                            when (cartQntyInt) {
                                0 -> {
                                    // Zero only writes "0" into the model and rebinds; no listener
                                    // is called.
                                    favoriteProdList[pos].product?.cartQuantity = "0"
                                    notifyItemChanged(pos)

                                }

                                1 -> {
                                    favoriteProdList[pos].product?.cartQuantity = "1"
                                    // Sends the id of the product captured at bind time, or 0 when
                                    // it has none.
                                    deleteCartListener.onCartProductDelete(
                                        this@apply.adapterPosition,
                                        product?.id ?: 0
                                    )
                                    notifyItemChanged(pos)
                                }

                                else -> isInStock(
                                    pos,
                                    "minus",
                                    this@apply
                                )
                            }
                        }
                    })
                    // Called only for rows with prices, so the keyboard handler exists only where
                    // updateOrShowStock can act.
                    initCartQntyListener(holder, position, product)
                } else {
                    this.txvSubCatQuantity?.text = null
                    this.txvSubCatItemPriceNew?.text = null
                    this.txvSubCatItemPriceOld?.text = null
                    this.txvDiscount?.viewGone()
                    this.txvOutOfStock?.viewGone()
                    setImages(this, product)
                    this.rllCartView?.viewGone()
                    this.btnOutOfStock?.viewGone()
                    this.lnlAddToCart?.viewGone()
                    this.lnlEditCartItem?.viewGone()
                    this.txvViewProduct?.viewGone()
                    // Removes the keyboard handler a recycled holder may still carry from a row
                    // that had prices.
                    this.txvCartQuantity?.setOnEditorActionListener(null)
                }
            }
        }
    }

    /**
     * Runs on every bind of a product row and replaces the TextWatcher it added on an earlier
     * bind of the same holder.
     */
    private fun initTextChangeListener(holder: ProductsVH) {
        // Local to this watcher, so each bind gets its own guard.
        var changing = false
        holder.txvCartQuantity?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                holder.txvCartQuantity?.isCursorVisible = true
            }
        })
        (holder.txvCartQuantity?.tag as? TextWatcher)?.let { holder.txvCartQuantity?.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // An entry starting with "0" has its first '0' replaced by '1', e.g. "0" becomes
                // "1" and "05" becomes "15". The changing flag stops the setText below from running
                // this branch again. It is cleared at the end of every call.
                if (!changing) {
                    if (holder.txvCartQuantity?.text.toString().startsWith("0")) {
                        changing = true
                        holder.txvCartQuantity?.setText(
                            holder.txvCartQuantity?.text.toString().replaceFirst("0", "1")
                        )
                        // s.length is read after the setText, so the cursor goes to the end of the
                        // new text.
                        holder.txvCartQuantity?.setSelection(s.length)
                    }
                }
                changing = false
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        holder.txvCartQuantity?.addTextChangedListener(watcher)
        holder.txvCartQuantity?.tag = watcher
    }

    /**
     * With at least one image the first image URL is loaded with a placeholder; otherwise the
     * product icon is loaded without one.
     */
    private fun setImages(holder: ProductsVH, product: Products?) {
        if (!product?.images.isNullOrEmpty()) {
            Picasso.get()
                .load(product?.images?.get(0)?.imageName)
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.imvSubCatItemImage)
        } else {
            Picasso.get()
                .load(product?.icon)
                .into(holder.imvSubCatItemImage)
        }
        // Clips the image to the view's outline, so a shaped background also shapes the picture.
        holder.imvSubCatItemImage?.clipToOutline = true
    }

    private fun handleAddEditView(product: Products?, holder: ProductsVH) {
        // Only an empty string shows the add button; any other value, including "0", shows the
        // edit controls with that text.
        if (product?.cartQuantity == "") {
            holder.lnlEditCartItem?.viewGone()
            holder.lnlAddToCart?.viewVisible()
            holder.txvViewProduct?.viewGone()
        } else {
            holder.txvCartQuantity?.setText(product?.cartQuantity)
            holder.lnlEditCartItem?.viewVisible()
            holder.lnlAddToCart?.viewGone()
            holder.txvViewProduct?.viewGone()
        }

        // Reads the field rather than the model, so the icon matches what the user sees. Example:
        // text "4" gives the minus icon, "1" the delete icon.
        val cartQnty = holder.txvCartQuantity?.text.toString()
        if (cartQnty != "") setDeleteOrMinus(holder, cartQnty.toInt())
    }

    private fun setDeleteOrMinus(holder: ProductsVH, quantity: Int?) {
        // Elvis binds tighter than the comparison, so this is (quantity ?: 0) > 1 and a null
        // quantity counts as 0.
        if (quantity ?: 0 > 1) {
            holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinus?.backgroundTintList =
                context?.let { ContextCompat.getColorStateList(it, R.color.colorGreenAddToCart) }
        } else {
            holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinus?.backgroundTintList =
                context?.let { ContextCompat.getColorStateList(it, R.color.cart_delete_grey) }
        }
    }

    private fun initCartQntyListener(holder: ProductsVH, position: Int, product: Products?) {
        // Empty text counts as 1 here, so previousQnty is 1 for a row whose field is empty at bind
        // time.
        var quantity = holder.txvCartQuantity?.text.toString()
        quantity = if (quantity == "") "1" else quantity

        val previousQnty = quantity.toInt()

        holder.txvCartQuantity?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                val pos = holder.adapterPosition
                // Only the Done action acts, and only while the holder is still attached to a
                // position.
                if (actionId == EditorInfo.IME_ACTION_DONE && pos != RecyclerView.NO_POSITION) {
                    isInStock(
                        pos,
                        "keyboard",
                        holder,
                        previousQnty
                    )
                }
                // Returning false lets the framework run its default handling of the action as
                // well.
                return false
            }
        })
    }

    /**
     * Turns the row from its shimmer placeholder look into the product look by stopping the
     * shimmer, clearing placeholder backgrounds and setting the button background and texts.
     */
    private fun hideSkeletonLoading(holder: ProductsVH) {
        val colorStateList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_enabled)),
            intArrayOf(
                this.context?.resources?.getColor(R.color.colorYellow) ?: (0)
            )
        )
        holder.apply {
            holder.sflSubCategoryItem?.stopShimmer()
            holder.sflSubCategoryItem?.setShimmer(null)
            txvSubCatItemName?.setBackground(null)
            txvSubCatQuantity?.setBackground(null)
            txvSubCatItemPriceNew?.setBackground(null)
            txvSubCatItemPriceOld?.setBackground(null)

            holder.lnlAddToCart?.setBackground(
                this@FavoriteListAdapter.context?.resources?.getDrawable(
                    R.drawable.btn_add_to_cart_bg
                )
            )
            txvAddToCart?.text = this@FavoriteListAdapter.context?.getString(R.string.add)
            txvViewProduct?.text = this@FavoriteListAdapter.context?.getString(R.string.view_product)
        }
    }

    /**
     * Example with two SKUs where only the second has an offer: that SKU's prices and title are
     * shown with the offer label, and view-product is shown. With one SKU the cart view shows and
     * view-product hides.
     */
    private fun changeViewAcToSku(holder: ProductsVH, product: Products?) {
        var hasOffer = false
        // An empty UnitPrice is passed on when no SKU has an offer, in which case
        // showHideOffersForMultiSku uses the first SKU instead.
        var unitPriceToShow = UnitPrice()
        if (product?.unitPrice?.size == 1) {
            holder.rllCartView?.viewVisible()
            holder.txvViewProduct?.viewGone()
            handleOffers(product.unitPrice?.get(0)?.hasOffer == true, holder, product)
        } else {
            product?.unitPrice?.let {
                for (i in 0 until it.size) {
                    if (it[i].hasOffer == true) {
                        hasOffer = true
                        unitPriceToShow = it[i]
                        break
                    }
                }
            }
            showHideOffersForMultiSku(hasOffer, holder, unitPriceToShow, product)
            holder.rllCartView?.viewVisible()
            holder.txvViewProduct?.viewVisible()
        }
        holder.txvSubCatItemPriceOld?.let {
            it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Runs last, so its stock result overrides the controls set by handleAddEditView and the
        // lines above.
        checkIfOutOfStock(holder, product)
    }

    /**
     * Out of stock means every SKU has stock == 0 and is not always available. An empty or null
     * price list changes nothing.
     */
    private fun checkIfOutOfStock(holder: ProductsVH, product: Products?) {
        if (!product?.unitPrice.isNullOrEmpty()) {
            // Example: SKUs with stock 0 and 3 are not out of stock; a single SKU with stock 0
            // that is always available is not out of stock either.
            val isOutOfStock = product?.unitPrice?.all { it.stock == 0 && it.alwaysAvailable != true }
            if (isOutOfStock == true) {
                // An offer label that is already showing keeps its place, and the out-of-stock
                // label shows only when no offer label does.
                if (holder.txvDiscount?.visibility == View.VISIBLE) {
                    holder.txvDiscount?.viewVisible()
                    holder.txvOutOfStock?.viewGone()
                } else {
                    holder.txvDiscount?.viewGone()
                    holder.txvOutOfStock?.viewVisible()
                }
                showOutOfStockAndHideOther(holder)
            } else {
                if (product?.unitPrice?.size == 1) {
                    holder.btnOutOfStock?.viewGone()
                    // Re-applies the add or edit controls, since an earlier out-of-stock bind of
                    // this recycled holder may have hidden them.
                    handleAddEditView(product, holder)
                } else {
                    // Several SKUs cannot be changed from this list, so only view-product is
                    // offered.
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

    private fun showOutOfStockAndHideOther(holder: ProductsVH) {
        holder.btnOutOfStock?.viewVisible()
        holder.lnlAddToCart?.viewGone()
        holder.lnlEditCartItem?.viewGone()
        holder.txvViewProduct?.viewGone()
    }

    /**
     * With an offer both new and old prices of the first SKU show, the old one struck through by
     * the callers; without one only the first SKU's selling price shows and a missing price prints
     * as 0.
     */
    fun handleOffers(bool: Boolean, holder: ProductsVH, product: Products?) {
        if (bool) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount.viewVisible()
            holder.txvSubCatQuantity?.text = product?.unitPrice?.get(0)?.title
            holder.txvSubCatItemPriceOld?.viewVisible()
            holder.txvSubCatItemPriceNew?.text =
                "$currency ${GlobalUtils.formatNumber(product?.unitPrice?.get(0)?.newPrice ?: 0.0)}"

            holder.txvSubCatItemPriceOld?.text =
                "$currency ${GlobalUtils.formatNumber(product?.unitPrice?.get(0)?.oldPrice ?: 0.0)}"
        } else {
            holder.txvDiscount.viewGone()
            holder.txvSubCatItemPriceNew?.text =
                "$currency ${GlobalUtils.formatNumber(product?.unitPrice?.get(0)?.sellingPrice ?: 0.0)}"
            holder.txvSubCatItemPriceOld?.viewGone()
        }
    }

    /**
     * Same layout as handleOffers, but the offer case takes the prices and title from
     * unitPriceToShow, the first SKU that has an offer.
     */
    fun showHideOffersForMultiSku(
        hasOffer: Boolean,
        holder: ProductsVH,
        unitPriceToShow: UnitPrice,
        product: Products?
    ) {
        if (hasOffer) {
            holder.txvDiscount.apply {
                this?.text = this@FavoriteListAdapter.context?.getString(R.string.offer_caps)
            }
            holder.txvDiscount.viewVisible()
            holder.txvSubCatItemPriceNew.apply {
                this?.text =
                    "$currency ${GlobalUtils.formatNumber(unitPriceToShow.newPrice ?: 0.0)}"
            }
            holder.txvSubCatItemPriceOld.apply {
                this?.text =
                    "$currency ${GlobalUtils.formatNumber(unitPriceToShow.oldPrice ?: 0.0)}"
            }
            holder.txvSubCatQuantity.apply {
                this?.text = unitPriceToShow.title
            }
            holder.txvSubCatItemPriceOld?.viewVisible()
        } else {
            holder.txvDiscount.viewGone()
            // Without any offer the first SKU is shown, so the product must have at least one unit
            // price.
            holder.txvSubCatItemPriceNew?.text =
                "$currency ${GlobalUtils.formatNumber(product?.unitPrice?.get(0)?.sellingPrice ?: 0.0)}"
            holder.txvSubCatQuantity.apply {
                this?.text = product?.unitPrice?.get(0)?.title
            }

            holder.txvSubCatItemPriceOld?.viewGone()

        }
    }

    fun add(r: AddToFavoriteResponse) {
        favoriteProdList.add(r)
        // Notifies only the new last position, so rows already shown are not rebound.
        notifyItemInserted(favoriteProdList.size - 1)
    }

    /**
     * A null list adds nothing; each item is added and notified in order.
     */
    fun addAll(categoryResponseList: List<AddToFavoriteResponse>?) {
        categoryResponseList?.let {
            for (response in categoryResponseList) {
                add(response)
            }
        }
    }

    fun remove(r: AddToFavoriteResponse?) {
        // Uses equality, so only the first matching entry is removed and an item not in the list
        // changes nothing.
        val position = favoriteProdList.indexOfFirst { it == r }
        if (position > -1) {
            favoriteProdList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        isLoadingAdded = false
        // Removes from the front one at a time, notifying each removal, until the list including
        // any footer is empty.
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    /**
     * Empties the list in one step and rebinds everything, with no per-row animations.
     */
    fun clearAll() {
        isLoadingAdded = false
        favoriteProdList.clear()
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }


    /**
     * The row type "loading" makes getItemViewType pick the shimmer layout for this entry.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(
            AddToFavoriteResponse(null, null, null, null, null, null, "loading")
        )
    }

    /**
     * Removes the last row only when its type is "loading". An empty list has nothing to remove.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        val position = favoriteProdList.size - 1
        if (position < 0) return
        // Throws rather than returning null if the position is out of range, so the size check
        // above is needed.
        val item = getItem(position)
        if (favoriteProdList[position].type == "loading" && item != null) {
            favoriteProdList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun getItem(position: Int): AddToFavoriteResponse? {
        // Throws for a position outside the list.
        return favoriteProdList[position]
    }

    /**
     * Writes the given quantity back into the model and rebinds, so the field shows it again.
     */
    fun setQuantityIfUpdateError(previousValues: Int, updatePosition: Int) {
        favoriteProdList[updatePosition].product?.cartQuantity = previousValues.toString()
        notifyItemChanged(updatePosition)
    }

    /**
     * The flag is read in setProdcts, so the new button and progress state appears after this
     * rebind.
     */
    fun enableBtn(position: Int, toEnableBtn: Boolean) {
        favoriteProdList[position].toEnableBtn = toEnableBtn
        notifyItemChanged(position)
    }

    /**
     * Like enableBtn, but the flag drives the minus icon and the delete progress bar.
     */
    fun enableDeleteBtn(position: Int, toEnable: Boolean) {
        favoriteProdList[position].toEnableDeleteBtn = toEnable
        notifyItemChanged(position)
    }

    private fun showHideProgressBarLoading(holder: ProductsVH, bool: Boolean?) {
        // Only true shows the icon; false and null show the progress bar.
        if (bool == true) {
            holder.imvAddToCart?.viewVisible()
            holder.prbAddToCart?.viewGone()
        } else {
            holder.imvAddToCart?.viewGone()
            holder.prbAddToCart?.viewVisible()
        }
    }

    fun showHideDeleteProgressLoading(holder: ProductsVH, bool: Boolean?) {
        // Only true shows the minus icon; false and null hide it and show the delete progress bar.
        if (bool == true) {
            holder.imvMinus?.viewVisible()
            holder.prbDeleteFromCart?.viewGone()
        } else {
            holder.imvMinus?.viewGone()
            holder.prbDeleteFromCart?.viewVisible()
        }
    }

    /**
     * The list is written at position, while the listener and the rebind use the holder's current
     * adapterPosition.
     */
    private fun updateOrShowStock(
        clickedProductStock: Int?,
        quantity: Int,
        cartQntyFromApi: String?,
        holder: ProductsVH,
        position: Int
    ) {
        // The requested quantity is kept when stock covers it. Otherwise it is capped to the
        // stock, with a toast. Example: stock 5 and quantity 6 store "5" and send 5. A null stock
        // or an always-available unit sets no limit.
        val cartQnty = if (clickedProductStock == null || clickedProductStock >= quantity ||
            favoriteProdList[position].product?.unitPrice?.getOrNull(0)?.alwaysAvailable == true) {
            this@FavoriteListAdapter.favoriteProdList[position].product?.cartQuantity =
                quantity.toString()
            quantity
        } else {
            showStockErrorToast(clickedProductStock ?: 0)
            this@FavoriteListAdapter.favoriteProdList[position].product?.cartQuantity =
                clickedProductStock.toString()
            clickedProductStock ?: 0
        }
        // Passes the new quantity and the quantity the model held before this change, with an
        // empty value counted as 0.
        updateCartListener.onCartUpdate(
            holder.adapterPosition,
            cartQnty,
            cartQntyFromApi?.toInt() ?: 0
        )
        notifyItemChanged(holder.adapterPosition)
    }

    /**
     * Each branch runs only when isPlusMinus equals the text of the matching string resource; with
     * no context no branch matches and nothing happens.
     */
    private fun isInStock(
        position: Int,
        isPlusMinus: String,
        holder: ProductsVH,
        previousQuantity: Int? = null
    ) {
        val product = favoriteProdList[position].product
        // Read before updateOrShowStock overwrites the model, so it is the quantity from before
        // this change.
        var cartQntyFromApi = product?.cartQuantity
        cartQntyFromApi = if (cartQntyFromApi == "") "0" else cartQntyFromApi

        when (isPlusMinus) {
            context?.getString(R.string.plus) -> {
                if (product?.unitPrice?.size == 1) {
                    val clickedProductStock = product.unitPrice?.get(0)?.stock
                    var quantity = holder.txvCartQuantity?.text.toString()
                    quantity = if (quantity == "") "0" else quantity
                    val quantityInt = quantity.toInt()
                    quantity.toInt()
                    // Plus stops at 999: from 998 a tap asks for 999, and from 999 nothing
                    // happens.
                    if (quantityInt + 1 <= 999) {
                        updateOrShowStock(
                            clickedProductStock,
                            quantityInt + 1,
                            cartQntyFromApi,
                            holder,
                            position
                        )
                    }
                }
            }
            // Minus subtracts one from the shown quantity and sends it through the stock check.
            // Example: text "5" and stock 3 give a request for 4, which is capped to 3 with a
            // toast.
            context?.getString(R.string.minus) -> {
                var quantity = holder.txvCartQuantity?.text.toString()
                quantity = if (quantity == "") "0" else quantity
                val quantityInt = quantity.toInt()
                quantity.toInt()
                val valueOfCart = quantityInt - 1
                if (product?.unitPrice?.size == 1) {
                    val clickedProductStock = product.unitPrice?.get(0)?.stock
                    updateOrShowStock(
                        clickedProductStock,
                        valueOfCart,
                        cartQntyFromApi,
                        holder,
                        position
                    )
                }
            }
            // Keyboard entry sends the typed number as is and hides the cursor. Example: "12" with
            // stock 10 shows a toast and stores "10"; empty text counts as 1.
            context?.getString(R.string.keyboard) -> {
                holder.txvCartQuantity?.isCursorVisible = false
                var quantity = holder.txvCartQuantity?.text.toString()
                quantity = if (quantity == "") "1" else quantity
                val quantityInt = quantity.toInt()
                if (product?.unitPrice?.size == 1) {
                    val clickedProductStock = product.unitPrice?.get(0)?.stock
                    updateOrShowStock(
                        clickedProductStock,
                        quantityInt,
                        cartQntyFromApi,
                        holder,
                        position
                    )
                }
            }
        }
    }


    /**
     * Shows the stock string resource filled with the available stock as text.
     */
    private fun showStockErrorToast(stock: Int) {
        Toast.makeText(
            context,
            context?.getString(R.string.stock_error_msg, stock.toString()),
            Toast.LENGTH_SHORT
        ).show()
    }

}
