/*
 * Lets the user pick a location on a map and hands it back to the calling screen as an activity
 * result. A point can come from three places: the device's last known fix once the location client
 * connects, a tap on the map, or a place chosen in the search field. Each of these stores the
 * point in saveLatLng, replaces the single marker and moves the camera there. When a network is
 * available, reverse geocoding fills `address` and the address field. The confirm button returns
 * the point and address and closes the screen. The location client is only built once fine
 * location permission is held, and the `status` flag lets onResume retry after the user has
 * visited the app's settings.
 */
package com.beldalin.order.feature.maps

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.beldalin.order.R
import com.beldalin.order.feature.shared.listener.DialogListener
import com.beldalin.order.utils.constants.Constants
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.customviews.CustomDialog
import com.beldalin.order.utils.util.customviews.MediumButton
import com.beldalin.order.utils.util.customviews.RegularEditText
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.android.gms.common.api.Status
import java.io.IOException
import java.util.Locale

class MapActivity : AppCompatActivity(), OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener,
    com.google.android.gms.location.LocationListener,
    View.OnClickListener {
    /**
     * Null until permission is held or the device is below API 23. Its connection triggers
     * onConnected, and the null checks before buildGoogleApiClient stop a second client from being
     * made.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Filled in onConnected. It stays null without permission or when the provider has no known
     * fix.
     */
    private var mLocation: Location? = null
    private var mGoogleMap: GoogleMap? = null
    /**
     * The one marker on the map. onConnected, onMapClick and addMarker each remove it before
     * adding a new one.
     */
    private var mCurrLocationMarker: Marker? = null
    private var placeAutoComplete: AutocompleteSupportFragment? = null
    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's location
     * request. Results with any other code are ignored.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Set true when the denial dialog sends the user to app settings, so that onResume rechecks
     * the permission.
     */
    private var status: Boolean = false
    var locationAlertDialog: AlertDialog?=null
    /**
     * The point the confirm button returns. While it is null, the "lat" and "lng" result extras
     * are null.
     */
    private var saveLatLng: LatLng?=null
    /**
     * The last address line found by reverse geocoding. It keeps its previous value when a lookup
     * finds nothing, fails, or is skipped because there is no network.
     */
    var address = ""
    var latFromIntent:Double?=null
    var lngFromIntent:Double?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)

        // Places is initialized only once per process, before initMapFragment configures the
        // autocomplete fragment.
        if (!Places.isInitialized())
            Places.initialize(this, Constants.API_KEY + Constants.API_KEY1 + Constants.API_KEY12)
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this@MapActivity)

        initToolbar()

        // Below API 23 the permission is granted at install, so the location client is built and
        // connected directly.
        if (Build.VERSION.SDK_INT >= 23)
            checkLocationPermission()
        else
            buildGoogleApiClient()
        // The map arrives asynchronously. If onConnected or a permission result comes first, the
        // mGoogleMap?. calls there do nothing.
        initMapFragment()
        initListener()
        getDataFromIntent()


    }

    /**
     * The Up arrow enabled in initToolbar goes back without calling setResult, so the caller
     * receives RESULT_CANCELED.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stores the map and routes taps to onMapClick. Until this runs, markers and camera moves
     * elsewhere are skipped.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        googleMap?.setOnMapClickListener(this)
    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    /**
     * When no last location is available, nothing is marked and the user taps the map or searches
     * a place. A fix is only read while fine location permission is held, so mLocation stays null
     * without it.
     */
    override fun onConnected(bundle: Bundle?) {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient!!)
        }

        if (mLocation != null) {
            //place marker at current position
            val lat = mLocation!!.latitude
            val lng = mLocation!!.longitude
            val latLng = LatLng(lat, lng)
            saveLatLng = latLng
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker!!.remove()
            }
            val markerOptions = MarkerOptions()
            markerOptions.position(latLng)
            markerOptions.title(getString(R.string.marker_title))
            mCurrLocationMarker = mGoogleMap?.addMarker(markerOptions)
            // Zoom level 16 is used on every path that places a marker.
            mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
            // The marker uses a fixed title because the address is only looked up here, after the
            // marker is placed.
            setAddressFromLatLong(latLng.latitude, latLng.longitude)
        }
    }

    override fun onLocationChanged(location: Location) {

    }

    /**
     * On a grant, builds the client (its connection leads to onConnected) and turns on the
     * my-location layer. On a denial, it asks again at once if the rationale still applies.
     * Otherwise the user has chosen not to be asked again, so a dialog offers the app's settings
     * screen instead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay! Do the
                    // location-related task you need to do.
                    if (ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient()
                        }
                        mGoogleMap?.isMyLocationEnabled = true
                    }
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        ActivityCompat.requestPermissions(
                            this, arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    } else {
                        locationAlertDialog = CustomDialog.showMessagePopAlert(
                            this@MapActivity,getString(R.string.text_location_message),object:DialogListener{
                            override fun onOkClicked() {
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                // The "package" scheme with this app's package name makes the
                                // settings intent open this app's own details page.
                                val uri = Uri.fromParts(
                                    "package",
                                    this@MapActivity.packageName, null
                                )
                                intent.data = uri
                                // Set before leaving so that onResume, which runs on return from
                                // settings, rechecks the permission.
                                status = true
                                this@MapActivity.startActivity(intent)

                            }

                        })
                        locationAlertDialog?.show()

                    }
                }
                return
            }

        }
    }

    /**
     * Rechecks only after a trip to settings. status is never cleared, so the check repeats on
     * every later resume, and the null check stops a second client from being built.
     */
    override fun onResume() {
        super.onResume()
        if (status) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (mGoogleApiClient == null) {
                    buildGoogleApiClient()
                }
                mGoogleMap?.isMyLocationEnabled = true
            }
        }
    }

    /**
     * Geocodes the tapped point, asking for at most one result. The marker, saveLatLng and the
     * address field are updated even when the lookup fails or there is no network; in that case
     * they use the earlier address.
     */
    override fun onMapClick(latLng: LatLng) {
        mCurrLocationMarker?.remove()

        val gcd = Geocoder(applicationContext, Locale.getDefault())
        var addresses: List<Address>? = null

        try {
            if (GlobalUtils.isNetworkAvailable(this@MapActivity)){
                addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1)
                if (addresses != null && addresses.isNotEmpty()) {
                    val returnedAddress = addresses[0]
                    address = returnedAddress.getAddressLine(0)

                }
            }else
                Toast.makeText(this,getString(R.string.error_no_network),Toast.LENGTH_SHORT).show()

        } catch (e: IOException) {
            // Geocoder signals network or service failures with IOException. The tapped point is
            // still saved below.
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
        saveLatLng = latLng

        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.title(address)
        mCurrLocationMarker = mGoogleMap?.addMarker(markerOptions)
        mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
        val addressText = findViewById<RegularEditText>(R.id.edtTitle)
        addressText?.setText(address)

    }

    /**
     * Coordinates travel as strings, for example 12.5 becomes "12.5". "fromMapOrList" is set to
     * "fromMap" to mark the result as coming from this screen.
     */
    override fun onClick(v: View?) {
        when (v) {
            // The clicked view is matched by looking the button up again and comparing it with v.
            findViewById<MediumButton>(R.id.btnConfirmAddress) -> {
                val intent = Intent()
                intent.putExtra("lat", saveLatLng?.latitude?.toString())
                intent.putExtra("lng", saveLatLng?.longitude?.toString())
                intent.putExtra("address",address)
                intent.putExtra("fromMapOrList","fromMap")
                setResult(Activity.RESULT_OK,intent)
                finish()
            }

        }
    }

    /**
     * Registers this activity for connection callbacks and starts connecting. Connecting is
     * asynchronous, and onConnected follows once it succeeds.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        mGoogleApiClient?.connect()
    }

    override fun onDestroy() {
        // Disconnects before the activity is destroyed so that no callbacks reach it afterwards.
        mGoogleApiClient?.disconnect()
        super.onDestroy()
    }

    private fun initMapFragment() {
        var mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        // A place found by the search field is marked, and its address fills the field.
        placeAutoComplete = supportFragmentManager.findFragmentById(R.id.placeAutoComplete) as AutocompleteSupportFragment?
        placeAutoComplete?.setPlaceFields(listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG))
        placeAutoComplete?.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place) {
                addMarker(place)
                place.latLng?.let { setAddressFromLatLong(it.latitude, it.longitude) }
            }

            // Search errors and cancellations are ignored, and the current marker stays.
            override fun onError(status: Status) {}
        })
    }
    /**
     * * Add a map marker
     */
    fun addMarker(p: Place?){

        saveLatLng = p?.latLng

        val markerOptions = MarkerOptions()
        p?.latLng?.let { markerOptions.position(it) }
        markerOptions.title(p?.name.toString())
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker!!.remove()
        }
        mCurrLocationMarker = mGoogleMap?.addMarker(markerOptions)
        p?.latLng?.let { mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 16f)) }

    }

  private fun initToolbar(){

      // Needs setContentView to have run first, because it looks up the toolbar view from the
      // layout.
      setSupportActionBar(findViewById(R.id.toolBar))
      title = getString(R.string.your_location)
      supportActionBar?.setDisplayHomeAsUpEnabled(true)
  }

    private fun findViews(){
    }
    /**
     * With permission already held, it builds and connects the client. Otherwise it requests the
     * permission, after a rationale dialog when one applies, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private fun checkLocationPermission() {
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                val mAlertDialog = AlertDialog.Builder(this,R.style.DialogTheme)
                mAlertDialog.setTitle(getString(R.string.title_location_permission))
                    .setMessage(getString(R.string.text_location_permission))
                    .setPositiveButton(getString(R.string.ok),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                                ActivityCompat.requestPermissions(
                                    this@MapActivity,
                                    arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                                    MY_PERMISSIONS_REQUEST_LOCATION
                                )
                            }
                        })

                var mDialog = mAlertDialog.create()
                // Not cancelable, so the dialog closes only through OK, which sends the permission
                // request.
                mDialog.setCancelable(false)
                mDialog.show()
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        } else {
            if (mGoogleApiClient == null) {
                buildGoogleApiClient()
            }
            mGoogleApiClient?.connect()
        }
    }
    private fun initListener(){
        val confirmAddressButton = findViewById<MediumButton>(R.id.btnConfirmAddress)
        confirmAddressButton?.setOnClickListener(this)
    }
    /**
     * An activity started without extras leaves both values null.
     */
    private fun getDataFromIntent(){
        val intentData = intent

        latFromIntent = intentData?.getStringExtra("lat")?.toDouble()
        lngFromIntent = intentData?.getStringExtra("lng")?.toDouble()
    }
    /**
     * Performs the same lookup as onMapClick but leaves the marker alone. The address field is
     * rewritten only when the lookup does not throw; without a network it shows a toast and
     * changes nothing.
     */
    private fun setAddressFromLatLong(lat:Double,long:Double){

        if (GlobalUtils.isNetworkAvailable(this)) {

            try {
                var gcd:Geocoder

                gcd = Geocoder(applicationContext, Locale.getDefault())
                val addresses: MutableList<Address>?

                addresses = gcd.getFromLocation(lat, long, 1)
                if (addresses != null && !addresses!!.isEmpty()) {
                    val returnedAddress = addresses!!.get(0)

                    address = returnedAddress.getAddressLine(0)

                }
                val addressText = findViewById<RegularEditText>(R.id.edtTitle)
                addressText?.setText(address)

            } catch (e: IOException) {
                Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show()
            }
        }else
            Toast.makeText(this,getString(R.string.error_no_network),Toast.LENGTH_SHORT).show()
    }
}
