/*
 * Manages the delivery address list and an inline add or edit form on one screen, with
 * DeliveryAddressPresenter doing the loads, saves and deletes. The adapter shows the addresses
 * field itself, which showAddresses refills in place and which also closes the form.
 * editedAddressId, lat and lng hold the form's state between opening it, returning from the map
 * and saving. openForm(null) clears editedAddressId, so a save begun from the Add button passes
 * null as the id.
 */
package com.beldalin.order.feature.deliveryaddress

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldalin.order.R
import com.beldalin.order.feature.maps.MapActivity
import com.beldalin.order.feature.shared.adapter.DeliveryAddressAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.response.DeliveryAddress
import com.beldalin.order.utils.constants.IntentConstants
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.customviews.CustomDialog
import kotlinx.android.synthetic.main.activity_delivery_address.*

/**
 * Lists the delivery addresses; "Add address" or a tap on one opens the form below the list, whose
 * position can be picked on the map (MapActivity, request IntentConstants.mapIntentConstant).
 */
class DeliveryAddressActivity : BaseActivity<DeliveryAddressView, DeliveryAddressPresenter>(), DeliveryAddressView {
    // The adapter holds this same list, so it is changed in place and followed by
    // notifyDataSetChanged.
    private val addresses = mutableListOf<DeliveryAddress>()
    // Null while adding; the id of the tapped address while editing.
    private var editedAddressId: Int? = null
    // Kept as strings, sent to MapActivity and the presenter as they are. Both stay null for a new
    // address until a position is picked.
    private var lat: String? = null
    private var lng: String? = null

    override fun createPresenter() = DeliveryAddressPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_address)
        setSupportActionBar(toolBar)
        title = getString(R.string.delivery_addresses)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        rcvDeliveryAddress.layoutManager = LinearLayoutManager(this)
        rcvDeliveryAddress.adapter = DeliveryAddressAdapter(addresses, object : OnItemClick {
            override fun onItemClick(position: Int) {
                // getOrNull ignores a tap on a position the list no longer holds.
                addresses.getOrNull(position)?.let { openForm(it) }
            }
        }, object : OnItemClick {
            override fun onItemClick(position: Int) {
                val address = addresses.getOrNull(position) ?: return
                CustomDialog.showMessagePopAlert(this@DeliveryAddressActivity, getString(R.string.delete_address_msg), object : DialogListener {
                    // An address with no id is sent for deletion as id 0.
                    override fun onOkClicked() = presenter.deleteDeliveryAddress(address.id ?: 0, rcvDeliveryAddress)
                })?.show()
            }
        })
        btnAddAddress.setOnClickListener { openForm(null) }
        btnCancelAddress.setOnClickListener { closeForm() }
        btnPickOnMap.setOnClickListener {
            // The current coordinates go along so the map can start from them; for a new address
            // with no pick yet, both extras are null.
            startActivityForResult(Intent(this, MapActivity::class.java).putExtra("lat", lat).putExtra("lng", lng), IntentConstants.mapIntentConstant)
        }
        btnSaveAddress.setOnClickListener {
            hideKeyboard(it)
            // Values are trimmed but not checked here. lat and lng go in as they are, including
            // null when no position was picked.
            presenter.saveDeliveryAddress(editedAddressId, mapOf("title" to edtAddressTitle.text.toString().trim(),
                "customer" to edtCustomerName.text.toString().trim(), "contactNo" to edtContactNo.text.toString().trim(),
                "formattedAddress" to edtAddress.text.toString().trim(), "latitude" to lat, "longitude" to lng,
                "isDefault" to chkDefaultAddress.isChecked), btnSaveAddress)
        }
        // The list loads only in onCreate, so coming back to this activity does not reload it.
        presenter.getDeliveryAddress(rcvDeliveryAddress)
    }

    private fun openForm(address: DeliveryAddress?) {
        // Every field is set from the address, or cleared for null, so text typed into an earlier
        // form does not carry over into Add.
        editedAddressId = address?.id
        lat = address?.latitude
        lng = address?.longitude
        edtAddressTitle.setText(address?.title)
        edtCustomerName.setText(address?.customer)
        edtContactNo.setText(address?.contactNo)
        edtAddress.setText(address?.detail?.formattedAddress)
        chkDefaultAddress.isChecked = address?.isDefault == true
        srvAddressForm.viewVisible()
        btnAddAddress.viewGone()
    }

    private fun closeForm() {
        srvAddressForm.viewGone()
        btnAddAddress.viewVisible()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful map result with data updates the position; cancelling keeps the
        // previous lat and lng.
        if (requestCode == IntentConstants.mapIntentConstant && resultCode == Activity.RESULT_OK && data != null) {
            lat = data.getStringExtra("lat")
            lng = data.getStringExtra("lng")
            // An empty or missing address text from the map leaves the typed address alone, while
            // the coordinates are replaced anyway, even by null extras.
            data.getStringExtra("address")?.takeIf { it.isNotEmpty() }?.let { edtAddress.setText(it) }
        }
    }

    override fun showAddresses(addresses: List<DeliveryAddress>) {
        // Each new list closes the form, so any refresh ends an edit in progress.
        closeForm()
        this.addresses.clear()
        this.addresses.addAll(addresses)
        rcvDeliveryAddress.adapter?.notifyDataSetChanged()
        // The argument and the field hold the same items after addAll, so checking either gives
        // the same empty state.
        if (addresses.isEmpty()) txvNoAddress.viewVisible() else txvNoAddress.viewGone()
    }

    override fun showProgress() = prbDeliveryAddress.viewVisible()

    override fun hideProgress() = prbDeliveryAddress.viewGone()

    override fun showErrorDialog(errorMsg: String?) = showMessagePop(errorMsg)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
