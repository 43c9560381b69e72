/*
 * Renders a flat list of appointment rows in a RecyclerView, where each row's string type picks
 * one of four layouts: a subcategory heading, a service card, a no-services notice, or a
 * pagination loader. Service cards show the service's details and either an add-to-cart button or
 * quantity controls, chosen by whether the service has a quantity. Plus, minus and the editable
 * quantity field write the new count into the service object, report it to the update or delete
 * listener, and rebind the row so the view is rebuilt from that object. The list passed in is
 * changed in place by the add, remove and clear helpers, and each helper sends the matching change
 * notification.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnAptAddToCartListener
import com.beldalin.order.feature.shared.listener.OnAptDeleteFromCartListener
import com.beldalin.order.feature.shared.listener.OnAptUpdateToCartListener
import com.beldalin.order.feature.shared.model.AptSubCatAndServicesRearranged
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.viewholder.AppointmentServicesVH
import com.beldalin.order.feature.shared.viewholder.AppointmentSubcatTitleVH
import com.beldalin.order.feature.shared.viewholder.NoAptServicesVH
import com.beldalin.order.feature.shared.viewholder.ServicesPaginationVH
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewInVisible
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils

import io.reactivex.disposables.CompositeDisposable

/**
 * The three cart listeners are optional; when one is null its callback is skipped, while the local
 * quantity change and rebind still happen.
 */
