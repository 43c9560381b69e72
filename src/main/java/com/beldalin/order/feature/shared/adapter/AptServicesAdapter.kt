/*
 * Binds appointment services into rows that show title, days, price and duration, plus either an
 * add-to-cart button or a quantity editor. A row shows the editor only when its service has a
 * non-null quantity. Plus and minus taps read the count from the quantity text view, write the new
 * count into the service in servicesList, report it through updateCartListener and rebind the row.
 * A minus tap at one or zero goes to deleteFromCartListener instead. The adapter never removes
 * items, so list changes after an add or delete are left to the listeners.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnAptAddToCartListener
import com.beldalin.order.feature.shared.listener.OnAptDeleteFromCartListener
import com.beldalin.order.feature.shared.listener.OnAptUpdateToCartListener
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.viewholder.AppointmentServicesVH
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewInVisible
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils

class AptServicesAdapter(
    var context: Context?,
    var servicesList: MutableList<AppointmentServices>?,
    var addToCartClickListener: OnAptAddToCartListener?,
    var updateCartListener: OnAptUpdateToCartListener?,
    var deleteFromCartListener: OnAptDeleteFromCartListener?,

    ) : RecyclerView.Adapter<AppointmentServicesVH>() {

    /**
     * Prefix passed with the formatted price into R.string.nrs_amount; callers may replace the
     * default before rows are bound.
     */
    var currency: String? = "NRs"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppointmentServicesVH {
        return AppointmentServicesVH(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_appointment_product,
                parent, false)
        )
    }

    override fun onBindViewHolder(holder: AppointmentServicesVH, position: Int) {

        val service = servicesList?.get(position)
        showServicesDetails(service, holder)
        handleAddEdit(service, holder)

        holder.lnlAddToCartApt?.setOnClickListener {
            servicesList?.get(position)?.let { it1 ->
                addToCartClickListener?.onAptAddToCart(it1, position)
            }
        }

        // The count comes from the displayed text, not from the model. An empty text counts as 1,
        // so a tap with no shown quantity asks for deletion.
        holder.imvMinusApt?.setOnClickListener {
            var countString: String = holder.txvCartQuantityServiceApt?.text.toString()
            if (countString == "") {
                countString = "1"
            }
            val previousCount: Int = countString.toInt()
            var updatedCount: Int = countString.toInt()
            // Zero and one both go to onAptDelete without touching the service's quantity, so the
            // row changes only if the listener alters the list or the quantity.
            if (updatedCount == 0) {
                servicesList?.get(position)?.let { it1 ->
                    deleteFromCartListener?.onAptDelete(it1, position)
                }
            } else {
                if (previousCount == 1) {
                    servicesList?.get(position)?.let { it1 ->
                        deleteFromCartListener?.onAptDelete(
                            it1,
                            position
                        )
                    }
                } else {
                    // From 3 the count becomes 2. The model is updated before notifyItemChanged,
                    // so the rebind shows 2 and, since 2 is above 1, the remove icon.
                    updatedCount -= 1
                    servicesList?.get(position)?.quantity = updatedCount
                    servicesList?.get(position)?.let { it1 ->
                        updateCartListener?.onAptUpdate(
                            it1, updatedCount,
                            position
                        )
                    }
                    notifyItemChanged(holder.adapterPosition)
                }
            }
        }

        // An empty text counts as 0, so the first tap gives 1 and a tap at 2 gives 3; no upper
        // limit is applied here.
        holder.imvPlusApt?.setOnClickListener {
            var countString: String = holder.txvCartQuantityServiceApt?.text.toString()
            if (countString == "") {
                countString = "0"
            }
            var updatedCount: Int = countString.toInt()
            updatedCount += 1
            servicesList?.get(position)?.quantity = updatedCount
            servicesList?.get(position)?.let { it1 ->
                updateCartListener?.onAptUpdate(it1, updatedCount, position)
            }
            notifyItemChanged(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return servicesList?.size ?: 0
    }

    /**
     * Text is written only when quantity is non-null. The minus icon is then chosen from whatever
     * text the view holds, and toInt throws if that text is not a number.
     */
    private fun handleAddEdit(service: AppointmentServices?, holder: AppointmentServicesVH) {
        if (service?.quantity != null) {
            holder.txvCartQuantityServiceApt?.setText(service.quantity.toString())
            holder.lnlAddToCartApt?.viewGone()
            holder.lnlEditCartApt?.viewVisible()
        } else {
            holder.lnlAddToCartApt?.viewVisible()
            holder.lnlEditCartApt?.viewGone()
        }
        var countString: String = holder.txvCartQuantityServiceApt?.text.toString()
        if (countString != "") {
            val count = countString.toInt()
            setDeleteOrMinus(holder, count)
        }
    }

    /**
     * A missing days or duration value shows "-", while a missing price hides the price view with
     * viewInVisible.
     */
    private fun showServicesDetails(service: AppointmentServices?, holder: AppointmentServicesVH) {
        holder.txvAptProductName?.setText(service?.title)
        if (service?.days == null) {
            holder.txvDays?.setText("-")
        } else {
            holder.txvDays?.setText(context?.getString(R.string.num_days, service.days))
        }

        if (service?.price == null) {
            holder.txvPrice?.viewInVisible()
        } else {
            holder.txvPrice?.viewVisible()
            holder.txvPrice?.setText(context?.getString(R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(service.price ?: 0.0)))
        }

        if (service?.duration == null) {
            holder.txvDuration?.setText("-")
        } else
            holder.txvDuration?.setText(context?.getString(R.string.apt_duration,
                service.duration))
    }

    /**
     * Above 1 the minus button shows a remove icon, so the next tap decrements. At 1 or below, or
     * when null, it shows a delete icon, matching the minus handler, which deletes at one.
     */
    private fun setDeleteOrMinus(
        holder: AppointmentServicesVH,
        quantity: Int?,
    ) {
        if (quantity != null) {
            if (quantity > 1) {
                holder.imvMinusApt?.setImageResource(R.drawable.ic_remove_grey)
            } else {
                holder.imvMinusApt?.setImageResource(R.drawable.ic_delete_grey)
            }
        } else {
            holder.imvMinusApt?.setImageResource(R.drawable.ic_delete_grey)
        }
    }
}
