/*
 * Caches one row's views: several TextViews for date parts, a title and a description, plus a top
 * container typed only as View. All are found by id once in the constructor and stay null if
 * absent, so binding must use null-safe calls.
 */
package com.beldalin.order.feature.shared.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R

class NotificationVH(view: View) : RecyclerView.ViewHolder(view) {
    var txvNotifDate: TextView? = view.findViewById(R.id.txvNotifDate)
    var txvNotifDay: TextView? = view.findViewById(R.id.txvNotifDay)
    var txvNotifMonthYear: TextView? = view.findViewById(R.id.txvNotifMonthYear)
    var txvNotificationTitle: TextView? = view.findViewById(R.id.txvNotificationTitle)
    var txvNotificationDescription: TextView? = view.findViewById(R.id.txvNotificationDescription)
    var txvNotifDateAndTitle: TextView? = view.findViewById(R.id.txvNotifDateAndTitle)
    var rllNotifTopPortion: View? = view.findViewById(R.id.rllNotifTopPortion)
}