class AppointmentSubcatServicesAdapter(
    var context: Context?,
    var aptSubCatAndServicesRearranged: MutableList<AptSubCatAndServicesRearranged>,
    var addToCartClickListener: OnAptAddToCartListener?,
    var updateCartListener: OnAptUpdateToCartListener?,
    var deleteFromCartListener: OnAptDeleteFromCartListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created on attach and disposed on detach, so an adapter that is attached again gets a fresh
     * container rather than a disposed one.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Set by addLoadingFooter and reset by removeLoadingFooter, clear and clearAll.
     */
    private var isLoadingAdded = false
    /**
     * Inserted before the formatted price in each service card; a change affects only rows bound
     * afterwards.
     */
    var currency: String? = "NRs"



    override  fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override  fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.let {
            it.dispose()
        }
        super.onDetachedFromRecyclerView(recyclerView)

    }


    /**
     * viewType comes from getItemViewType; BASE_SERVICE and any other unlisted value fall to the
     * loader layout, and every branch assigns the lateinit holder before it is returned.
     */
    override  fun onCreateViewHolder(parent: ViewGroup, viewType: Int):RecyclerView.ViewHolder {
        lateinit var viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            SUBCAT_TITLE -> {
                var viewSubcatTitle: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_apt_title, parent, false)
                viewHolder = AppointmentSubcatTitleVH(viewSubcatTitle)

            }
            APT_SERVICES->{
                var viewProduct: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_appointment_product, parent, false)
                viewHolder = AppointmentServicesVH(viewProduct)
            }
            NO_SERVICE->{
                var viewNoService: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_no_services, parent, false)
                viewHolder = NoAptServicesVH(viewNoService)
            }

            else -> {
                var viewLoader: View = LayoutInflater.from(parent.context).inflate(R.layout.adapter_services_pagination, parent, false)
                viewHolder = ServicesPaginationVH(viewLoader)
            }
        }

        return viewHolder
    }


    /**
     * Only service and heading rows carry data to bind; the no-services and loader layouts are
     * shown as inflated.
     */
    override fun onBindViewHolder( holder: RecyclerView.ViewHolder, position: Int) {

            var aptSubCatAndService = aptSubCatAndServicesRearranged.get(position)
        when (getItemViewType(position)) {
            APT_SERVICES-> {
                var servicesVH = holder as AppointmentServicesVH
                setAptServicesInView(aptSubCatAndService,servicesVH,position)

            }
            SUBCAT_TITLE->{
                var apttitleVH = holder as AppointmentSubcatTitleVH
                setSubCatTitle(aptSubCatAndService,apttitleVH)
            }

            else -> {
                //Do nothing
            }
        }

    }

    /**
     * Order matters: handleAddEdit writes the quantity text before initCartQntyListener installs
     * the new watcher, and the plus and minus listeners read that text when tapped.
     */
    private fun setAptServicesInView(aptSubCatAndService: AptSubCatAndServicesRearranged, holder: AppointmentServicesVH, position: Int) {
        var aptService=aptSubCatAndService.aptService
        showServicesDetails(aptService,holder)
        handleAddEdit(aptService,holder)
        initAddToCart(holder,aptService,position)
        initMinus(holder,aptService,position)
        initPlus(holder,aptService,position)
        initCartQntyListener(holder,aptService,position)



    }

    /**
     * Captures the bind-time position, so the listener gets the index the row had when it was last
     * bound.
     */
    private fun initAddToCart(holder: AppointmentServicesVH, service: AppointmentServices?, position: Int) {
        holder.lnlAddToCartApt?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                service?.let {
                    addToCartClickListener?.onAptAddToCart(service,position)
                }

            }

        })
    }

    /**
     * Reads the count from the text field rather than from the service, so a blank field counts as
     * 1. Example: text "3" gives qty 2, the service's quantity becomes 2, the rebind shows 2, and
     * one second later onAptUpdate receives 2; text "1" or "0" instead calls onAptDelete and
     * leaves the quantity untouched.
     */
    private fun initMinus(holder: AppointmentServicesVH, service: AppointmentServices?, position: Int) {
        holder.imvMinusApt?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var quantity = holder.txvCartQuantityServiceApt?.text.toString()
                if (quantity == "") {
                    quantity = "1"
                }
                // Parsing and printing again drops leading zeros, so "05" becomes "5"; text that
                // is not an integer makes toInt throw NumberFormatException.
                val qtyBefore = quantity.toInt()
                quantity = qtyBefore.toString()
                var qty = quantity.toInt()
                if (qty == 0) {
                    service?.let {
                        deleteFromCartListener?.onAptDelete(service, position)
                    }

                } else if (qty == 1) {
                    service?.let {
                        deleteFromCartListener?.onAptDelete(service, position)
                    }
                } else {
                    qty -= 1
                    service?.let {
                        service.quantity = qty
                    }

                    setDeleteOrMinus(holder, quantity.toInt())
                    // Sends the decremented quantity to the cart
                    Handler().postDelayed({
                        var newQuantity = qty
                        service?.let {
                            updateCartListener?.onAptUpdate(service, newQuantity,position)
                        }

                    }, 1000)
                    // Rebinding at the holder's current adapter position makes handleAddEdit
                    // redraw the text and minus icon from the updated service quantity.
                    notifyItemChanged(holder.adapterPosition)
                }


            }
        })
    }

    /**
     * A blank field counts as 0, so the first tap gives 1. Example: text "4" sets the service's
     * quantity to 5. Each tap posts its own delayed update carrying the count computed at that
     * tap.
     */
    private fun initPlus(holder: AppointmentServicesVH, service: AppointmentServices?, position: Int) {
        holder.imvPlusApt?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var quantity = holder.txvCartQuantityServiceApt?.text.toString()
                if (quantity == "") {
                    quantity = "0"
                }


                var qty = quantity.toInt()
                quantity = qty.toString()
                // The check is on the number of digits in the normalized text, not on its value.
                if (quantity.length <= 998) {
                    qty += 1

                    service?.let {
                        service.quantity = qty
                    }


                    // The update goes out one second later with the incremented count, which the
                    // rebind also shows.
                    Handler().postDelayed({
                        // Handler() uses the current thread's Looper, which for a click callback
                        // is the main thread, so this lambda runs there.
                        var newQuantity = qty
                        service?.let {
                            updateCartListener?.onAptUpdate(service, newQuantity,position)
                        }

                    }, 1000)
                    notifyItemChanged(holder.adapterPosition)
                }


            }
        })
    }

    /**
     * Same parsing as the minus path, except that a blank field counts as 0.
     */
    fun getQuantityAfter1sec(holder: AppointmentServicesVH):Int {
        var quantity2= holder.txvCartQuantityServiceApt?.text.toString()
        if(quantity2==""){
            quantity2="0"
        }
        val qtyAfter = quantity2.toInt()
        return qtyAfter
    }
    /**
     * A RecyclerView reuses holders, so this runs again on every bind of the same views; the click
     * and editor listeners set here replace the earlier ones, and the text watcher is swapped
     * through the view's tag.
     */
    private fun initCartQntyListener(holder: AppointmentServicesVH, service: AppointmentServices?, position: Int) {
        var changing = false

        holder.txvCartQuantityServiceApt?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                holder.txvCartQuantityServiceApt?.setCursorVisible(true);
            }

        })

        (holder.txvCartQuantityServiceApt?.tag as? TextWatcher)?.let { holder.txvCartQuantityServiceApt?.removeTextChangedListener(it) }
        // The previous bind's watcher, kept in the tag, was removed just above; storing this one
        // in the tag lets the next bind remove it too, so watchers don't pile up on a recycled
        // field.
        val quantityWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                changing = replaceFirstZeroWithOne(holder, changing, s)
            }


        }
        holder.txvCartQuantityServiceApt?.tag = quantityWatcher
        holder.txvCartQuantityServiceApt?.addTextChangedListener(quantityWatcher)

        getPreviousCartQuantity(holder)

        // Pressing Done commits the typed value at once, without the one-second delay used by plus
        // and minus. Example: typing "007" sends 7, and an empty field sends 1. The update is sent
        // even when the value equals the current quantity.
        holder.txvCartQuantityServiceApt?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                if (p1 == EditorInfo.IME_ACTION_DONE) {
                    holder.txvCartQuantityServiceApt?.setCursorVisible(false)

                    var quantity = holder.txvCartQuantityServiceApt?.text.toString()
                    if (quantity == "") {
                        quantity = "1"
                    }

                    quantity = quantity.toInt().toString()
                    var afterQuantity = quantity.toInt()

                    service?.let {
                        updateCartListener?.onAptUpdate(service, afterQuantity,position)
                    }

                    // Uses the bind-time position, unlike plus and minus, which use
                    // holder.adapterPosition.
                    notifyItemChanged(position)

                }
                // Returning false leaves the event unconsumed, so the default handling for the
                // action still runs.
                return false
            }
        })
    }

    /**
     * Only the first "0" becomes "1". For example "0" gives "1" and "010" gives "110". setText
     * fires afterTextChanged again, and that repeat stops because the new text no longer starts
     * with "0".
     */
    private fun replaceFirstZeroWithOne(holder: AppointmentServicesVH, changing: Boolean, s: Editable): Boolean {
        if (!changing) {
            if (holder.txvCartQuantityServiceApt?.text.toString().startsWith("0")) {
                holder.txvCartQuantityServiceApt?.setText(holder.txvCartQuantityServiceApt?.text.toString().replaceFirst("0", "1"))
                val length: Int = s.length
                holder.txvCartQuantityServiceApt?.setSelection(length)
            }
        }
        return false
    }

    private fun getPreviousCartQuantity(holder: AppointmentServicesVH):Int {
        var quantity=holder.txvCartQuantityServiceApt?.text.toString()
        if(quantity==""){
            quantity="1"
        }
        val qtyBefore = quantity.toInt()
        return qtyBefore
    }

    /**
     * A non-null quantity means the service is already in the cart: its count goes into the field
     * and the edit controls replace the add button. When quantity is null the field's text is not
     * cleared, so the minus icon below follows whatever text the recycled view already holds.
     */
    private fun handleAddEdit(service: AppointmentServices?,holder:AppointmentServicesVH) {
            if(service?.quantity!=null) {
                holder.txvCartQuantityServiceApt?.setText(service?.quantity.toString())
                holder.lnlAddToCartApt?.viewGone()
                holder.lnlEditCartApt?.viewVisible()
            }else{
                holder.lnlAddToCartApt?.viewVisible()
                holder.lnlEditCartApt?.viewGone()
            }
        var quantity=holder.txvCartQuantityServiceApt?.text.toString()
            if (quantity != "") {
                setDeleteOrMinus(holder, quantity.toInt())

        }

    }
    /**
     * Counts above 1 show a minus icon with a green tint; 1, 0, negatives or null show a delete
     * icon, matching initMinus, where a count of 1 or less deletes. With a null context no tint
     * list is built and null is passed as the tint.
     */
    fun setDeleteOrMinus(holder: AppointmentServicesVH, quantity:Int?) {

        if (quantity!=null&& quantity > 1) {
            holder.imvMinusApt?.setImageResource(R.drawable.ic_remove_grey)
            holder.imvMinusApt?.setBackgroundTintList(context?.let { it1 -> ContextCompat.getColorStateList(it1, R.color.colorGreenAddToCart) })
        } else {
            holder.imvMinusApt?.setImageResource(R.drawable.ic_delete_grey)
            holder.imvMinusApt?.setBackgroundTintList(context?.let { it1 -> ContextCompat.getColorStateList(it1, R.color.cart_delete_grey) })

    }

}

    /**
     * Missing days and duration show "-", while a missing price hides the price view with
     * INVISIBLE, which keeps its space in the layout.
     */
    private fun showServicesDetails(service: AppointmentServices?,holder:AppointmentServicesVH) {
        holder.txvAptProductName?.setText(service?.title)
        holder.txvServiceCode?.setText(service?.code)

        if(service?.days==null){
            holder.txvDays?.setText("-")
        }else{
            holder.txvDays?.setText(context?.getString(R.string.num_days,service?.days))
        }

if(service?.price==null){
    holder.txvPrice?.viewInVisible()
}else{
    holder.txvPrice?.viewVisible()
    // The nrs_amount string is filled with the currency field and the price as formatted by
    // GlobalUtils.formatNumber.
    holder.txvPrice?.setText(context?.getString(R.string.nrs_amount,currency,GlobalUtils.formatNumber(service?.price?:0.0)))
}


        if(service?.duration==null){
            holder.txvDuration?.setText("-")
        }else{
            holder.txvDuration?.setText(context?.getString(R.string.apt_duration,service?.duration))
        }


    }

    /**
     * The heading comes from the row's subcategory; a null subcategory gives a null title.
     */
    private fun setSubCatTitle(aptSubCatAndService: AptSubCatAndServicesRearranged, holder: AppointmentSubcatTitleVH) {
        holder.txvSubcatTitle?.setText(aptSubCatAndService.aptSubCategory?.title)
    }


    override  fun getItemCount(): Int {
            return aptSubCatAndServicesRearranged.size
    }


    /**
     * A null type or any string other than the three listed maps to BASE_SERVICE, which
     * onCreateViewHolder turns into the loader row.
     */
    override  fun getItemViewType(position: Int): Int {
        var type = aptSubCatAndServicesRearranged.get(position).type
        if(type!=null) {
            return when (type) {
                "aptSubcat" -> {
                    SUBCAT_TITLE
                }
                "aptServices" -> {
                    APT_SERVICES
                }
                "noServices" -> {
                    NO_SERVICE
                }
                else -> {
                    BASE_SERVICE
                }
            }
        }else{
            return BASE_SERVICE

        }

    }


    /*
  Helpers - add, addAll, remove, clear, addLoadingFooter, removeLoadingFooter, getItem
  */
    fun add(r: AptSubCatAndServicesRearranged) {
        // Appends at the end, so after the add the new item's index is size - 1.
        aptSubCatAndServicesRearranged.add(r)
        notifyItemInserted(aptSubCatAndServicesRearranged.size - 1)
    }

    /**
     * A null list adds nothing; otherwise each item is added and notified separately.
     */
    fun addAll(categoryResponseList: List<AptSubCatAndServicesRearranged>?) {
        categoryResponseList?.forEach { category ->
            add(category)
        }
    }

    /**
     * indexOf uses equals and removes only the first match; an item not in the list gives -1 and
     * nothing changes.
     */
    fun remove(r: AptSubCatAndServicesRearranged?) {
        val position = aptSubCatAndServicesRearranged.indexOf(r)
        if (position > -1) {
            aptSubCatAndServicesRearranged.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Removes from the front one item at a time and sends a removal notice for each, unlike
     * clearAll, which empties the list at once and sends a single full refresh.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }
    fun clearAll() {
        isLoadingAdded = false
        aptSubCatAndServicesRearranged.clear()

        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }


    /**
     * The footer is an item built with no arguments; when its type is null or unlisted it maps to
     * BASE_SERVICE and shows as the loader. removeLoadingFooter takes away the last item, whatever
     * it is, so it removes the footer only while the footer is still last.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(AptSubCatAndServicesRearranged())
    }

    fun removeLoadingFooter() {
        isLoadingAdded = false
        // An empty list gives position -1, and getItem then throws IndexOutOfBoundsException.
        val position: Int = aptSubCatAndServicesRearranged.size - 1
        val item = getItem(position)

        if (item != null) {
            aptSubCatAndServicesRearranged.removeAt(position)
            notifyItemRemoved(position)
        }
    }



    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until size.
     */
    fun getItem(position: Int): AptSubCatAndServicesRearranged {
        return aptSubCatAndServicesRearranged.get(position)
    }


    /**
     * View-type ids returned by getItemViewType; they only need to differ from one another.
     */
    companion object {
        private const val SUBCAT_TITLE = 1029
        private const val APT_SERVICES = 1030
        private const val NO_SERVICE = 1031
        private const val BASE_SERVICE = 1002
    }

}
