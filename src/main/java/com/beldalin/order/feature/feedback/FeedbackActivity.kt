/*
 * Builds the feedback form. The section list is fetched in onCreate, online from the server and
 * saved, offline from the database. A tap selects exactly one section, and sendFeedback checks the
 * selection and the message before posting. The presenter is a bare BasePresenter used only for
 * its error-message mapping; requests are subscribed here and their Disposables kept in the
 * inherited container. The guest fields are hidden for logged-in users, but their text is always
 * sent.
 */
package com.beldalin.order.feature.feedback

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldalin.order.R
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.FeedbackAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.base.BasePresenter
import com.beldalin.order.feature.shared.base.BaseView
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.FeedbackResponse
import com.beldalin.order.feature.shared.repository.FeedbackRepository
import com.beldalin.order.utils.constants.LogConstants
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * Feedback on one section (GET feedback-section, kept in Room for offline use) with a message;
 * a guest also gives a name, an email and a contact number. POST feedback sends it.
 */
class FeedbackActivity : BaseActivity<BaseView, BasePresenter<BaseView>>() {
    // Passed to FeedbackAdapter and filled in place; the isSelected flag on its items is the only
    // record of the user's choice.
    private val sections = mutableListOf<FeedbackResponse>()
    private val feedbackRepository = FeedbackRepository()

    // A plain BasePresenter; this screen uses only its showErrorMsgs.
    override fun createPresenter() = BasePresenter<BaseView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setSupportActionBar(toolBar)
        title = getString(R.string.feedback)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only an explicit true hides the guest fields; false or null keeps them visible.
        if (PreferenceUtils.getLoggedInStatus(this) == true) lnlFeedbackGuest.viewGone()
        rcvFeedbackSection.layoutManager = LinearLayoutManager(this)
        rcvFeedbackSection.adapter = FeedbackAdapter(this, sections, object : OnItemClick {
            override fun onItemClick(position: Int) {
                // Exactly one item ends up selected, and tapping the selected item keeps it
                // selected.
                sections.forEachIndexed { i, section -> section.isSelected = i == position }
                rcvFeedbackSection.adapter?.notifyDataSetChanged()
            }
        })
        btnSendFeedback.setOnClickListener { sendFeedback() }
        prbFeedback.viewVisible()
        // Read once, so the error branch below knows which source failed.
        val online = GlobalUtils.isNetworkAvailable(this)
        (if (online) feedbackRepository.getFeedbackSection().flatMap { feedbackRepository.saveFeedbackResponseToDb(it, appDatabase).getSubscription() }
        else feedbackRepository.getFeedbackResponseFromDb(appDatabase)).getSubscription()?.subscribe({
            prbFeedback.viewGone()
            // Null data adds nothing and leaves the list empty.
            sections.addAll(it.data ?: listOf())
            rcvFeedbackSection.adapter?.notifyDataSetChanged()
        }, {
            prbFeedback.viewGone()
            // Offline, a database failure shows the no-network message instead of its own text.
            showMessagePop(if (online) it.localizedMessage else getString(R.string.error_no_network))
        })?.let { compositeDisposable?.add(it) }
    }

    private fun sendFeedback() {
        val section = sections.firstOrNull { it.isSelected }
        val message = edtFeedback.text.toString().trim()
        // The section is checked before the message, so when neither is set only the section
        // prompt appears.
        if (section == null) return showMessagePop(R.string.feedback_choose_section)
        if (message.isEmpty()) return showMessagePop(R.string.feedback_empty)
        hideKeyboard(btnSendFeedback)
        prbFeedback.viewVisible()
        MainInteractor().getToken(appDatabase, this, EventLogs.getInstance(), this, btnSendFeedback, LogConstants.postFeedback)
            .flatMap {
                // An empty token sends an empty authorization value without "Bearer ". All five
                // fields are always in the body; for example, a logged-in user's hidden name,
                // email and contact number go as whatever those fields hold.
                feedbackRepository.postFeedback(if (it.isEmpty()) "" else "Bearer $it", mapOf("feedbackSectionId" to section.id,
                    "message" to message, "name" to edtFeedbackName.text.toString().trim(),
                    "email" to edtFeedbackEmail.text.toString().trim(), "contactNumber" to edtFeedbackContact.text.toString().trim()))
            }.getSubscription()?.subscribe({
                prbFeedback.viewGone()
                showMessagePop(getString(R.string.feedback_sent), object : DialogListener {
                    // The activity closes only after the user confirms the success dialog.
                    override fun onOkClicked() = finish()
                })
            }, {
                prbFeedback.viewGone()
                // Only the session-expired message, matched by exact text, wipes local data and
                // reloads the app; other errors go through the presenter's mapping.
                if (it.localizedMessage == "Session Expired! Please login to continue.") clearAllDataAndRelaodApp()
                else showMessagePop(presenter.showErrorMsgs(it.localizedMessage ?: ""))
            })?.let { compositeDisposable?.add(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    // Error dialogs raised by the base class use the same pop-up as the ones shown here.
    override fun showErrorDialog(errorMsg: String?) = showMessagePop(errorMsg)
}
