/*
 * Feeds data messages into the app's messaging service under Robolectric and checks the
 * notification it posts and where a tap on it leads. push is the shared path: it sets up a fresh
 * service, hands it the message, then reads the newest notification back from the shadow
 * NotificationManager and unwraps its PendingIntent into the Intent a tap would send. Tests that
 * follow the tap build MainActivity from that Intent and inspect what Main starts or shows.
 */
package com.beldalin.order.feature.pushnotification

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.beldalin.order.feature.appointmentDetail.AppointmentDetailActivity
import com.beldalin.order.feature.loading.StartSupport
import com.beldalin.order.feature.loading.StartSupport.runLoading
import com.beldalin.order.feature.loading.StartSupport.waitFor
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.notification.NotificationActivity
import com.beldalin.order.feature.orderdetail.OrderDetailActivity
import com.beldalin.order.feature.productdetail.ProductDetailFragment
import com.beldalin.order.feature.shared.services.firebase.MyFirebaseMessagingService
import com.beldalin.order.feature.subcategory.SubCategoryActivity
import com.beldalin.order.utils.application.Koklass
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException

/** Push messages and their targets inside Main; the app-wide Rx error handler. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    companion object {
        @get:ClassRule
        @JvmStatic
        val stub = StartSupport.ServerRule()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Hands a data message to the app's messaging service; the notification it shows, and its tap's intent. */
    private fun push(vararg data: Pair<String, String>): Pair<Notification, Intent> {
        // setupService creates the service and runs its onCreate, so each push gets a new
        // instance.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // The fixed title and body come first, so a passed pair with the same key replaces them,
        // since map plus keeps the right-hand value.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("title" to "Fresh today", "body" to "Juices are in") + data).build())
        // Takes the last entry of the shadow manager's list as this push's notification; an empty
        // list makes last() throw.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        // The shadow PendingIntent keeps the Intent it was built from, which is what a tap would
        // send.
        return shown to shadowOf(shown.contentIntent).savedIntent
    }

    @Test
    fun pushShowsANotificationWhoseTapOpensItsTarget() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runLoading()
        val (shown, tap) = push("type" to "category", "key" to "2")
        assertEquals("Fresh today", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Juices are in", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // the tap opens Main, which looks the category up and opens its page
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        // The boolean from waitFor is asserted, so a start that never comes fails the test here.
        assertTrue(waitFor { shadowOf(main).peekNextStartedActivity() != null })
        val sub = shadowOf(main).nextStartedActivity
        assertEquals(SubCategoryActivity::class.java.name, sub.component?.className)
        // getIntExtra falls back to 0 when the extra is missing, which cannot match the pushed key
        // 2.
        assertEquals(2, sub.getIntExtra("categoryId", 0))
        assertTrue(main.isFinishing)
        // orders and appointments open their detail screens, anything else the notification list
        push("type" to "order", "key" to "7").second.let {
            assertEquals(OrderDetailActivity::class.java.name, it.component?.className)
            assertEquals(7, it.getIntExtra("orderId", 0))
        }
        assertEquals(AppointmentDetailActivity::class.java.name, push("type" to "appointment", "key" to "3").second.component?.className)
        assertEquals(NotificationActivity::class.java.name, push("type" to "general").second.component?.className)
    }

    @Test
    fun productPushOpensItsSheetInMain() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val start = runLoading().second
        val tap = push("type" to "products", "key" to "5").second
        // Main opens the product's sheet at once, before its details arrive
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(start).putExtras(tap)).create().start().get()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, main.offerBottomSheetBehavior.state)
        // The cast throws if no fragment holds that tag, so the lookup also checks that the sheet
        // has content.
        val detail = main.supportFragmentManager.findFragmentByTag("productDetailFragment") as ProductDetailFragment
        assertEquals(5, detail.requireArguments().getInt("productId"))
    }

    @Test
    fun undeliverableRxErrorsAreSwallowedAppWide() {
        assertTrue(app is Koklass)
        // without the application's handler this would reach the thread's uncaught-exception handler
        RxJavaPlugins.onError(UndeliverableException(IOException("the screen has gone")))
        // The test passes only if onError returned without throwing and a handler is registered.
        assertTrue(RxJavaPlugins.getErrorHandler() != null)
    }
}
