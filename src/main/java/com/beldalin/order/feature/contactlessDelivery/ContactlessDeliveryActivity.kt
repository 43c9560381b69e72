package com.beldalin.order.feature.contactlessDelivery

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.beldalin.order.R

/**
 * A static page about contactless delivery, opened from its row on the landing page.
 */
class ContactlessDeliveryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactless_delivery)
    }
}
