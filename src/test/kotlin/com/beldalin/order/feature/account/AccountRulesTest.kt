package com.beldalin.order.feature.account

import android.Manifest
import android.content.Intent
import android.widget.TextView
import com.beldalin.order.R
import com.beldalin.order.feature.loyalty.LoyaltyActivity
import com.beldalin.order.feature.orderdetail.OrderDetailActivity
import com.beldalin.order.feature.prescription.PrescriptionActivity
import com.beldalin.order.feature.shared.model.OrderColorReArranged
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the account jobs rest on, where the first commit broke them (GAPS c). */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest : AccountTestBase() {

    @Test
    fun aSingleTierStillShowsItsCardText() {
        logIn { it.userGroup = it.userGroup?.take(1)?.toMutableList() }
        val intent = Intent(app, LoyaltyActivity::class.java).putExtra("loyaltyPoints", "350").putExtra("currentUserGroup", "Normal")
        val loyalty = Robolectric.buildActivity(LoyaltyActivity::class.java, intent).setup().get()
        waitFor("the card text") { loyalty.findViewById<TextView>(R.id.txvLoyaltyPtDesc).text.isNotEmpty() }
        assertEquals(loyalty.getString(R.string.unlocked_userGroup, "Normal"), loyalty.findViewById<TextView>(R.id.txvLoyaltyPtDesc).text.toString())
    }

    @Test
    fun aStatusWithoutAColourTakesTheDefault() {
        logIn { config -> config.orderColor?.forEach { it.color = null } }
        val orderId = placeOrder()
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent(app, OrderDetailActivity::class.java).putExtra("orderId", orderId)).setup().get()
        waitFor("the order detail") { detail.findViewById<TextView>(R.id.txvOrderStatus).text.toString() == "Pending" }
        assertEquals(Color.parseColor(OrderColorReArranged.DEFAULT_COLOR), detail.findViewById<TextView>(R.id.txvOrderStatus).currentTextColor)
    }

    @Test
    fun theCameraNeedsOnlyTheCameraPermissionOnNewAndroid() {
        logIn()
        val activity = Robolectric.buildActivity(PrescriptionActivity::class.java).setup().get()
        activity.openCamera()
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.first())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val granted = Robolectric.buildActivity(PrescriptionActivity::class.java).setup().get()
        granted.openCamera()
        assertEquals(null, shadowOf(granted).lastRequestedPermission)
    }
}
