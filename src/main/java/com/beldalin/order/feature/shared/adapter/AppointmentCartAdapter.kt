/*
 * Binds each appointment service in the cart to a row showing its title, unit price, line total
 * and an editable quantity, with plus and minus buttons and a swipe-to-reveal delete action. The
 * adapter does not remove or reorder list items itself: it changes an item's quantity in place,
 * redraws the row, and reports changes through the update and delete listeners. Plus and minus
 * clicks are debounced per row: the first click schedules a single update one second later, which
 * reads whatever quantity the field shows then. Swipe state lives in one ViewBinderHelper keyed by
 * each service's id string, and is locked whenever the quantity is 1 or less.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnAptDeleteFromCartListener
import com.beldalin.order.feature.shared.listener.OnAptUpdateToCartListener
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.viewholder.AppointmentCartVH
import com.beldalin.order.utils.extensions.viewInVisible
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.chauthai.swipereveallayout.ViewBinderHelper

class AppointmentCartAdapter(
    var aptServicesList: List<AppointmentServices>,
    var context: Context,
    var updateCartListener: OnAptUpdateToCartListener?,
    var deleteFromCartListener: OnAptDeleteFromCartListener?
                           ) : RecyclerView.Adapter<AppointmentCartVH>() {

    /**
     * One helper shared by all rows and keyed by service id, so a row's open or closed swipe state
     * follows the item, not the recycled view.
     */
    val viewBinderHelper = ViewBinderHelper()
    /**
     * Passed as the first format argument to nrs_amount for both the unit price and the line
     * total.
     */
    var currency = "NRs"
    /**
     * False while any row has a pending plus update, and true again once the last one fires.
     */
    var toUpdate = true
    /**
     * Same rule as toUpdate, but driven only by minus updates.
     */
    var toUpdateCartMinClick = true
    /**
     * Ids with a scheduled plus update that has not fired yet; a failed add is what stops more
     * updates being scheduled.
     */
    private val pendingPlusIds = HashSet<String>()
    private val pendingMinusIds = HashSet<String>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppointmentCartVH {
        return AppointmentCartVH(LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_appointment_cart_item,
            parent,
            false
        ))
    }

    override fun getItemCount(): Int {
        return aptServicesList.size
    }

    override fun onBindViewHolder(
        holder: AppointmentCartVH,
        position: Int
    ) {
        val services = aptServicesList[position]

        holder.txvAptItemName?.text = services.title

        if (services.price == null) {
            holder.txvAptItemRate?.run { viewInVisible(this) }
            holder.txvCartItemTotal?.run { viewInVisible(this) }
        } else {
            holder.txvAptItemRate?.run { viewVisible(this) }
            holder.txvCartItemTotal?.run { viewVisible(this) }
            holder.txvAptItemRate?.apply {
                text = this@AppointmentCartAdapter.context.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(services.price ?: 0.0)
                                        )
            }
            // Quantity 3 at price 250 gives 750; a null quantity falls back to 0.0.
            val itemTotal =
                services.quantity?.times(services.price?.toDouble() ?: 0.0)
            holder.txvCartItemTotal?.apply {
                text = this@AppointmentCartAdapter.context.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(itemTotal ?: 0.0)
                                        )
            }
        }

        // A null quantity leaves the field empty, which plus reads as 0 and minus reads as 1.
        holder.txvCartQuantity?.setText(services.quantity?.toString() ?: "")

        // The swipe layout is bound under the id first, so setDeleteOrMinus can then lock or
        // unlock it by the same id.
        initSwipeLayout(holder, position)
        setDeleteOrMinus(holder, services.quantity, position)
        initPlus(holder, services, position)
        initMinus(holder, services, position)
        initCartQuantityListener(holder, services, position)
        initDeleteListener(holder, services, position)
    }

    /**
     * Above 1, minus shows the remove icon in green and swiping is allowed; at 1, 0 or null it
     * shows a delete icon, swiping is locked, and minus becomes the delete path.
     */
    fun setDeleteOrMinus(holder: AppointmentCartVH, quantity: Int?, position: Int) {
        if (quantity != null && quantity > 1) {
            holder.imvMinus?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinus?.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.colorGreenAddToCart)
            viewBinderHelper.unlockSwipe(aptServicesList[position].id.toString())
        } else {
            holder.imvMinus?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinus?.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.cart_delete_grey)
            viewBinderHelper.lockSwipe(aptServicesList[position].id.toString())
        }
    }

    private fun initDeleteListener(
        holder: AppointmentCartVH,
        serviceInCart: AppointmentServices,
        position: Int
    ) {
        // Reports the position captured when the row was bound.
        holder.frlDeleteApt?.setOnClickListener {
            run {
                deleteFromCartListener?.onAptDelete(serviceInCart, position)
            }
        }
    }

    private fun initSwipeLayout(holder: AppointmentCartVH, position: Int) {
        //for bind and close multiple swipe to reveal layout
        viewBinderHelper?.setOpenOnlyOne(true)
        // Ties this row's swipe layout to the item id so the helper can restore its state on
        // rebind.
        viewBinderHelper?.bind(holder.swlAptCart, aptServicesList[position].id.toString())
    }

    private fun initPlus(
        holder: AppointmentCartVH,
        serviceInCart: AppointmentServices,
        position: Int
    ) {
        holder.imvPlus?.setOnClickListener {
            // The count comes from the field rather than the model, so a typed but unsubmitted
            // value is the base; an empty field counts as 0, so plus gives 1.
            var quantity = holder.txvCartQuantity?.text.toString()

            if (quantity == "")
                quantity = "0"

            val quantityInt = quantity.toInt()

            if (quantityInt.toString().length <= 998) {
                // The model is changed at once so the redraw below shows the new count and total
                // before any update is sent.
                serviceInCart.quantity = quantityInt + 1
                //prevent user from clicking plus quickly
                //for Non updated items
                //checking if it's the initial state the button is clicked
                val plusKey = serviceInCart.id.toString()
                // Only the first click in a window is scheduled; for example three quick clicks
                // from 2 set the model to 5 and send one update a second after the first click,
                // reading 5 from the field.
                if (pendingPlusIds.add(plusKey)) {
                    // Each row has its own pending window, so a plus click on one row does not
                    // hold back the update for a plus click on another row.
                    toUpdate = false
                    // The handler posts to the looper of the thread that runs the click, which is
                    // the main thread.
                    Handler().postDelayed({
                                              pendingPlusIds.remove(plusKey)
                                              // Returns to true only when no row has a plus update
                                              // pending.
                                              toUpdate = pendingPlusIds.isEmpty()
                                              //get quantity from the field
                                              val currentQuantity = getQuantityAfter1sec(holder)

                                              serviceInCart.let {
                                                  updateCartListener?.onAptUpdate(
                                                      it,
                                                      currentQuantity,
                                                      position
                                                                                  )
                                              }
                                          },
                                          1000
                                         )
                }
                // Uses the holder's current adapter position so the redraw hits the row as it sits
                // now.
                notifyItemChanged(holder.adapterPosition)
            }
        }
    }

    private fun initMinus(
        holder: AppointmentCartVH,
        serviceInCart: AppointmentServices,
        position: Int
    ) {
        holder.imvMinus?.setOnClickListener {
            // An empty field counts as 1, so minus on an empty field goes straight to delete.
            var quantity = holder.txvCartQuantity?.text.toString()

            if (quantity == "")
                quantity = "1"

            val quantityInt = quantity.toInt()

            // Both 0 and 1 hand the item to the delete listener instead of going below 1.
            when (quantityInt) {
                0 -> deleteFromCartListener?.onAptDelete(
                    serviceInCart,
                    position
                                                                           )
                1 -> deleteFromCartListener?.onAptDelete(
                    serviceInCart,
                    position
                                                                          )
                else                 -> {
                    val minusQuantity = quantityInt - 1
                    // Closes the revealed delete action when the count is about to reach 1, the
                    // value at which swiping gets locked.
                    if (minusQuantity == 1) {
                        viewBinderHelper.closeLayout(aptServicesList[position].id.toString())
                    }
                    serviceInCart.quantity = minusQuantity
                    setDeleteOrMinus(holder, quantity.toInt(), position)

                    //prevent user from clicking minus quickly
                    //for Non updated items
                    //checking if it's the initial state the button is clicked
                    val minusKey = serviceInCart.id.toString()
                    // For example, quick clicks from 5 down to 3 send a single update carrying 3.
                    if (pendingMinusIds.add(minusKey)) {
                        toUpdateCartMinClick = false
                        // Same one-second debounce as plus, with its own windows for each row, so
                        // plus and minus windows do not block each other.
                        Handler().postDelayed({
                                                  pendingMinusIds.remove(minusKey)
                                                  toUpdateCartMinClick = pendingMinusIds.isEmpty()
                                                  //get quantity from the field
                                                  val currentQuantity = getQuantityAfter1sec(holder)

                                                  updateCartListener?.onAptUpdate(
                                                      serviceInCart,
                                                      currentQuantity,
                                                      position
                                                                                 )
                                              },
                                              1000
                                             )
                    }
                    notifyItemChanged(holder.adapterPosition)
                }
            }
        }
    }

    private fun initCartQuantityListener(
        holder: AppointmentCartVH,
        serviceInCart: AppointmentServices,
        position: Int
    ) {
        // Local to this bind and captured by the watcher, where it is reset each time from the
        // value replaceFirstZeroWithOne returns.
        var changing = false

        holder.txvCartQuantity?.setOnClickListener {
            holder.txvCartQuantity?.setCursorVisible(true)
        }

        (holder.txvCartQuantity?.tag as? TextWatcher)?.let { holder.txvCartQuantity?.removeTextChangedListener(it) }
        // The watcher is kept in the view's tag so the next bind of this holder can remove it
        // first, instead of stacking watchers left by earlier items.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence, start:
                Int, count:
                Int, after:
                Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start:
                Int, before:
                Int, count:
                Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // For example, typed text "07" becomes "17".
                changing = replaceFirstZeroWithOne(holder, changing, s)
            }
        }
        holder.txvCartQuantity?.addTextChangedListener(watcher)
        holder.txvCartQuantity?.tag = watcher

        getPreviousCartQuantity(holder)

        // Pressing Done submits the typed value with an empty field counted as 1, and then redraws
        // the row.
        holder.txvCartQuantity?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                holder.txvCartQuantity?.setCursorVisible(false)
                var quantityStr = holder.txvCartQuantity?.text.toString()
                var newQuantity = "1"
                if (quantityStr != "") {
                    newQuantity = quantityStr
                }
                updateCartListener?.onAptUpdate(serviceInCart, newQuantity.toInt(), position)
                // Uses the position captured at bind, while plus and minus use the holder's
                // current position.
                notifyItemChanged(position)
            }
            // Returning false leaves the event unconsumed, so the keyboard's default Done handling
            // still runs.
            false
        }
    }

    /**
     * this is to replace first digit of the string if it's zero
     */
    private fun replaceFirstZeroWithOne(
        holder: AppointmentCartVH,
        changing: Boolean,
        s: Editable
    ): Boolean {
        // Only a leading zero triggers the change; replaceFirst swaps that first "0" for "1", so
        // "0" becomes "1" and "00" becomes "10".
        if (!changing) {
            if (holder.txvCartQuantity?.text.toString().startsWith("0")) {
                holder.txvCartQuantity?.apply {
                    // setText fires afterTextChanged again, but the new text starts with "1", so
                    // that second pass changes nothing.
                    setText(holder.txvCartQuantity?.text.toString().replaceFirst("0", "1"))
                }
                holder.txvCartQuantity?.setSelection(s.length)
            }
        }
        return false
    }

    /**
     * An empty field counts as 1 here.
     */
    private fun getPreviousCartQuantity(holder: AppointmentCartVH): Int {
        var previousQuantity = holder.txvCartQuantity?.text.toString()
        if (previousQuantity == "") {
            previousQuantity = "1"
        }
        return previousQuantity.toInt()
    }

    /**
     * Unlike getPreviousCartQuantity, an empty field counts as 0, so a field cleared before a
     * delayed update fires reports 0 to the listener.
     */
    fun getQuantityAfter1sec(holder: AppointmentCartVH): Int {
        var cartQuantity = holder.txvCartQuantity?.text.toString()
        if (cartQuantity == "") {
            cartQuantity = "0"
        }
        return cartQuantity.toInt()
    }
}
