package com.beldalin.order.feature.account

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.faq.FaqActivity
import com.beldalin.order.feature.feedback.FeedbackActivity
import com.beldalin.order.feature.maps.MapActivity
import com.beldalin.order.feature.prescription.PrescriptionActivity
import com.beldalin.order.feature.redeem.RedeemActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.model.response.FaqResponse
import com.beldalin.order.feature.staticpage.StaticPageActivity
import com.beldalin.order.feature.staticpage.StaticWebViewActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** LOY-4, RX-2, RX-3, OUT-3, OUT-4 and MISC-2, -3, -6, -7 through their screens, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class OtherScreensTest : AccountTestBase() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.row(position: Int): View {
        measure(0, 0)
        layout(0, 0, 1000, 3000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun redeemingAProductSpendsPointsAndShowsInTheHistory() {
        logIn()
        val intent = Intent(app, RedeemActivity::class.java).putExtra("availableLoyaltyPts", "350")
        val activity = Robolectric.buildActivity(RedeemActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvRedeem)
        assertEquals(activity.getString(R.string.available_points, "350"), activity.text(R.id.txvAvailablePoints))
        waitFor("the redeem products") { (list.adapter?.itemCount ?: 0) > 1 }
        list.row(0).findViewById<View>(R.id.rllRedeemProduct).performClick()
        clickDialogOk()
        waitForDialog(activity.getString(R.string.redeem_success, "Cloth shopping bag"))
        assertEquals(activity.getString(R.string.available_points, "150"), activity.text(R.id.txvAvailablePoints))
        activity.findViewById<View>(R.id.txvRedeemHistory).performClick()
        waitFor("the redeem history") { list.adapter?.itemCount == 1 }
        assertEquals("Cloth shopping bag (Pending)", list.row(0).findViewById<TextView>(R.id.txvRedeemProductName).text.toString())
    }

    @Test
    fun prescriptionNeedsAnImageThenUploadsWithRemarks() {
        logIn()
        val activity = Robolectric.buildActivity(PrescriptionActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnSubmitPrescription).performClick()
        waitForDialog(activity.getString(R.string.images_cant_be_empty))
        clickDialogOk()
        activity.findViewById<View>(R.id.rllImageUpload).performClick()
        assertTrue(latestDialog()!!.findViewById<View>(R.id.lytTakePhoto) != null)
        latestDialog()!!.dismiss()
        // the file the camera or the gallery leaves, handed to the upload as the screen hands it
        val image = File(app.cacheDir, "rx.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        activity.presenter.postPrescription(listOf(image), "twice a day", EventLogs.getInstance(), activity, View(activity))
        waitFor("the upload to finish and the screen to close") { activity.isFinishing }
    }

    @Test
    fun upToThreeGalleryPhotosAreAttachedAndOneIsRemoved() {
        logIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Robolectric.buildContentProvider(MediaStoreFake::class.java).create(MediaStore.AUTHORITY)
        val photo = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!!
        app.contentResolver.openOutputStream(photo)!!.use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val activity = Robolectric.buildActivity(PrescriptionActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvPrescriptionImages)
        repeat(3) {
            activity.findViewById<View>(R.id.rllImageUpload).performClick()
            latestDialog()!!.findViewById<View>(R.id.lytChooseGallery).performClick()
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        }
        assertEquals(3, list.adapter?.itemCount)
        activity.findViewById<View>(R.id.rllImageUpload).performClick()
        waitForDialog(activity.getString(R.string.only_3_images))
        clickDialogOk()
        list.row(0).findViewById<View>(R.id.imvRemoveImage).performClick()
        assertEquals(2, list.adapter?.itemCount)
    }

    @Test
    fun aMapTapOrAFoundPlaceIsReturnedAsTheDeliveryLocation() {
        val controller = Robolectric.buildActivity(MapActivity::class.java).setup()
        val activity = controller.get()
        activity.onMapClick(LatLng(27.7, 85.3))
        activity.findViewById<View>(R.id.btnConfirmAddress).performClick()
        var result = shadowOf(activity).resultIntent
        assertEquals(listOf("27.7", "85.3", "fromMap"), listOf(result.getStringExtra("lat"), result.getStringExtra("lng"), result.getStringExtra("fromMapOrList")))
        activity.addMarker(Place("Durbar Marg", LatLng(27.71, 85.32)))
        activity.findViewById<View>(R.id.btnConfirmAddress).performClick()
        result = shadowOf(activity).resultIntent
        assertEquals(listOf("27.71", "85.32"), listOf(result.getStringExtra("lat"), result.getStringExtra("lng")))
    }

    @Test
    fun staticPagesShowTheCmsPageOrTheWebPage() {
        val intent = Intent(app, StaticPageActivity::class.java).putExtra("slug", "about-us").putExtra("pageTitle", "About us")
        val page = Robolectric.buildActivity(StaticPageActivity::class.java, intent).setup().get()
        waitFor("the page text") { page.text(R.id.txvDescription).isNotEmpty() }
        val missing = Robolectric.buildActivity(StaticPageActivity::class.java,
            Intent(app, StaticPageActivity::class.java).putExtra("slug", "nothing")).setup().get()
        waitFor("the error view") { missing.text(R.id.txvErroMsg) == "Page not found." }

        val web = Intent(app, StaticWebViewActivity::class.java).putExtra("webViewTitle", "Terms").putExtra("webViewUrl", "http://127.0.0.1:18080/pages/terms-and-conditions")
        val webPage = Robolectric.buildActivity(StaticWebViewActivity::class.java, web).setup().get()
        assertEquals("http://127.0.0.1:18080/pages/terms-and-conditions", shadowOf(webPage.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // without extras it opens on an empty page instead of closing the app
        Robolectric.buildActivity(StaticWebViewActivity::class.java).setup()
    }

    @Test
    fun faqAnswersOpenAndCloseOnATap() {
        val activity = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvFaq)
        waitFor("the questions") { (list.adapter?.itemCount ?: 0) > 0 }
        list.row(0).findViewById<View>(R.id.rllFaq).performClick()
        @Suppress("UNCHECKED_CAST")
        assertEquals(true, ((list.adapter as com.beldalin.order.feature.shared.adapter.FaqAdapter).faqList as List<FaqResponse>)[0].isExpanded)
    }

    @Test
    fun feedbackNeedsASectionAndAMessage() {
        storeConfig()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvFeedbackSection)
        waitFor("the sections") { list.adapter?.itemCount == 3 }
        activity.findViewById<View>(R.id.btnSendFeedback).performClick()
        waitForDialog(activity.getString(R.string.feedback_choose_section))
        clickDialogOk()
        list.row(1).findViewById<View>(R.id.rllFeedbackSelection).performClick()
        activity.findViewById<View>(R.id.btnSendFeedback).performClick()
        waitForDialog(activity.getString(R.string.feedback_empty))
        clickDialogOk()
        activity.findViewById<TextView>(R.id.edtFeedback).text = "Fresh and fast."
        activity.findViewById<View>(R.id.btnSendFeedback).performClick()
        waitForDialog(activity.getString(R.string.feedback_sent))
    }
}
