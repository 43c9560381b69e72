package com.beldalin.order.feature.scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.beldalin.order.R

/**
 * The promo-code scanner. The camera that reads the QR is the device's, so this screen holds the
 * code it read (edtScannedCode) and returns it to checkout as scannedPromoCode.
 */
class ScannerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        supportActionBar?.title = getString(R.string.cart_scan_promo_code)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Button>(R.id.btnScanDone).setOnClickListener {
            val code = findViewById<EditText>(R.id.edtScannedCode).text.toString().trim()
            setResult(Activity.RESULT_OK, Intent().putExtra("scannedPromoCode", code))
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
