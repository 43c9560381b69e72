/*
 * Builds the More tab from the login state, read once when the view is created. That state decides
 * the profile label, which rows show, and what the profile and prescription rows do. Most rows
 * just start an activity, while the static pages first read the stored config and open its link in
 * a web view. Subscriptions go into one container that is cleared along with the view.
 */
package com.beldalin.order.feature.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.beldalin.order.R
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.appointmenthistory.AppointmentHistoryActivity
import com.beldalin.order.feature.faq.FaqActivity
import com.beldalin.order.feature.feedback.FeedbackActivity
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.notification.NotificationActivity
import com.beldalin.order.feature.orderhistory.OrderHistoryActivity
import com.beldalin.order.feature.outlets.StoresActivity
import com.beldalin.order.feature.prescription.PrescriptionActivity
import com.beldalin.order.feature.profile.ProfileActivity
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_more.*

/**
 * The More tab: the profile (or the login sheet when logged out), orders, booking an appointment,
 * the appointment history, notifications, the prescription upload (behind the login, as on the
 * home page), FAQ, feedback and the static pages of the config.
 */
class MoreFragment : Fragment() {
    private val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_more, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click handlers below capture this value, so logging in while this view exists
        // changes nothing until the view is created again.
        val loggedIn = PreferenceUtils.getLoggedInStatus(context) == true
        txvMoreProfile.setText(if (loggedIn) R.string.profile else R.string.login)
        // The orders and appointment history rows are hidden from guests.
        listOf(txvMoreOrders, txvAppointmentHistory).forEach { if (loggedIn) it.viewVisible() else it.viewGone() }
        txvMoreProfile.setOnClickListener {
            // A guest gets the login sheet, opened with false here; the prescription row opens it
            // with true.
            if (loggedIn) open(ProfileActivity::class.java) else (activity as? MainActivity)?.expandLoginBottomSheet(false)
        }
        txvMoreOrders.setOnClickListener { open(OrderHistoryActivity::class.java) }
        txvBookAppointment.setOnClickListener { open(StoresActivity::class.java) }
        txvAppointmentHistory.setOnClickListener { open(AppointmentHistoryActivity::class.java) }
        txvMoreNotifications.setOnClickListener { open(NotificationActivity::class.java) }
        txvMorePrescription.setOnClickListener {
            if (loggedIn) open(PrescriptionActivity::class.java)
            else {
                // The wish to open the prescription page is stored in preferences before the login
                // sheet opens.
                PreferenceUtils.saveToGoToPrescription(context, true)
                (activity as? MainActivity)?.expandLoginBottomSheet(true)
            }
        }
        txvMoreFaq.setOnClickListener { open(FaqActivity::class.java) }
        txvMoreFeedback.setOnClickListener { open(FeedbackActivity::class.java) }
        txvMoreAboutUs.setOnClickListener { openPage(R.string.about_us) { it.aboutUs } }
        txvMorePrivacyPolicy.setOnClickListener { openPage(R.string.privacy_policy) { it.privacyPolicy } }
        txvMoreTerms.setOnClickListener { openPage(R.string.terms_of_service) { it.termsAndCondition } }
    }

    // Starts the screen with a plain intent that carries no extras.
    private fun open(screen: Class<*>) = startActivity(Intent(context, screen))

    /**
     * The page's address comes from the config kept in Room.
     */
    private fun openPage(title: Int, url: (ConfigResponse) -> String?) {
        // Example: the About us row reads the stored config and opens its aboutUs link, titled
        // with the about_us string. A read error is ignored, and nothing opens once the fragment
        // has no activity.
        AppDatabase.getAppDatabase(context)?.appDao()?.getSiteConfigsFromDb().getSubscription()?.subscribe({ config ->
            activity?.let { GlobalUtils.navigateToWebView(it, getString(title), url(config)) }
        }, {})?.let { compositeDisposable.add(it) }
    }

    override fun onDestroyView() {
        // The container is cleared rather than disposed, so it can take new subscriptions when the
        // view is created again.
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
