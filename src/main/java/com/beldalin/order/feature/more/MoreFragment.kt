package com.beldalin.order.feature.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.beldalin.order.R
import com.beldalin.order.feature.appointmenthistory.AppointmentHistoryActivity
import com.beldalin.order.feature.outlets.StoresActivity

/**
 * The More tab: the way into booking an appointment and into the appointment history.
 */
class MoreFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.txvBookAppointment)?.setOnClickListener { startActivity(Intent(context, StoresActivity::class.java)) }
        view.findViewById<View>(R.id.txvAppointmentHistory)?.setOnClickListener { startActivity(Intent(context, AppointmentHistoryActivity::class.java)) }
    }
}
