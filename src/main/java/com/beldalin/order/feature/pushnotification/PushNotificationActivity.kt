/*
 * Routes a tapped push notification to a screen chosen by the "type" extra of the launching
 * intent. The "key" and "url" extras travel along, either in a parameter map handed to GlobalUtils
 * or as an integer id extra. Type tests run in a fixed order and the first match wins.
 */
package com.beldalin.order.feature.pushnotification

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.beldalin.order.R
import com.beldalin.order.feature.appointmentDetail.AppointmentDetailActivity
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.notification.NotificationActivity
import com.beldalin.order.feature.orderdetail.OrderDetailActivity
import com.beldalin.order.utils.util.GlobalUtils

import java.util.HashMap
import java.util.Locale

class PushNotificationActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link)

        // When the type extra is missing or empty, nothing is launched and the activity is not
        // finished, so it stays on the deep-link layout.
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            val type = intent.getStringExtra("type") ?: ""
            val key = intent.getStringExtra("key") ?: ""
            val url = intent.getStringExtra("url") ?: ""
            // The notification key is stored under "typeId", not "key", for the receiving screen.
            val params = HashMap<String, String>()
            params["typeId"] = key
            params["type"] = type
            params["url"] = url
            Log.d("Type and Key", "$type $key $url")
            // Product and category are tested before order, so a type such as "Products_Order"
            // takes this branch. Tests use default-locale lowercasing, so "PRODUCTS" matches too.
            if (type.lowercase(Locale.getDefault()).contains("products") || type.lowercase(Locale.getDefault()).contains("category")) {
                if (key != "") {
                    GlobalUtils.navigateActivitywithData(
                        this@PushNotificationActivity,
                        true,
                        MainActivity::class.java,
                        params,
                        0,
                        0
                    )
                } else {
                    // A product or category notification with an empty key falls back to the
                    // notification list.
                    GlobalUtils.navigateActivitywithData(
                        this@PushNotificationActivity,
                        true,
                        NotificationActivity::class.java,
                        params,
                        0,
                        0
                    )
                }
            } else if (type.lowercase(Locale.getDefault()).contains("order")) {
                val intent = Intent(applicationContext, OrderDetailActivity::class.java)
                // An empty or non-numeric key opens order 0.
                intent.putExtra("orderId", key.toIntOrNull() ?: 0)
                intent.putExtra("fromActivity", "notif")
                startActivity(intent)
                finish()
            }
            else if (type.lowercase(Locale.getDefault()) == getString(R.string.appointmentLowercase)) {
                val intent = Intent(this, AppointmentDetailActivity::class.java)
                intent.putExtra("aptId", key.toIntOrNull() ?: 0)
                intent.putExtra("fromActivity", "notif")
                startActivity(intent)
                finish()
            }
            else {
                // Any type matching no branch opens the notification list with the same
                // parameters.
                GlobalUtils.navigateActivitywithData(
                    this@PushNotificationActivity,
                    true,
                    NotificationActivity::class.java,
                    params,
                    0,
                    0
                )
            }
        }
    }
}
