/*
 * Shows a content page looked up by a slug. onCreate reads the slug and title from the intent,
 * sets up the toolbar and asks the presenter to fetch the page. The presenter then calls back into
 * this activity's view methods: first the skeleton is shown and hidden, then either the page data
 * or the error view is shown. The page's HTML description supplies both the header image and the
 * body text.
 */
package com.beldalin.order.feature.staticpage

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.text.HtmlCompat
import com.beldalin.order.R
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.model.response.StaticPageResponse
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.customviews.MediumTextView
import com.beldalin.order.utils.util.customviews.RegularTextView
import com.squareup.picasso.Picasso
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.util.regex.Pattern

class StaticPageActivity : BaseActivity<StaticView, StaticPresenter>(), StaticView {
    /**
     * Set once from the "pageTitle" extra in getSlugFromIntent, and empty when that extra is
     * missing.
     */
    var pageTitle: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_static_page)
        // This has to run after setContentView, because the toolbar is looked up in the inflated
        // layout; it also starts the page request.
        getSlugFromIntent()
    }

    override fun createPresenter(): StaticPresenter {
        return StaticPresenter(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // Up is handled by going back, but the item is still passed to super, and super's result
        // is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun showStaticPageData(response: StaticPageResponse?) {

        val staticPageData = response?.data
        // The capture group holds the value of a src attribute in single or double quotes, with
        // spaces allowed around "=". For example, src = 'a.jpg' yields a.jpg.
        val pattern = "src\\s*=\\s*['\"]([^'\"]+)['\"]"

        // The first image source in the description is shown as the large header image
        val p = Pattern.compile(pattern)
        val m = p.matcher(staticPageData?.description ?: "")
        // find() stops at the first match, so only the first image is used; with no match the URL
        // is blank and Picasso is never called.
        val imageUrl = if (m.find()) m.group(1) ?: "" else ""
        if (imageUrl.isNotBlank()) {
            Picasso.get().load(imageUrl).into(findViewById<ImageView>(R.id.imvLargeImage))
        }

        // The images are stripped from the text, which is shown below the header image
        var desc: String? = staticPageData?.description
        if (desc != null) {
            val htmlDoc: Document? = Jsoup.parse(desc)
            htmlDoc?.select("img")?.remove()
            // Jsoup wraps the fragment in a full html, head and body document, and toString
            // serialises that whole document back for HtmlCompat.
            desc = htmlDoc.toString()
        }

        findViewById<RegularTextView>(R.id.txvDescription)?.let {
            val s = HtmlCompat.fromHtml(desc ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

            // Trimming removes the blank lines that legacy-mode fromHtml leaves around block tags
            // at the start and end of the text.
            it.text = s.trim()
        }

    }

    override fun showErrorView(localizedMessage: String?) {
        findViewById<MediumTextView>(R.id.txvErroMsg)?.text = localizedMessage
        findViewById<RelativeLayout>(R.id.rllErrorView)?.viewVisible()
        findViewById<CoordinatorLayout>(R.id.rllMain)?.viewGone()
    }

    override fun showSkeletonLoading() {
        findViewById<RelativeLayout>(R.id.rllShimmerStatic)?.viewVisible()
    }

    override fun hideSkeletonLoading() {
        findViewById<RelativeLayout>(R.id.rllShimmerStatic)?.viewGone()
        // Hiding the skeleton also reveals the main view, and the presenter calls this on both the
        // success path and the error path.
        findViewById<RelativeLayout>(R.id.rllMainView)?.viewVisible()
    }

    private fun getSlugFromIntent() {
        val slug = intent?.getStringExtra("slug") ?: ""
        val title = intent?.getStringExtra("pageTitle") ?: ""
        pageTitle = title

        initToolbar(title)
        presenter.getStaticPage(slug)

    }

    private fun initToolbar(titleName: String) {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))

        if (supportActionBar != null) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = titleName
        }
    }

    override fun showErrorDialog(errorMsg: String?) {}
}
