/*
 * Fills a RecyclerView with notifications that are already flattened into date header rows and
 * body rows. getItemViewType maps each item's type string to a view type. onCreateViewHolder picks
 * the date or the body layout, and onBindViewHolder fills the matching fields. Taps on a body row
 * are routed by notification type to one of three optional listeners, which are passed the parsed
 * typeId.
 */
package com.beldalin.order.feature.shared.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.OnAptNotificationClick
import com.beldalin.order.feature.shared.listener.OnOrderNotificationClickListener
import com.beldalin.order.feature.shared.listener.OnProductCategoryClickListener
import com.beldalin.order.feature.shared.model.NotificationReArranged
import com.beldalin.order.feature.shared.model.response.NotificationResponse
import com.beldalin.order.feature.shared.viewholder.NotificationVH
import com.beldalin.order.utils.constants.CategoryConstants
import com.beldalin.order.utils.util.DateFormatterUtils
import java.util.Locale

class NotificationAdapter(
    var context: Context?,
    var notificationList: List<NotificationReArranged>,
    var listener: OnProductCategoryClickListener? = null,
    var orderNotifListener: OnOrderNotificationClickListener? = null,
    var aptNotifListener: OnAptNotificationClick? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Both branches wrap their layout in NotificationVH, so the two view types differ only in
        // their layout.
        var holder: RecyclerView.ViewHolder

        // Only notifDateTypeSection gets the date layout, and every other type, including
        // loadingSection, gets the body layout.
        when(viewType) {
            CategoryConstants.notifDateTypeSection -> {
                var view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_notification_date, parent, false)
                holder = NotificationVH(view)
            }else -> {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_notification_body, parent, false)
            holder = NotificationVH(view)
            }
        }

        return holder
    }

    override fun getItemCount(): Int {
        return notificationList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when(getItemViewType(position)) {
            CategoryConstants.notifDateTypeSection -> {
                var notificationDate = notificationList[position].notifDate
                var viewHolder = holder as? NotificationVH
                var item = notificationList[position]

                // For a value shaped "<month> <day>, <year>", month is the text before the first
                // space, date is the text between that space and the first comma, and year is the
                // text after ", ". If a delimiter is missing, substringAfter returns the whole
                // string.
                var month = notificationDate?.substringBefore(" ")
                var year = notificationDate?.substringAfter(", ")
                var date = notificationDate?.substringAfter(" ")?.substringBefore(",")
                var day = DateFormatterUtils.get3charDayNameFromDate(notificationDate)

                viewHolder?.txvNotifDate?.text = date
                viewHolder?.txvNotifDay?.text = day
                viewHolder?.txvNotifMonthYear?.text = "$month $year"
            }
            CategoryConstants.notifBodyTypeSection -> {

            var notificationBody = notificationList[position].notifItem
            var viewNotification = holder as? NotificationVH

            viewNotification?.txvNotificationTitle?.text = notificationBody?.title
            // The message is rendered as legacy-mode HTML, and a null message renders as empty
            // text.
            viewNotification?.txvNotificationDescription?.text = HtmlCompat.fromHtml(
                notificationBody?.message ?: "",
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            viewNotification?.txvNotifDateAndTitle?.text = DateFormatterUtils.formatDateOnly(notificationBody?.sendTime)
            // The click listener is set again on every bind, so a recycled holder always acts on
            // the notification it currently shows.
            handleNotifClick(viewNotification, notificationBody)
        }
        }

    }

    private fun handleNotifClick(holder: NotificationVH?, notificationBody: NotificationResponse?) {
        holder?.rllNotifTopPortion?.setOnClickListener {
            // Type matching ignores case and uses substring checks, tried in order:
            // products/category first, then order, then appointment. A type that contains both
            // "category" and "order" therefore goes to the product/category listener.
            if (notificationBody?.type?.lowercase(Locale.getDefault())?.contains("products") == true ||
                notificationBody?.type?.lowercase(Locale.getDefault())?.contains("category") == true) {

                // Only an exact empty string is skipped here. A null typeId still reaches the
                // listener and is sent as 0, while any other value goes through toInt.
                if (notificationBody?.typeId == "") {
                    Log.d("NotifAdapter", "emptyTypeId")
                }else {
                    listener?.onProductOrCategoryClick(
                        notificationBody?.type ?: "",
                        notificationBody?.typeId?.toInt() ?: 0
                    )
                }

            }else if (notificationBody?.type?.lowercase(Locale.getDefault())?.contains("order") == true) {
                // For order notifications, a null or empty typeId means the tap does nothing.
                if (notificationBody?.typeId.isNullOrEmpty()) {
                } else {
                    orderNotifListener?.onOrderNotifClick(
                        notificationBody?.typeId?.toInt() ?: 0
                    )
                }
            }else if (notificationBody?.type?.lowercase(Locale.getDefault()) == context?.getString(R.string.appointmentLowercase)) {
                aptNotifListener?.onAptNotifClick(
                    notificationBody?.typeId?.toIntOrNull() ?: 0
                )
            }
        }
    }

    // notifDateTypeSection: date header, notifBodyTypeSection: notification body, loadingSection:
    // unknown type (left unbound)
    override fun getItemViewType(position: Int): Int {
        // Any type string other than "notifDate" or "notifBody" maps to loadingSection.
        var rearrangedList: NotificationReArranged = notificationList[position]


        return when(rearrangedList.type) {
            "notifDate" -> CategoryConstants.notifDateTypeSection
            "notifBody" -> CategoryConstants.notifBodyTypeSection
            else -> CategoryConstants.loadingSection
        }

    }
}
