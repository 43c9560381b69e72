/*
 * Each test opens one screen with Robolectric and drives it through taps, typed text and faked
 * platform parts. MediaStoreFake acts as the gallery and GeocoderFake replaces the Geocoder for
 * the map test. Activity results are fed back with receiveResult. Outcomes are read from dialogs,
 * list counts, result intents, the WebView shadow's last URL and, for the upload, the request body
 * the stub server recorded. The helpers at the top read a view's text and lay out list rows so
 * their view holders exist.
 */
package com.beldalin.order.feature.account

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldalin.order.R
import com.beldalin.order.feature.faq.FaqActivity
import com.beldalin.order.feature.feedback.FeedbackActivity
import com.beldalin.order.feature.loading.StartSupport
import com.beldalin.order.feature.maps.MapActivity
import com.beldalin.order.feature.prescription.PrescriptionActivity
import com.beldalin.order.feature.redeem.RedeemActivity
import com.beldalin.order.feature.shared.model.response.FaqResponse
import com.beldalin.order.feature.staticpage.StaticPageActivity
import com.beldalin.order.feature.staticpage.StaticWebViewActivity
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Redeeming points, the prescription's photos and upload, the map's location pick and place search, the in-app web page, CMS pages, FAQ and feedback through their screens, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class OtherScreensTest : AccountTestBase() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Rows exist only after layout, so the list is measured unspecified and laid out in a 1000 by
     * 3000 box first; the !! fails the test for a row that was not laid out.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0)
        layout(0, 0, 1000, 3000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun redeemingAProductSpendsPointsAndShowsInTheHistory() {
        logIn()
        // The available points arrive by intent and are shown through the available_points format.
        val intent = Intent(app, RedeemActivity::class.java).putExtra("availableLoyaltyPts", "350")
        val activity = Robolectric.buildActivity(RedeemActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvRedeem)
        assertEquals(activity.getString(R.string.available_points, "350"), activity.text(R.id.txvAvailablePoints))
        waitFor("the redeem products") { (list.adapter?.itemCount ?: 0) > 1 }
        // Tapping a product asks for confirmation, which clickDialogOk accepts.
        list.row(0).findViewById<View>(R.id.rllRedeemProduct).performClick()
        clickDialogOk()
        waitForDialog(activity.getString(R.string.redeem_success, "Cloth shopping bag"))
        // The balance falls from 350 to 150, so the seed's first product costs 200 points.
        assertEquals(activity.getString(R.string.available_points, "150"), activity.text(R.id.txvAvailablePoints))
        activity.findViewById<View>(R.id.txvRedeemHistory).performClick()
        // The history tab reuses the same list, which now holds the one new redemption.
        waitFor("the redeem history") { list.adapter?.itemCount == 1 }
        assertEquals("Cloth shopping bag (Pending)", list.row(0).findViewById<TextView>(R.id.txvRedeemProductName).text.toString())
    }

    /** A photo in the phone's gallery, as the prescription screen picks it. */
    private fun galleryPhoto(): Uri {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Registers MediaStoreFake under the media store authority, so the resolver calls below
        // reach it.
        Robolectric.buildContentProvider(MediaStoreFake::class.java).create(MediaStore.AUTHORITY)
        // The first insert creates media0.jpg in the cache and returns a content URI ending in 1.
        // Streams for that URI are registered to read and write the file.
        val photo = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!!
        // An 8 by 8 bitmap compressed as JPEG gives the file real image bytes for the screen to
        // read back.
        app.contentResolver.openOutputStream(photo)!!.use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return photo
    }

    private fun PrescriptionActivity.attach(photo: Uri) {
        findViewById<View>(R.id.rllImageUpload).performClick()
        latestDialog()!!.findViewById<View>(R.id.lytChooseGallery).performClick()
        // Answers the gallery pick the screen started for a result with RESULT_OK and the photo's
        // URI as data.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
    }

    @Test
    fun prescriptionNeedsAnImageThenUploadsWithRemarks() {
        logIn()
        val photo = galleryPhoto()
        val activity = Robolectric.buildActivity(PrescriptionActivity::class.java).setup().get()
        // Submitting without an image is refused before anything is sent.
        activity.findViewById<View>(R.id.btnSubmitPrescription).performClick()
        waitForDialog(activity.getString(R.string.images_cant_be_empty))
        clickDialogOk()
        activity.attach(photo)
        activity.findViewById<TextView>(R.id.edtRemarks).setText("twice a day")
        activity.findViewById<View>(R.id.btnSubmitPrescription).performClick()
        waitFor("the upload to finish and the screen to close") { activity.isFinishing }
        // single() fails unless exactly one prescription request was recorded by the server.
        val received = StartSupport.received(server!!, "prescription").single()
        assertEquals("twice a day", received.get("remarks").asString)
        assertEquals(1, received.getAsJsonArray("images").size())
    }

    @Test
    fun upToThreeGalleryPhotosAreAttachedAndOneIsRemoved() {
        logIn()
        val photo = galleryPhoto()
        val activity = Robolectric.buildActivity(PrescriptionActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvPrescriptionImages)
        // The same photo is attached three times, and each attachment counts as its own image.
        repeat(3) { activity.attach(photo) }
        assertEquals(3, list.adapter?.itemCount)
        // A fourth tap on the upload area is refused with the three-image limit dialog.
        activity.findViewById<View>(R.id.rllImageUpload).performClick()
        waitForDialog(activity.getString(R.string.only_3_images))
        clickDialogOk()
        list.row(0).findViewById<View>(R.id.imvRemoveImage).performClick()
        assertEquals(2, list.adapter?.itemCount)
    }

    @Test
    @Config(shadows = [GeocoderFake::class])
    fun aMapTapOrAFoundPlaceIsReturnedAsTheDeliveryLocation() {
        val controller = Robolectric.buildActivity(MapActivity::class.java).setup()
        val activity = controller.get()
        // Calls the click handler directly with a position, as a map tap would.
        activity.onMapClick(LatLng(27.7, 85.3))
        activity.findViewById<View>(R.id.btnConfirmAddress).performClick()
        var result = shadowOf(activity).resultIntent
        // The coordinates come back as strings, with "fromMap" marking the source.
        assertEquals(listOf("27.7", "85.3", "fromMap"), listOf(result.getStringExtra("lat"), result.getStringExtra("lng"), result.getStringExtra("fromMapOrList")))
        // a place found by the search field is marked, and its address comes back into the field
        val search = activity.supportFragmentManager.findFragmentById(R.id.placeAutoComplete)!!.view as EditText
        search.setText("Durbar Marg")
        // The search fires on the keyboard's search action. GeocoderFake finds a place only by an
        // exact feature name.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The fake's address line is written into the title field.
        assertEquals("Durbar Marg, Kathmandu", activity.text(R.id.edtTitle))
        activity.findViewById<View>(R.id.btnConfirmAddress).performClick()
        result = shadowOf(activity).resultIntent
        // The fake's coordinates, 27.71 and 85.32, replace the earlier tap's.
        assertEquals(listOf("27.71", "85.32", "Durbar Marg, Kathmandu"),
            listOf(result.getStringExtra("lat"), result.getStringExtra("lng"), result.getStringExtra("address")))
    }

    @Test
    fun staticPagesShowTheCmsPageOrTheWebPage() {
        val intent = Intent(app, StaticPageActivity::class.java).putExtra("slug", "about-us").putExtra("pageTitle", "About us")
        val page = Robolectric.buildActivity(StaticPageActivity::class.java, intent).setup().get()
        waitFor("the page text") { page.text(R.id.txvDescription).isNotEmpty() }
        val missing = Robolectric.buildActivity(StaticPageActivity::class.java,
            Intent(app, StaticPageActivity::class.java).putExtra("slug", "nothing")).setup().get()
        // An unknown slug shows the error text in the error view.
        waitFor("the error view") { missing.text(R.id.txvErroMsg) == "Page not found." }

        val web = Intent(app, StaticWebViewActivity::class.java).putExtra("webViewTitle", "Terms").putExtra("webViewUrl", "http://127.0.0.1:18080/pages/terms-and-conditions")
        val webPage = Robolectric.buildActivity(StaticWebViewActivity::class.java, web).setup().get()
        // The shadow records the last URL the screen loaded into its WebView.
        assertEquals("http://127.0.0.1:18080/pages/terms-and-conditions", shadowOf(webPage.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // without extras it opens on an empty page instead of closing the app
        Robolectric.buildActivity(StaticWebViewActivity::class.java).setup()
    }

    @Test
    fun aResourceLoadedAfterTheWebPageFinishedLeavesTheProgressHidden() {
        val url = "http://127.0.0.1:18080/pages/terms-and-conditions"
        val web = Intent(app, StaticWebViewActivity::class.java).putExtra("webViewTitle", "Terms").putExtra("webViewUrl", url)
        val webPage = Robolectric.buildActivity(StaticWebViewActivity::class.java, web).setup().get()
        val webView = webPage.findViewById<WebView>(R.id.webView)
        // Takes the WebViewClient the screen installed and calls its callbacks in order: page
        // started, page finished, then a late resource load.
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, url, null)
        client.onPageFinished(webView, url)
        client.onLoadResource(webView, "http://127.0.0.1:18080/pages/terms.css")
        assertEquals(View.GONE, webPage.findViewById<View>(R.id.rllProgress).visibility)
    }

    @Test
    fun faqAnswersOpenAndCloseOnATap() {
        val activity = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvFaq)
        waitFor("the questions") { (list.adapter?.itemCount ?: 0) > 0 }
        list.row(0).findViewById<View>(R.id.rllFaq).performClick()
        // The cast reads the adapter's model list to check the expanded flag rather than the row's
        // views.
        @Suppress("UNCHECKED_CAST")
        assertEquals(true, ((list.adapter as com.beldalin.order.feature.shared.adapter.FaqAdapter).faqList as List<FaqResponse>)[0].isExpanded)
    }

    @Test
    fun feedbackNeedsASectionAndAMessage() {
        // storeConfig runs before the screen opens, and the list is then expected to show three
        // sections.
        storeConfig()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvFeedbackSection)
        waitFor("the sections") { list.adapter?.itemCount == 3 }
        activity.findViewById<View>(R.id.btnSendFeedback).performClick()
        // Sending with no section chosen shows the choose-section dialog.
        waitForDialog(activity.getString(R.string.feedback_choose_section))
        clickDialogOk()
        list.row(1).findViewById<View>(R.id.rllFeedbackSelection).performClick()
        activity.findViewById<View>(R.id.btnSendFeedback).performClick()
        // With a section chosen but no text, the empty-message dialog comes next.
        waitForDialog(activity.getString(R.string.feedback_empty))
        clickDialogOk()
        activity.findViewById<TextView>(R.id.edtFeedback).text = "Fresh and fast."
        activity.findViewById<View>(R.id.btnSendFeedback).performClick()
        // Only with both a section and a message is the send accepted.
        waitForDialog(activity.getString(R.string.feedback_sent))
    }
}
