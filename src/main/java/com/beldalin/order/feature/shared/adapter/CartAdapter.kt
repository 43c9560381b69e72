/*
 * Binds a mixed cart list in which "cartType" rows show a cart product with quantity controls and
 * every other row shows a horizontal list of offer products. Plus and minus taps, typed quantities
 * and delete taps change the row's CartProduct in place and report the change to
 * OnCartUpdateListener. Plus and minus reports are held for one second per product id through the
 * pending sets. The host pushes results back through setQuantityIfUpdateError, enablePlusBtn and
 * enableDeleteBtn, which change the same models and rebind the row. Swipe lock and open state are
 * kept in viewBinderHelper, keyed by the cart product id as a string.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.CartProductClickListener
import com.beldalin.order.feature.shared.listener.OnCartUpdateListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.CartReArrangedModel
import com.beldalin.order.feature.shared.model.response.CartProduct
import com.beldalin.order.feature.shared.model.response.Images
import com.beldalin.order.feature.shared.model.response.Products
import com.beldalin.order.feature.shared.viewholder.CartVH
import com.beldalin.order.feature.shared.viewholder.CategoryViewHolder
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.extensions.toPxFromDp
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.squareup.picasso.Picasso

class CartAdapter(
    var context: Context,
    var addToCartListener: OnCartUpdateListener,
    var cartReArranged: List<CartReArrangedModel>,
    var listener: OnItemClick,
    var cartProductListener: CartProductClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Currency label placed before every formatted amount through R.string.nrs_amount, and handed
     * on to each offers adapter.
     */
    var currency: String? = "NRs"
    /**
     * Set to false while any plus update is waiting in its one-second window, and back to true
     * when the last one fires.
     */
    var toUpdateCart = true
    /**
     * The same flag as toUpdateCart, for the minus windows.
     */
    var toUpdateCartRemove = true
    /**
     * Product ids with a plus update waiting to be sent; the ids are nullable, so a null id also
     * takes up one entry.
     */
    private val pendingPlusIds = HashSet<Int?>()
    private val pendingMinusIds = HashSet<Int?>()
    /**
     * Assigned only when an offer row with products binds; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var relatedAdapter: RelatedItemsAdapter
    /**
     * One helper is shared by all rows, so that swipe state follows the product id rather than the
     * recycled view.
     */
    private val viewBinderHelper = ViewBinderHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view types come from getItemViewType: cartSection gets the order-item layout and any
        // other value gets the category layout.
        return when (viewType) {
            CategoryConstants.cartSection -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_order_item, parent, false)
                CartVH(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_category, parent, false)
                CategoryViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return cartReArranged.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            CategoryConstants.cartSection -> setCartData(holder, position)
            else -> {
                // The offer list gets fresh layout params on each bind: full width, wrapped height
                // and a 16dp top margin.
                val params =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )

                // Converts 16dp to pixels for this screen's density, so the margin looks the same
                // on every screen.
                val margin = 16.toPxFromDp(context)
                params.setMargins(0, margin, 0, 0)

                holder as CategoryViewHolder
                val model = cartReArranged[position]

                holder.rcvSubCategories?.layoutManager =
                    LinearLayoutManager(holder.itemView.context, RecyclerView.HORIZONTAL, false)
                holder.rcvSubCategories?.layoutParams = params
                // Nested scrolling is turned off so the horizontal list does not take vertical
                // scrolling from the outer cart list.
                holder.rcvSubCategories?.isNestedScrollingEnabled = false
                holder.rcvSubCategories?.setHasFixedSize(false)

                // If offerResponse or its data is null or empty, nothing on the holder is changed
                // by this bind.
                if (model.offerResponse != null) {
                    val products = model.offerResponse?.data

                    if (!products.isNullOrEmpty()) {
                        holder.txvCategoryTitle?.text = context.getString(R.string.offers)
                        // A new RelatedItemsAdapter is built on every bind of an offer row, and
                        // the field keeps the most recent one.
                        relatedAdapter = RelatedItemsAdapter(
                            context,
                            products as MutableList<Products>,
                            listener
                        )

                        holder.rcvSubCategories?.adapter = relatedAdapter
                        // The currency is set after the adapter is attached, as that is the only
                        // currency it receives from here.
                        relatedAdapter.setCurrency(currency)
                    }
                }
            }
        }
    }

    /**
     * Sets up one cart row in a fixed order: image, texts, stock state, swipe, then the click and
     * edit listeners. Each listener reads and writes the CartProduct at this position.
     */
    private fun setCartData(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CartVH

        // Gathers the cart products of every "cartType" row on each bind, so this costs one pass
        // over the whole list.
        val cartProdList = mutableListOf<CartProduct>()
        for (i in 0 until cartReArranged.size) {
            if (cartReArranged[i].type == "cartType") {
                cartReArranged[i].cartProduct?.let {
                    cartProdList.add(it)
                }
            }
        }

        val cartProduct = cartReArranged[position].cartProduct

        setImage(holder, cartProduct)

        setCartValues(holder, cartProduct, position)

        showOutOfStockOrCartQnty(holder, cartProduct)

        initSwipeLayout(holder, position)

        initMinus(holder, cartProduct, cartProdList, position)

        initPlus(holder, cartProduct, cartProdList, position)

        initDelete(holder, position, cartProduct)

        initCartQntyListener(holder, position, cartProduct, cartProdList)
    }

    /**
     * Fills the name, quantity, line total, unit rate and size of a cart row, and picks between
     * the minus and delete icons.
     */
    private fun setCartValues(
        holderCart: CartVH,
        cartItem: CartProduct?,
        position: Int
    ) {
        holderCart.txvCartItemName?.text = cartItem?.product?.title

        holderCart.txvCartQuantity?.setText(cartItem?.quantity.toString())

        // The icon and swipe lock here follow the stored quantity, while the minus listener
        // changes them again from the text typed in the field.
        setDeleteOrMinus(
            holderCart,
            cartItem?.quantity,
            position,
            cartItem?.selectedUnit?.stock
        )

        // The line total is the stored price, so for price 360.0 it shows the formatted 360.0
        // after the currency; a null price shows as 0.
        holderCart.txvCartItemTotal?.text =
            context.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(cartItem?.price ?: 0.0)
            )

        Log.d("CARTtotal", holderCart.txvCartItemTotal?.text.toString())

        // When the unit has an offer, the rate is newPrice; otherwise it is sellingPrice. A null
        // value shows as 0.
        if (cartItem?.selectedUnit?.hasOffer == true) {
               holderCart.txvCartItemRate?.text =
                   context.getString(
                       R.string.nrs_amount,
                       currency,
                       GlobalUtils.formatNumber(cartItem?.selectedUnit?.newPrice ?: 0.0)
                   )

            Log.d("CARTrateOffer", holderCart.txvCartItemRate?.text.toString())
        } else {

               holderCart.txvCartItemRate?.text =
                   context.getString(
                       R.string.nrs_amount,
                       currency,
                       GlobalUtils.formatNumber(cartItem?.selectedUnit?.sellingPrice ?: 0.0)
                   )

            Log.d("CARTrateNoOffer", holderCart.txvCartItemRate?.text.toString())
        }
        // The size label is hidden when the size is null or empty, so rows without a unit size
        // take up no room.
        if (cartItem?.selectedUnit?.size.isNullOrEmpty()) {
            holderCart.txvSku?.viewGone()
        } else {
            holderCart.txvSku?.viewVisible()
            holderCart.txvSku?.text = cartItem?.selectedUnit?.size
        }
    }

    /**
     * Binds this row to the shared swipe helper and makes both the name and the image open the
     * product.
     */
    private fun initSwipeLayout(
        holderCart: CartVH,
        position: Int
    ) {
        // Opening one row's swipe layout closes any other open row.
        viewBinderHelper.setOpenOnlyOne(true)
        viewBinderHelper.bind(
            holderCart.swlCartProduct,
            cartReArranged[position].cartProduct?.id.toString()
        )

        holderCart.txvCartItemName?.setOnClickListener {
            // Position is captured when the row binds. A cart product with no product sends an
            // empty Products().
            cartProductListener.onCartProductClicked(
                cartReArranged[position].cartProduct?.product ?: Products()
            )
        }

        holderCart.imvCartItemImage?.setOnClickListener {
            cartProductListener.onCartProductClicked(
                cartReArranged[position].cartProduct?.product ?: Products()
            )
        }
    }

    /**
     * Only "cartType" rows use the order-item layout. Every other type gets offerSection, which
     * onCreateViewHolder inflates as a category row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (cartReArranged[position].type) {
            "cartType" -> CategoryConstants.cartSection
            else -> {
                CategoryConstants.offerSection
            }
        }
    }

    private fun setImage(
        holder: CartVH,
        cartItem: CartProduct?
    ) {
        // Uses the first entry of images when the list has any, and otherwise falls back to the
        // product icon.
        val imageList:List<Images>? = cartItem?.product?.images

        if (imageList.isNullOrEmpty()) {
            val picasso = Picasso.get()
            picasso.load(cartItem?.product?.icon).into(holder.imvCartItemImage)
        } else {
            val picasso = Picasso.get()
            picasso.load(cartItem?.product?.images?.get(0)?.imageName).into(holder.imvCartItemImage)

        }

        // Clips the image to its view's outline, so it follows the shape of the background.
        holder.imvCartItemImage?.clipToOutline = true
    }

    /**
     * Puts a text watcher and an IME Done handler on the quantity field. On Done, the typed value
     * is capped at stock, the line price is recomputed and the change is reported.
     */
    private fun initCartQntyListener(
        holder: CartVH,
        position: Int,
        cartItem: CartProduct?,
        cartProductList: List<CartProduct>
    ) {
        // A fresh flag for each bind, shared only with the watcher made in this same call.
        var changing = false
        holder.txvCartQuantity?.setOnClickListener {
            holder.txvCartQuantity?.isCursorVisible = true

        }

        (holder.txvCartQuantity?.tag as? TextWatcher)?.let {
            holder.txvCartQuantity?.removeTextChangedListener(it)
        }
        val quantityWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // setText below re-enters this watcher at once; the flag keeps that nested call from
            // rewriting the text again. Only the first zero is replaced, so "05" becomes "15" and
            // "00" becomes "10".
            override fun afterTextChanged(s: Editable) {
                // A quantity starting with zero is turned into ones
                if (!changing) {
                    if (holder.txvCartQuantity?.text.toString().startsWith("0")) {
                        changing = true
                        holder.txvCartQuantity?.setText(
                            (holder.txvCartQuantity?.text.toString().replaceFirst("0", "1"))
                        )
                        holder.txvCartQuantity?.setSelection(s.length)
                    }
                }
                changing = false
            }
        }
        holder.txvCartQuantity?.tag = quantityWatcher
        holder.txvCartQuantity?.addTextChangedListener(quantityWatcher)

        // The quantity shown at bind time becomes the previousQuantity sent on Done; an empty
        // field counts as 1.
        var quantity = holder.txvCartQuantity?.text.toString()
        quantity = if (quantity == "") "1" else quantity
        val previousQuantity = quantity.toInt()

        holder.txvCartQuantity?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action commits a typed quantity. Leaving the field in any other
                // way does not report it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    holder.txvCartQuantity?.isCursorVisible = false
                    var qntity = holder.txvCartQuantity?.text.toString()
                    qntity = if (qntity == "") "1" else qntity
                    var quantityInt = qntity.toInt()
                    val stock = cartItem?.selectedUnit?.stock
                    // Typed values above stock are cut back to stock with a toast: with stock 5,
                    // typing 8 gives 5. A null stock counts as 0.
                    if (quantityInt > (stock ?: 0)) {
                        quantityInt = stock ?: 0
                        Toast.makeText(
                            context,
                            context.getString(
                                R.string.stock_error_msg,
                                stock.toString()
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // The line price is sellingPrice times the quantity, for example 120.0 × 3 =
                    // 360.0, even when the unit has an offer.
                    val price = cartItem?.selectedUnit?.sellingPrice?.times(quantityInt)


                    cartItem?.quantity = quantityInt
                    cartItem?.price = price


                    // Reports the holder's current adapter position and the quantity this row
                    // showed when it was last bound.
                    addToCartListener.onCartUpdate(
                        holder.adapterPosition,
                        quantityInt,
                        previousQuantity
                    )

                    // Rebinds the row so that the text, the total and the minus/delete icon show
                    // the new model values.
                    notifyItemChanged(position)
                }

                // Returning false leaves the Done action to the default handling as well.
                return false
            }
        })
    }

    /**
     * A quantity above 1 shows a green minus and unlocks the swipe. Otherwise the row shows a grey
     * delete icon with the swipe locked, unless stock is exactly 0, in which case only the swipe
     * is unlocked.
     */
    private fun setDeleteOrMinus(
        holder: CartVH,
        quantity: Int?,
        position: Int,
        stock: Int?
    ) {

        if (quantity != null && quantity > 1) {
            holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinus?.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.colorGreenAddToCart)

            viewBinderHelper.unlockSwipe(
                cartReArranged[position].cartProduct?.id.toString()
            )

        } else {
            // A null stock takes this branch too, since only an exact 0 counts as out of stock
            // here.
            if (stock != 0) {
                holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
                holder.imvMinus?.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.cart_delete_grey)

                viewBinderHelper.lockSwipe(
                    cartReArranged[position].cartProduct?.id.toString()
                )

            } else {
                viewBinderHelper.unlockSwipe(
                    cartReArranged[position].cartProduct?.id.toString()
                )
            }
        }
    }

    /**
     * The plus button raises the model quantity by one, capped at stock, and passes the report to
     * the per-product debounce.
     */
    private fun initPlus(
        holderCart: CartVH,
        cartItem: CartProduct?,
        cartProductList: List<CartProduct>,
        position: Int
    ) {
        // The button is enabled only when enablePlusBtn is true; a null value leaves it disabled.
        holderCart.imvPlus?.isEnabled = cartReArranged[position].enablePlusBtn == true

        holderCart.imvPlus?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var currentQuantity = holderCart.txvCartQuantity?.text.toString()
                // An empty field counts as 0 here, so the first plus makes the quantity 1.
                currentQuantity = if (currentQuantity == "") "0" else currentQuantity
                var quantityInt = currentQuantity.toInt()

                val previousQuantity = currentQuantity.toInt()

                // The count is capped at 999: a field of 998 becomes 999, and a tap at 999 does
                // nothing.
                if (quantityInt <= 998) {

                    val stock = cartItem?.selectedUnit?.stock
                    quantityInt += 1

                    // With stock 3 and a field of 3, the new value 4 is over stock, so the model
                    // stays at 3 and a toast is shown.
                    if (quantityInt > (stock ?: 0)) {
                        val cartProduct = cartReArranged[position].cartProduct
                        cartProduct?.quantity = stock ?: 0

                        showStockErrorToast(stock ?: 0)
                    } else {
                        val cartProduct = cartReArranged[position].cartProduct
                        cartProduct?.quantity = quantityInt
                    }

                    // Called on both branches. Within the one-second window it only rebinds; a
                    // later report sends the model quantity.
                    addInCartIfInStock(
                        holderCart,
                        stock, previousQuantity, position
                    )
                }
            }
        })
    }

    /**
     * The minus button either removes the item, for a field of 0 or 1, or lowers the model
     * quantity by one through the debounce.
     */
    private fun initMinus(
        holderCart: CartVH,
        cartItem: CartProduct?,
        cartProductList: List<CartProduct>,
        position: Int
    ) {

        // The stock is read once at bind time and passed with remove reports and to the debounce.
        val stock = cartItem?.selectedUnit?.stock

        holderCart.imvMinus?.isEnabled = cartReArranged[position].enableMinusBtn == true

        holderCart.imvMinus?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var qntity = holderCart.txvCartQuantity?.text.toString()

                qntity = if (qntity == "") "0" else qntity

                val quantityInt = qntity.toInt()

                // The icon and swipe lock are set from the field value before it is lowered, so a
                // tap at 2 still shows the minus icon.
                setDeleteOrMinus(
                    holderCart,
                    quantityInt,
                    position,
                    cartItem?.selectedUnit?.stock
                )

                when {
                    // A field of 0 or 1 is sent at once as a remove, with quantity 0 and no
                    // debounce; only the local model keeps 0 or 1.
                    quantityInt == 0 -> {
                        cartItem?.quantity = 0

                        addToCartListener.onCartUpdate(
                            holderCart.adapterPosition,
                            quantity = 0, previousQuantity = 0, stock = stock
                        )
                    }
                    quantityInt == 1 -> {
                        cartItem?.quantity = 1

                        addToCartListener.onCartUpdate(
                            holderCart.adapterPosition,
                            quantity = 0, previousQuantity = 0, stock = stock
                        )
                    }
                    else -> {
                        // The stored quantity is read before it changes, so it becomes the
                        // previousQuantity of this update.
                        val previousQnty = cartReArranged[position].cartProduct?.quantity
                        val newQuantity = quantityInt - 1

                        // Up to stock, the decrement is kept. Otherwise the quantity is set to
                        // stock: with stock 4 and a field of 6, it becomes 4 rather than 5.
                        if (newQuantity <= (cartItem?.selectedUnit?.stock ?: 0)) {
                            val cartProduct = cartReArranged[position].cartProduct
                            cartProduct?.quantity = newQuantity
                        } else {
                            showStockErrorToast(stock ?: 0)
                            stock?.toInt()
                            val cartProduct = cartReArranged[position].cartProduct
                            cartProduct?.quantity = stock
                        }

                        updateIfInStock(
                            holder = holderCart,
                            previousQuantity = previousQnty,
                            stock = stock,
                            position = position
                        )
                    }
                }
            }
        })
    }

    /**
     * The delete button sends a remove right away, and its visible state follows
     * toEnableDeleteBtn.
     */
    private fun initDelete(
        holderCart: CartVH,
        position: Int,
        cartItem: CartProduct?
    ) {
        val stock = cartItem?.selectedUnit?.stock

        // With toEnableDeleteBtn true the minus icon shows. With false or null, a progress bar
        // shows in its place.
        showHideDeleteProgressLoading(holderCart, cartReArranged[position].toEnableDeleteBtn)

        holderCart.frlDelete?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Delete is reported like minus at 1: quantity 0, previousQuantity 0 and the stock
                // read at bind time.
                addToCartListener.onCartUpdate(
                    holderCart.adapterPosition,
                    quantity = 0, previousQuantity = 0, stock = stock
                )

            }
        })
    }

    /**
     * Puts back the quantity from before a failed update, enables both buttons and rebinds the
     * row.
     */
    fun setQuantityIfUpdateError(previousValues: Int, updatePosition: Int) {
        cartReArranged[updatePosition].cartProduct?.quantity = previousValues
        cartReArranged[updatePosition].enablePlusBtn = true
        cartReArranged[updatePosition].enableMinusBtn = true
        notifyItemChanged(updatePosition)
    }

    fun enablePlusBtn(updatePosition: Int, cartProduct: CartProduct?) {
        // Replaces the row's cart product with the given one, which may be null, and enables both
        // buttons.
        cartReArranged[updatePosition].cartProduct = cartProduct
        cartReArranged[updatePosition].enablePlusBtn = true
        cartReArranged[updatePosition].enableMinusBtn = true
        notifyItemChanged(updatePosition)
    }

    fun enableDeleteBtn(position: Int, toEnable: Boolean) {
        // Stores the flag that showHideDeleteProgressLoading reads when the row binds again.
        cartReArranged[position].toEnableDeleteBtn = toEnable
        notifyItemChanged(position)
    }

    /**
     * Switches between the minus/delete icon and the progress bar, so that only one of the two is
     * visible.
     */
    private fun showHideDeleteProgressLoading(holder: CartVH, bool: Boolean?) {
        if (bool == true) {
            holder.imvMinus?.viewVisible()
            holder.prbDeleteFromCart?.viewGone()
        } else {
            holder.imvMinus?.viewGone()
            holder.prbDeleteFromCart?.viewVisible()
        }
    }

    private fun showStockErrorToast(stock: Int) {
        Toast.makeText(
            context,
            context.getString(
                R.string.stock_error_msg,
                stock.toString()
            ),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun addInCartIfInStock(
        holderCart: CartVH,
        stock: Int?,
        previousQnty: Int,
        position: Int
    ) {
        // One-second debounce, with its own window for each row. The first tap on a row schedules
        // one update and later taps inside the window only change the model and rebind. The
        // delayed read then sends whatever quantity the row's product holds by then.
        // previousQuantity still comes from the first tap.
        val cartProduct = cartReArranged[position].cartProduct
        // add returns false while this id is still waiting, so a repeated tap schedules nothing
        // new.
        if (pendingPlusIds.add(cartProduct?.id)) {
            toUpdateCart = false
            // The position is taken at tap time and used one second later, even if the rows have
            // moved since.
            val updatePosition = holderCart.adapterPosition
            // A Handler with no arguments posts to the looper of the calling thread, which here is
            // the click thread.
            Handler().postDelayed({
                pendingPlusIds.remove(cartProduct?.id)
                // The flag turns true again only when no plus update is waiting for any product.
                toUpdateCart = pendingPlusIds.isEmpty()
                // Reads the quantity when the delay ends, so three quick taps from 2 send 5, with
                // previousQuantity 2.
                val quantityInt = cartProduct?.quantity ?: 0

                if (quantityInt > (stock ?: 0)) {
                    Toast.makeText(
                        context,
                        context.getString(
                            R.string.stock_error_msg,
                            stock.toString()
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    addToCartListener.onCartUpdate(
                        updatePosition,
                        quantity = quantityInt, previousQuantity = previousQnty
                    )
                }
            }, 1000)
        }
        // Runs on every tap, so the field shows the new model quantity even while the report is
        // still waiting.
        notifyItemChanged(position)
    }

    private fun updateIfInStock(
        holder: CartVH,
        stock: Int?,
        previousQuantity: Int?,
        position: Int
    ) {
        // Same debounce as addInCartIfInStock, with its own windows, so a pending decrease never
        // blocks an increase. Here a missing quantity counts as 1 and a null previousQuantity is
        // sent as 1.
        val cartProduct = cartReArranged[position].cartProduct
        if (pendingMinusIds.add(cartProduct?.id)) {
            toUpdateCartRemove = false
            // Captured at tap time, just as in addInCartIfInStock.
            val updatePosition = holder.adapterPosition
            Handler().postDelayed({
                pendingMinusIds.remove(cartProduct?.id)
                toUpdateCartRemove = pendingMinusIds.isEmpty()
                // A null product or quantity counts as 1, so a row without a product still sends
                // quantity 1.
                val quantityInt = cartProduct?.quantity ?: 1

                if (quantityInt > (stock ?: 0)) {
                    Toast.makeText(
                        context,
                        context.getString(
                            R.string.stock_error_msg,
                            stock.toString()
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    addToCartListener.onCartUpdate(
                        updatePosition,
                        quantity = quantityInt, previousQuantity = previousQuantity ?: 1
                    )
                }
            }, 1000)
        }
        // Rebinds at once, so the lowered quantity shows before the report is sent.
        notifyItemChanged(position)
    }

    /**
     * Stock of exactly 0 shows the out-of-stock label and hides the quantity controls. A null or
     * nonzero stock shows the controls.
     */
    private fun showOutOfStockOrCartQnty(
        holderCart: CartVH,
        cartItem: CartProduct?
    ) {
        val stock = cartItem?.selectedUnit?.stock
        if (stock == 0) {
            holderCart.txvOutOfStockCart?.viewVisible()
            holderCart.lnlAddBlock?.viewGone()
        } else {
            holderCart.txvOutOfStockCart?.viewGone()
            holderCart.lnlAddBlock?.viewVisible()
        }
    }
}
