/*
 * Shows a web page in a WebView, with the URL and toolbar title taken from intent extras. onCreate
 * sets up the toolbar, calls loadUrl and then installs the WebViewClient, in that order. The
 * client shows a progress overlay while a page loads and routes tel:, mailto: and Facebook links
 * to other apps. The back key walks back through the WebView history before leaving the activity,
 * while toolbar Up leaves at once.
 */
package com.beldalin.order.feature.staticpage

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.beldalin.order.R

class StaticWebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_static_page_webview)

        // A missing extra is taken as an empty title or an empty page.
        val webViewTitle = intent.getStringExtra("webViewTitle") ?: ""
        val webViewUrl = intent.getStringExtra("webViewUrl") ?: ""

        initializeToolbar(webViewTitle)
        loadUrl(webViewUrl)

        initWebView()
    }

    private fun initWebView() {
        findViewById<WebView>(R.id.webView)?.webViewClient = object : WebViewClient() {
            // Set by onPageStarted and cleared by onPageFinished, so resources loaded after a page
            // finishes do not bring the progress overlay back.
            private var pageLoading = true

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                pageLoading = true
            }

            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                // Runs for every resource; the progress view is shown only while a page is
                // still loading.
                if (pageLoading) findViewById<RelativeLayout>(R.id.rllProgress)?.visibility = View.VISIBLE
                Log.d("webView", "Loading")
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                pageLoading = false
                Log.d("webView", "Loading Finished")

                // -1 is MATCH_PARENT for both width and height; the WebView's layout params are
                // replaced with LinearLayout params at this point.
                findViewById<WebView>(R.id.webView)?.layoutParams = LinearLayout.LayoutParams(-1, -1)
                findViewById<RelativeLayout>(R.id.rllProgress)?.visibility = View.GONE
            }

            // Phone, mail and Facebook links are handed to other apps; everything else stays in the WebView
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // tel: must be the prefix, while mailto: and the Facebook address match anywhere
                // in the URL. For example, "tel:123" opens the dialer.
                if (url!!.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    startActivity(intent)
                } else if (url.contains("mailto:")) {
                    view!!.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } else if (url.contains("https://m.facebook.com/")) {
                    view!!.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } else {
                    view!!.loadUrl(url)
                }
                // Returning true in every branch stops the WebView's own handling, so ordinary
                // links load only through the explicit loadUrl in the else branch.
                return true
            }
        }
    }

    private fun loadUrl(url: String) {
        findViewById<WebView>(R.id.webView)?.loadUrl(url)
        findViewById<WebView>(R.id.webView)?.isHorizontalScrollBarEnabled = false
        findViewById<WebView>(R.id.webView)?.isVerticalScrollBarEnabled = false
        findViewById<WebView>(R.id.webView)?.settings?.javaScriptEnabled = true
    }


    private fun initializeToolbar(title: String) {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))

        if (supportActionBar != null) {
            supportActionBar?.title = title
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up consumes the event and closes the screen directly, without walking back
                // through the WebView history.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // After following two links, the first two back presses return to earlier pages, and the
        // third falls through to super, which leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView)!!.canGoBack()) {
            findViewById<WebView>(R.id.webView)?.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)

    }


}
