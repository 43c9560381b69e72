/*
 * Builds a ServiceRequest from the form fields and posts it through ServiceFormInteractor. The
 * mealBox flag, read once in onCreate, picks both the endpoint and which request fields receive
 * the address and the detail text. The submit button is disabled while a request is in flight and
 * re-enabled only on failure; success shows a toast and closes the screen. The one disposable is
 * released in onDestroy.
 */
package com.beldalin.order.feature.catering

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.beldalin.order.R
import com.beldalin.order.feature.shared.model.request.ServiceRequest
import com.beldalin.order.utils.util.PreferenceUtils
import io.reactivex.disposables.Disposable

/**
 * The catering or meal-box request form ("serviceType" is the catering or meal_box string). The
 * detail field holds the number of guests for catering and the delivery time for a meal box.
 */
class CateringActivity : AppCompatActivity() {
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_request)
        // Any extra other than the meal_box string, including a missing extra, gives the catering
        // form.
        val mealBox = intent.getStringExtra("serviceType") == getString(R.string.meal_box)
        findViewById<TextView>(R.id.txvServiceTitle).text = getString(if (mealBox) R.string.meal_box else R.string.catering)
        val edtDetail = findViewById<EditText>(R.id.edtServiceDetail)
        edtDetail.hint = getString(if (mealBox) R.string.delivery_time_hint else R.string.no_of_guests_hint)
        findViewById<Button>(R.id.btnSubmitService).setOnClickListener { button ->
            val text = { id: Int -> findViewById<EditText>(id).text.toString().trim() }
            // text reads a field trimmed of surrounding whitespace; no field is checked for being
            // empty before the request is sent.
            val request = ServiceRequest(
                firstName = text(R.id.edtFirstName), lastName = text(R.id.edtLastName), contactNo = text(R.id.edtContactNo),
                email = text(R.id.edtEmail), eventDate = text(R.id.edtDate)
            )
            if (mealBox) {
                request.deliveryLocation = text(R.id.edtAddress)
                request.deliveryTime = text(R.id.edtServiceDetail)
            } else {
                request.address = text(R.id.edtAddress)
                request.noOfGuest = text(R.id.edtServiceDetail)
            }
            // Disabling the button blocks double taps. After a failure, a new tap replaces
            // disposable, so onDestroy disposes only the latest request.
            button.isEnabled = false
            // The form name must match a string ServiceFormInteractor.postForm switches on;
            // "catering-form" reaches its default branch.
            disposable = ServiceFormInteractor().postForm(if (mealBox) "meal-box" else "catering-form",
                PreferenceUtils.getWarehouseIdFromPref(this), request).subscribe({
                Toast.makeText(this, R.string.request_received, Toast.LENGTH_SHORT).show()
                finish()
            }, {
                button.isEnabled = true
                Toast.makeText(this, it.localizedMessage, Toast.LENGTH_SHORT).show()
            })
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
