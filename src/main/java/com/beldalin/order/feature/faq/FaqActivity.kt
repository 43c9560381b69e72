/*
 * Shows the FAQ list fetched once in onCreate: the fetched items are appended to faqList and the
 * adapter is told to redraw. Tapping a row flips that item's isExpanded flag and redraws only that
 * row. Being offline, an empty result and a failed request all write to the same error text view.
 * The subscription is disposed in onDestroy.
 */
package com.beldalin.order.feature.faq

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldalin.order.R
import com.beldalin.order.feature.shared.adapter.FaqAdapter
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.FaqResponse
import com.beldalin.order.feature.shared.repository.FeedbackRepository
import com.beldalin.order.utils.extensions.getSubscription
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.GlobalUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_faq.*

/**
 * The questions of GET faq; a tap opens or closes a question's answer.
 */
class FaqActivity : AppCompatActivity() {
    // Passed to FaqAdapter and filled in place after the fetch; it is never reassigned.
    private val faqList = mutableListOf<FaqResponse>()
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        setSupportActionBar(toolBar)
        title = getString(R.string.faq)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        rcvFaq.layoutManager = LinearLayoutManager(this)
        rcvFaq.adapter = FaqAdapter(this, faqList, object : OnItemClick {
            override fun onItemClick(position: Int) {
                // getOrNull ignores a position that no longer exists in the list.
                val faq = faqList.getOrNull(position) ?: return
                faq.isExpanded = !faq.isExpanded
                rcvFaq.adapter?.notifyItemChanged(position)
            }
        })
        // Offline, no request is made, the list stays empty and the error text shows instead.
        if (!GlobalUtils.isNetworkAvailable(this)) return showError(getString(R.string.error_no_network))
        prbFaq.viewVisible()
        FeedbackRepository().getFaq().getSubscription()?.subscribe({
            prbFaq.viewGone()
            faqList.addAll(it)
            rcvFaq.adapter?.notifyDataSetChanged()
            // An empty reply still hides the progress bar and then shows the no-FAQ text.
            if (it.isEmpty()) showError(getString(R.string.no_faq))
        }, {
            prbFaq.viewGone()
            showError(it.localizedMessage ?: "Something went wrong.")
        })?.let { compositeDisposable.add(it) }
    }

    private fun showError(message: String) {
        txvFaqError.text = message
        txvFaqError.viewVisible()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
