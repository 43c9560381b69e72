/*
 * Receives push messages and, for those with a data payload, picks a title and body, maps the
 * payload's type and key fields to an activity Intent, and posts a notification that opens it.
 * onMessageReceived passes each non-empty data map to handleDataMessage. handleDataMessage builds
 * the Intent and hands it to showNotificationMessage, which sets launch flags and delegates to
 * NotificationUtils. A message with an empty data map produces no notification. onNewToken
 * subscribes to the "all" topic and stores the current registration token in preferences. Failures
 * at each stage are caught and logged, never rethrown.
 */
package com.beldalin.order.feature.shared.services.firebase

import android.content.Context
import android.content.Intent
import android.util.Log
import com.beldalin.order.R
import com.beldalin.order.feature.appointmentDetail.AppointmentDetailActivity
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.notification.NotificationActivity
import com.beldalin.order.feature.orderdetail.OrderDetailActivity
import com.beldalin.order.utils.util.NotificationUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException
import java.util.Locale

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMsgingService"
    }

    /**
     * Replaced by a new instance on every shown notification, so it only ever refers to the most
     * recent one.
     */
    private var notificationUtils: NotificationUtils? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            // Any failure while reading the message is only logged, so that message shows nothing.
            try {
                Log.d("PushNotification", remoteMessage.data.toString())

                // Only logged; it falls back to "khalicha" when there is no notification part or
                // no click action.
                val clickAction = remoteMessage.notification?.clickAction ?: "khalicha"

                Log.d("clickAction", clickAction)

                // Notification fields win over data fields; for example, data {"title":"Sale"}
                // with no notification part gives title "Sale" and body "".
                val title = remoteMessage.notification?.title ?: remoteMessage.data["title"] ?: ""
                val body = remoteMessage.notification?.body ?: remoteMessage.data["body"] ?: ""
                // Title and body come from the notification part, or from the data of a data-only
                // message.
                handleDataMessage(title, body, remoteMessage.data, remoteMessage)

            } catch (e: Exception) {
                Log.d("Message", e.message ?: "")
            }
        }
        Log.d("Notif aayo hai", "remoteMsg")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // Runs on every token refresh, so the topic subscription is made again for the new token.
        FirebaseMessaging.getInstance().subscribeToTopic("all")
        // The token is fetched again rather than taken from the parameter; a null result is saved
        // as an empty string.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }
            val token = task.result
            PreferenceUtils.saveFcmToken(applicationContext, token ?: "")
        }
    }

    private fun handleDataMessage(
        title: String,
        message: String,
        jsonMap: Map<String, String>,
        remoteMessage: RemoteMessage
    ) {
        try {
            var intent: Intent? = null
            // Each missing key yields an empty string, except url, which yields null.
            val imageUrl = if (jsonMap.containsKey("imageUrl")) jsonMap["imageUrl"] as String else ""
            val type = if (jsonMap.containsKey("type")) jsonMap["type"] as String else ""
            val typeID = if (jsonMap.containsKey("typeId")) jsonMap["typeId"] as String else ""
            // The key field carries the target's id, passed on as typeId or parsed as an order or
            // appointment id.
            val typeAndID = if (jsonMap.containsKey("key")) jsonMap["key"] as String else ""
            val redirectUrl = if (jsonMap.containsKey("url")) jsonMap["url"] as String else null

            Log.d("jsonMap", jsonMap.toString())
            Log.d("typeAndID", "$type $typeAndID")
            Log.d("typeID", typeID)

            // Branches are tried in order with case-insensitive tests; for example, type
            // "Category" with key "12" opens MainActivity with typeId "12", while an empty key
            // opens NotificationActivity instead.
            intent = when {
                type.toLowerCase(Locale.getDefault()).contains("products") || type.toLowerCase(
                    Locale.getDefault()
                ).contains("category") -> {
                    if (typeAndID != "") {
                        val mainIntent = Intent(applicationContext, MainActivity::class.java)
                        mainIntent.putExtra("type", type)
                        mainIntent.putExtra("typeId", typeAndID)
                        mainIntent
                    } else {
                        val mainIntent = Intent(applicationContext, NotificationActivity::class.java)
                        mainIntent.putExtra("type", type)
                        mainIntent
                    }
                }
                // A substring test, so any type containing "order" that the first branch did not
                // take lands here.
                type.toLowerCase(Locale.getDefault()).contains("order") -> {
                    val orderIntent = Intent(applicationContext, OrderDetailActivity::class.java)
                    // An empty or non-numeric key opens order 0.
                    orderIntent.putExtra("orderId", typeAndID.toIntOrNull() ?: 0)
                    orderIntent.putExtra("fromActivity", "notif")
                    orderIntent
                }
                // Unlike the branches above, this needs an exact match with the lowercase
                // appointment string resource.
                type.toLowerCase(Locale.getDefault()) == getString(R.string.appointmentLowercase) -> {
                    val appointmentIntent = Intent(applicationContext, AppointmentDetailActivity::class.java)
                    // As with orders, an empty or non-numeric key becomes appointment id 0.
                    appointmentIntent.putExtra("aptId", typeAndID.toIntOrNull() ?: 0)
                    appointmentIntent.putExtra("fromActivity", "notif")
                    appointmentIntent
                }
                else -> {
                    // Any other type, including an empty one, opens the notification list with the
                    // raw type.
                    val notificationIntent =
                        Intent(applicationContext, NotificationActivity::class.java)
                    notificationIntent.putExtra("type", type)
                    notificationIntent
                }
            }

            // The timestamp argument is empty and is not forwarded to NotificationUtils.
            showNotificationMessage(applicationContext, title, message, "", intent, imageUrl)
        } catch (e: JSONException) {
            Log.e(
                TAG,
                "Json Exception: " + e.message
            )
        } catch (e: Exception) {
            Log.e(
                TAG,
                "Exception: " + e.message
            )
        }

    }

    /**
     * Showing notification that opens the given intent
     */
    private fun showNotificationMessage(
        context: Context,
        title: String,
        message: String,
        timeStamp: String,
        intent: Intent,
        imageUrl: String
    ) {
        // A fresh NotificationUtils is built on the given context each time and stored in the
        // field.
        notificationUtils = NotificationUtils(context)
        // NEW_TASK is required to start an activity from a service context; together with
        // CLEAR_TASK it replaces any existing task, so Back does not return to an older stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        notificationUtils?.showNotificationMessage(title, message, intent, imageUrl)
    }
}
