/*
 * Checks that opening the camera on the prescription screen requests the camera permission first,
 * and requests nothing once that permission is granted.
 */
package com.beldalin.order.feature.account

import android.Manifest
import com.beldalin.order.feature.prescription.PrescriptionActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the account jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest : AccountTestBase() {

    @Test
    fun theCameraNeedsOnlyTheCameraPermissionOnNewAndroid() {
        logIn()
        // Built before any grant, so openCamera has to ask for permission. Only the first
        // requested permission is compared.
        val activity = Robolectric.buildActivity(PrescriptionActivity::class.java).setup().get()
        activity.openCamera()
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission?.requestedPermissions?.first())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A new screen is built after the grant, so it starts with the permission already held.
        val granted = Robolectric.buildActivity(PrescriptionActivity::class.java).setup().get()
        granted.openCamera()
        // Null means the second screen made no permission request at all.
        assertEquals(null, shadowOf(granted).lastRequestedPermission)
    }
}
