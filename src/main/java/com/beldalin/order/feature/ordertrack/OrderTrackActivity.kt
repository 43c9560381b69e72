/*
 * Shows the tracking screen for one order. On create it fills the toolbar and order number from
 * the intent, then fetches a token and the order, marks each status step for drawing and hands the
 * steps to OrderTrackAdapter. The progress bar stays visible until the request succeeds or fails.
 * The subscription is held in a CompositeDisposable that is cleared in onDestroy.
 */
package com.beldalin.order.feature.ordertrack

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.database.room.AppDatabase
import com.beldalin.order.feature.main.MainInteractor
import com.beldalin.order.feature.orderhistory.OrderHistoryInteractor
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.OrderTrackAdapter
import com.beldalin.order.feature.shared.model.StatusLog
import com.beldalin.order.utils.extensions.getSubscription
import io.reactivex.disposables.CompositeDisposable

/**
 * An order's status log (orderId, orderNumber, orderStatus extras): GET order/{id}, then its steps
 * from first to last. A step with a date has been reached; the line up to it is filled.
 */
class OrderTrackActivity : AppCompatActivity() {
    /**
     * Cleared in onDestroy, which disposes the request so its callbacks do not run against a
     * finished Activity.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_track)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        supportActionBar?.title = getString(R.string.cart_order_tracking)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.txvTrackOrderNumber).text =
            getString(R.string.order_number, intent.getStringExtra("orderNumber") ?: "")
        findViewById<RecyclerView>(R.id.rcvOrderTrack).layoutManager = LinearLayoutManager(this)
        // A missing orderId extra becomes 0 and is still requested. orderStatus may be null and
        // only serves as a fallback for the adapter.
        getStatusLog(intent.getIntExtra("orderId", 0), intent.getStringExtra("orderStatus"))
    }

    private fun getStatusLog(orderId: Int, orderStatus: String?) {
        val progress = findViewById<ProgressBar>(R.id.prbOrderTrack)
        progress.visibility = View.VISIBLE
        // The progress bar doubles as the View argument getToken takes. An empty token is sent as
        // it is, without the Bearer prefix.
        MainInteractor().getToken(AppDatabase.getAppDatabase(this), this, EventLogs.getInstance(), this, progress, "Order Track")
            .flatMap { token -> OrderHistoryInteractor().getOrderById(if (token != "") "Bearer $token" else token, orderId) }
            .getSubscription()?.subscribe({ order ->
                progress.visibility = View.GONE
                // A null status log becomes an empty list, so the adapter gets no rows.
                val steps = order.statusLog ?: listOf()
                steps.forEachIndexed { i, step ->
                    step.firstMidOrLast = if (i == 0) "first" else if (i == steps.size - 1) "last" else "mid"
                    // A step counts as reached when its date is neither null nor empty;
                    // fillTopLine simply copies that flag.
                    step.toFill = !step.date.isNullOrEmpty()
                    step.fillTopLine = step.toFill
                }
                // The order's own status wins; the intent's orderStatus is used only when the
                // response has none.
                findViewById<RecyclerView>(R.id.rcvOrderTrack).adapter =
                    OrderTrackAdapter(this, steps, order.status ?: orderStatus)
            }, { error ->
                progress.visibility = View.GONE
                // Any failure, including one while getting the token, ends here as a short toast
                // of the error's message.
                Toast.makeText(this, error.localizedMessage, Toast.LENGTH_SHORT).show()
            })?.let { compositeDisposable.add(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }
}
