/*
 * Collects the franchise request from the shared service-request layout, posts it as the
 * "franchise" form for the saved warehouse, and closes the screen on success. The title and hints
 * are set at start, so the date field holds the "previously applied" answer and the detail field
 * holds the franchise type. A tap disables the button, and only a failed post turns it back on.
 * The pending subscription is kept in one field so that onDestroy can dispose it.
 */
package com.beldalin.order.feature.franchise

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.beldalin.order.R
import com.beldalin.order.feature.catering.ServiceFormInteractor
import com.beldalin.order.feature.shared.model.request.ServiceRequest
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.disposables.Disposable

/**
 * The "become a franchise" request form; the detail field holds the kind of franchise.
 */
class FranchiseActivity : AppCompatActivity() {
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_request)
        findViewById<TextView>(R.id.txvServiceTitle).text = getString(R.string.franchise)
        findViewById<EditText>(R.id.edtServiceDetail).hint = getString(R.string.franchise_type_hint)
        findViewById<EditText>(R.id.edtDate).hint = getString(R.string.previously_applied_hint)
        findViewById<Button>(R.id.btnSubmitService).setOnClickListener { button ->
            val text = { id: Int -> findViewById<EditText>(id).text.toString().trim() }
            // Every field is read trimmed, so a field that holds only spaces is sent as an empty
            // string.
            val request = ServiceRequest(
                firstName = text(R.id.edtFirstName), lastName = text(R.id.edtLastName), contactNo = text(R.id.edtContactNo),
                email = text(R.id.edtEmail), address = text(R.id.edtAddress),
                previously_applied = text(R.id.edtDate), franchise_type = text(R.id.edtServiceDetail)
            )
            // The button is disabled before posting so that a second tap cannot send the same
            // request again.
            button.isEnabled = false
            disposable = ServiceFormInteractor().postForm("franchise", PreferenceUtils.getWarehouseIdFromPref(this), request).subscribe({
                Toast.makeText(this, R.string.request_received, Toast.LENGTH_SHORT).show()
                finish()
            }, {
                button.isEnabled = true
                Toast.makeText(this, it.localizedMessage, Toast.LENGTH_SHORT).show()
            })
        }
    }

    override fun onDestroy() {
        // Disposing here keeps a late result from showing a toast or calling finish on a destroyed
        // activity.
        disposable?.dispose()
        super.onDestroy()
    }
}
