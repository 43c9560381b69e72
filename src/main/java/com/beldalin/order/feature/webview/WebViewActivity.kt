/*
 * Watches every page the WebView finishes and ends the activity as soon as one URL reads as a
 * result. Every other way of leaving also goes through finishWith.
 */
package com.beldalin.order.feature.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.beldalin.order.R

/**
 * The card payment page: it loads webViewUrl and, once the payment site lands on its success or
 * failure page, returns paymentSuccessOrError ("success" or "failure") to checkout. Leaving the
 * page early returns "failure".
 */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        supportActionBar?.title = intent.getStringExtra("webViewTitle")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Runs for each finished page, redirects included. The whole URL is matched in lower
            // case, so a word in a query string counts too. "success" wins over "fail" or "cancel"
            // when both appear.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                val page = url.lowercase()
                if (page.contains("success")) {
                    finishWith("success")
                } else if (page.contains("fail") || page.contains("cancel")) {
                    finishWith("failure")
                }
            }
        }
        webView.loadUrl(intent.getStringExtra("webViewUrl") ?: "")
    }

    private fun finishWith(status: String) {
        // The result code is always RESULT_OK; only the extra tells success from failure.
        setResult(Activity.RESULT_OK, Intent().putExtra("paymentSuccessOrError", status))
        finish()
    }

    /**
     * Back does not step through the web history; it ends the payment as failed.
     */
    override fun onBackPressed() {
        finishWith("failure")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finishWith("failure")
            // Returns true so the up press is not handled again.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
