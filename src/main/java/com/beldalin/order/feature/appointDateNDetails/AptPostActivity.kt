/*
 * Lets the user pick an appointment day on a month calendar and a half-hour slot from a grid,
 * fills in the contact fields, and opens the confirmation screen. The presenter is asked to load
 * the appointment cart, and it calls back into the view methods here to show totals, start
 * checkout or show success. Picks are held in shared fields: the calendar listener sets both date
 * strings, the slot adapter sets aptTime, and the two radio labels set otherOrYourself. All of
 * these are read when the shimmer button is pressed and when checkout runs. Once an order is
 * placed, back navigation goes to the main screen.
 */
package com.beldalin.order.feature.appointDateNDetails

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.beldalin.order.R
import com.beldalin.order.feature.confirmAppointment.ConfirmAppointmentActivity
import com.beldalin.order.feature.main.MainActivity
import com.beldalin.order.feature.shared.EventLogs
import com.beldalin.order.feature.shared.adapter.AptTimeAdapter
import com.beldalin.order.feature.shared.base.BaseActivity
import com.beldalin.order.feature.shared.listener.OnItemClick
import com.beldalin.order.feature.shared.model.AptPostModel
import com.beldalin.order.feature.shared.model.AptTime
import com.beldalin.order.feature.shared.model.request.AptServiceRequest
import com.beldalin.order.feature.shared.model.response.AppointmentPostResponse
import com.beldalin.order.feature.shared.model.response.AppointmentServices
import com.beldalin.order.feature.shared.model.response.ConfigResponse
import com.beldalin.order.feature.shared.model.response.SignUpResponse
import com.beldalin.order.utils.constants.IntentConstants
import com.beldalin.order.utils.extensions.toPxFromDp
import com.beldalin.order.utils.extensions.viewGone
import com.beldalin.order.utils.extensions.viewVisible
import com.beldalin.order.utils.util.DateFormatterUtils
import com.beldalin.order.utils.util.GlobalUtils
import com.beldalin.order.utils.util.PreferenceUtils
import com.beldalin.order.utils.util.customviews.MediumButton
import com.beldalin.order.utils.util.customviews.RegularTextView
import com.beldalin.order.utils.util.lib.compactCalendarView.CompactCalendarView
import com.facebook.shimmer.ShimmerFrameLayout

import kotlinx.android.synthetic.main.activity_apt_date_n_details.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AptPostActivity : BaseActivity<AptPostView, AptPostPresenter>(), View.OnClickListener, AptPostView {

    lateinit var aptTimeAdapter: AptTimeAdapter
    /**
     * Set only after a successful post; onBackPressed and the toolbar home button read it to go to
     * the main screen.
     */
    var isAptOrderPlaced = false
    /**
     * Joined as "date&time" just before validation; stays empty until the shimmer button is
     * pressed.
     */
    var aptDateTime: String? = ""
    var appointmentDate = ""
    /**
     * Holds the date formatted for posting, or an empty string after a past-day click.
     */
    var storeId: Int? = 0
    var totalAmt: Double? = 0.0
    val calendar = Calendar.getInstance()
    var eventLogs = EventLogs()
    var aptTime = ""
    var servicesList: MutableList<AptServiceRequest> = mutableListOf()
    var profileResponse = SignUpResponse()
    var timeList: MutableList<AptTime> = mutableListOf()
    /**
     * Either "Yourself" or "Other", switched by the two radio labels and sent as is to the
     * confirmation screen.
     */
    var otherOrYourself = "Yourself"
    /**
     * Raw Date.toString() of the clicked day; this, not appointmentDate, is what checkout passes
     * on.
     */
    var aptDateUnFormatted = ""

    /**
     * Resets the saved outlet id to -1 and swaps the form and bottom bar for the success layout.
     */
    override fun clearAptCartAndShowSuccessLayout(appointmentPostResponse: AppointmentPostResponse) {
        isAptOrderPlaced = true
        PreferenceUtils.saveOutletId(this, -1)
        txvAptMade?.text = getString(R.string.apt_post_success)
        rllAptPostSuccess?.viewVisible()
        rllAptBottomBtn?.viewGone()
        srvAptPost?.viewGone()
    }

    /**
     * Keeps the total and the profile so that picking "Yourself" again can refill the fields from
     * the stored profile.
     */
    override fun showDetailsBottomBtn(
        totalCartPrice: Double,
        totalItems: Int,
        appointmentServicesList: List<AppointmentServices>?,
        configResponse: ConfigResponse,
        profileResponse: SignUpResponse,
    ) {
        this.totalAmt = totalCartPrice
        this.profileResponse = profileResponse
        val currency = configResponse.currency
        txvItemCount.text = getString(R.string.item_count, totalItems)
        txvTotalPrice?.text = getString(
            R.string.nrs_amount,
            currency,
            GlobalUtils.formatNumber(totalCartPrice)
        )
        arrangeInList(appointmentServicesList)
        showProfileDetailInEditText()
    }

    /**
     * Rebuilds servicesList from scratch, so repeated calls never stack entries; a null or empty
     * list leaves it empty.
     */
    private fun arrangeInList(appointmentServicesList: List<AppointmentServices>?) {
        servicesList.clear()
        appointmentServicesList?.let { appointmentServces ->
            if (appointmentServces.isNotEmpty()) {
                 val  size = appointmentServces.size
                for (i in 0 until size)
                     // Each service becomes one request with its quantity as a string and the
                     // fixed values 3 and "Cash on Delivery".
                     servicesList += AptServiceRequest(
                         appointmentServces[i].id, appointmentServces[i].quantity.toString(), 3, "Cash on Delivery")
            }
        }
    }

    /**
     * Missing first or last names become empty strings, so a profile with neither yields a single
     * space in the name field.
     */
    private fun showProfileDetailInEditText() {
        val fname = profileResponse.firstName ?: ""
        val lname = profileResponse.lastName ?: ""
        edtLastName?.setText("$fname $lname")
        edtEmail?.setText(profileResponse.email)
        edtPhoneNum?.setText(profileResponse.mobileNumber)
    }

    /**
     * Reached as a view callback; it reads the fields again instead of the values sent for
     * validation.
     */
    override fun proceedToCheckout() {
        val appointmentDate  = aptDateUnFormatted
        val fullName = edtLastName?.text.toString()
        val email = edtEmail?.text.toString().trim()
        val phoneNumber = edtPhoneNum?.text.toString().trim()
        val aptBookingNote = edtAptBookingNote?.text.toString().trim()
        val appointmentTime = aptTime
        val otherOrYourself = otherOrYourself

        val aptPostModel =  AptPostModel(
            aptDateTime = appointmentDate, aptForName = fullName, aptForEmail = email,
            aptForPhoneNum = phoneNumber, aptBookingNote = aptBookingNote, aptTime = appointmentTime,
            aptForYourselfOrOther = otherOrYourself
        )

        val intent = Intent(this, ConfirmAppointmentActivity::class.java).apply {
            putExtra("aptPostModel", aptPostModel)
        }
        // Uses a request code so this screen can match the result that comes back from
        // confirmation.
        startActivityForResult(intent, IntentConstants.aptPostIntentConstant)
    }

    override fun onClick(clickedView: View?) {
        // Matches the clicked view by comparing it with each view found by id, in order; clicks on
        // other views do nothing.
        when (clickedView) {
            findViewById<ImageView>(R.id.imvPrevious) -> {
                compactcalendar_view?.scrollLeft()                           //function to get previous month
            }
            findViewById<ImageView>(R.id.imvNext) -> {
                compactcalendar_view?.scrollRight()                            //function to get next month
            }
            findViewById<ShimmerFrameLayout>(R.id.sflShimmerButtonApt) -> {
                hideKeyboard(rllAptBottomBtn)
                // Either part may be empty, for example "&10:30:00" when no day is picked; the
                // presenter decides if that is valid.
                aptDateTime = "$appointmentDate&${aptTime}"
                presenter.isAptRequestValid(
                    name = edtLastName?.text.toString(),
                    mobileNumber = edtPhoneNum?.text.toString().trim(),
                    email = edtEmail?.text.toString().trim(),
                    aptDateTime = aptDateTime ?: "")
            }
            findViewById<MediumButton>(R.id.btnGoToAptHistory) -> {
                reloadAppDirectToMain()
            }
            // Choosing "Other" clears the contact fields, and choosing "Yourself" refills them
            // from profileResponse.
            findViewById<RegularTextView>(R.id.rdbOther) -> {
                otherOrYourself = "Other"
                selectRdbOthers()
                clearProfileDetails()
            }
            findViewById<RegularTextView>(R.id.rdbYourself) -> {
                otherOrYourself = "Yourself"
                selectRdbYourself()
                showProfileDetailInEditText()
            }
        }
    }

    override fun onBackPressed() {
        if (isAptOrderPlaced) {
            reloadAppDirectToMain()
        } else
            super.onBackPressed()
    }

    /**
     * CLEAR_TOP closes any activities above an existing MainActivity in the task rather than
     * stacking a new screen on top.
     */
    private fun reloadAppDirectToMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("hideLoading", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apt_date_n_details)
        eventLogs = EventLogs.getInstance()
        rcvTime?.isFocusable = false

        // Order matters: initRecyclerView must run before getTimesList, because the latter
        // notifies the lateinit adapter and would throw if it was not yet set.
        initToolbar()
        setUp()
        setUpCalendarView()
        initListener()
        initRecyclerView()
        getTimesList()
        getAptCartFromDb()
    }

    private fun initToolbar() {
        // toolbar
        setSupportActionBar(toolBar)
        title = getString(R.string.appointment_date)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setUpCalendarView() {
        compactcalendar_view?.setFirstDayOfWeek(Calendar.SUNDAY)

        compactcalendar_view.setListener(object : CompactCalendarView.CompactCalendarViewListener {
            override fun onDayClick(dateClicked: Date) {
                val events = compactcalendar_view.getEvents(dateClicked)
                Log.d("AppointmentDateND", "Day was clicked: $dateClicked with events $events")
                // Both date forms are stored together so that checkout and validation see the same
                // clicked day.
                aptDateUnFormatted = dateClicked.toString()
                appointmentDate = DateFormatterUtils.formatDateForAppointmentPost(dateClicked.toString())
            }

            override fun onMonthScroll(firstDayOfNewMonth: Date) {
                txvMonthAndYear?.text = DateFormatterUtils.getMonthNameAndYearFromCalendar(firstDayOfNewMonth.toString())
                Log.d("AppointmentDateND", "Month was scrolled to: $firstDayOfNewMonth")
            }

            // Clears both date fields so that an earlier valid pick is not sent with a rejected
            // past date.
            override fun onPastDatClick(dateClicked: Date?) {
                showToast("Please choose valid date.")
                aptDateUnFormatted = ""
                appointmentDate = ""
            }
        })
    }

    private fun initListener() {
        imvNext?.setOnClickListener(this)
        imvPrevious?.setOnClickListener(this)
        sflShimmerButtonApt?.setOnClickListener(this)
        btnGoToAptHistory?.setOnClickListener(this)
        rdbYourself?.setOnClickListener(this)
        rdbOther?.setOnClickListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow goes through onBackPressed, so the redirect after a placed
            // order applies there too.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun changeTextColorIfPreviousMonth() {
        val currentMonth = txvMonthAndYear?.text.toString()
        val formatter = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy")
        val dateString = formatter.format(calendar.time)
        val actualCurrentMonth = DateFormatterUtils.getMonthNameAndYearFromCalendar(dateString)
    }

    /**
     * The calendar background must be a GradientDrawable, or the cast throws ClassCastException.
     */
    private fun setUp() {
        //dynamic border colour of calendar
        val drawable = rllCalendar.background as GradientDrawable
        drawable.setStroke(1.toPxFromDp(this), Color.parseColor("#E5E5E5"))

        // get current month and show to user
        val formatter = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH)
        val dateString = formatter.format(calendar.time)
        txvMonthAndYear?.text = DateFormatterUtils.getMonthNameAndYearFromCalendar(dateString)
    }

    private fun getAptCartFromDb() {
        //get apt cart from db
        presenter.getAptCartFromDb(eventLogs, this, sflShimmerButtonApt)
    }

    /**
     * Clears only name, phone and email; the booking note is kept.
     */
    private fun clearProfileDetails() {
        edtLastName?.text?.clear()
        edtPhoneNum?.text?.clear()
        edtEmail?.text?.clear()
    }

    /**
     * The radio look is made by swapping the left compound drawable between the selected and
     * unselected icons.
     */
    private fun selectRdbYourself() {
        val drawable = rdbYourself.context.resources.getDrawable(R.drawable.ic_radio_btn_selected)
        rdbYourself.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        val drawableUnselected = rdbOther.context.resources.getDrawable(R.drawable.ic_radio_btn_unselected)
        rdbOther.setCompoundDrawablesWithIntrinsicBounds(drawableUnselected, null, null, null)
    }

    private fun selectRdbOthers() {
        val drawable = rdbOther.context.resources.getDrawable(R.drawable.ic_radio_btn_selected)
        rdbOther.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        val drawableUnselected = rdbYourself.context.resources.getDrawable(R.drawable.ic_radio_btn_unselected)
        rdbYourself.setCompoundDrawablesWithIntrinsicBounds(drawableUnselected, null, null, null)
    }

    private fun initRecyclerView() {
        // Three columns of time slots laid out vertically.
        val time_layout_manager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
        rcvTime?.layoutManager = time_layout_manager
        aptTimeAdapter = AptTimeAdapter(this, timeList, object : OnItemClick {
            override fun onItemClick(position: Int) {
                // Adds seconds to the slot's 24-hour value, then clears every selection and marks
                // one, so only one slot is ever shown as selected.
                aptTime = timeList[position].time24hrFormat+":00"

                //clear time selection if any
                for (i in 0 until timeList.size) {
                    timeList[i].selected = false
                }
                timeList[position].selected = true
                aptTimeAdapter.notifyDataSetChanged()
            }
        })
        rcvTime?.adapter = aptTimeAdapter
    }

    /**
     * Builds slots every 30 minutes from 10:00 am to 6:00 pm inclusive: the fixed first slot, then
     * 16 loop steps, 17 slots in all.
     */
    private fun getTimesList() {
        timeList.clear()

        val sdf = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        val dStart = sdf.parse("10:00 am")
        val dEnd = sdf.parse("06:00 pm")

        val cal = Calendar.getInstance()
        cal.time = dStart
        val hr = cal.get(Calendar.HOUR_OF_DAY)
        var timeTemp = cal.time
                // The first slot is added by hand with an "am" marker; only the slots that follow
                // take their marker from the calendar.
                val firstSlotLabel = replaceZeroWithTwelve(hr = 10, mins = 0,"am")
                timeList+=AptTime(DateFormatterUtils.makeMonthDayTwoDigits("10")+":"+DateFormatterUtils.makeMonthDayTwoDigits("00"), firstSlotLabel)


            // A do-while runs at least once; at 18:00 dEnd.after(18:00) is false, so 6:00 pm is
            // the last slot added.
            do{
                cal.add(Calendar.MINUTE, 30)
                // HOUR (0 to 11) feeds the label, while HOUR_OF_DAY (0 to 23) feeds the 24-hour
                // value used for posting.
                val hour = cal.get(Calendar.HOUR)
                val hourOfDay = cal.get(Calendar.HOUR_OF_DAY)

                val minutes = cal.get(Calendar.MINUTE)
                // The am/pm text comes from the platform for the current locale and is lowercased
                // with the default locale.
                val amPM = DateUtils.getAMPMString(cal.get(Calendar.AM_PM)).lowercase(Locale.getDefault())

                val slotLabel = replaceZeroWithTwelve(hr = hour, mins = minutes,amPM)

                val hrMins =
                    DateFormatterUtils.makeMonthDayTwoDigits(hourOfDay.toString())+":"+DateFormatterUtils.makeMonthDayTwoDigits(minutes.toString())

                timeList+=AptTime(hrMins, slotLabel)

                timeTemp = cal.time
            }while(dEnd!=null && dEnd.after(timeTemp))

        aptTimeAdapter.notifyDataSetChanged()
    }

    /**
     * Maps hour 0 to 12, so 12:30 pm, where Calendar.HOUR is 0, gets a label starting with 12.
     * Other hours pass through toInt, which drops any leading zero, so 9 shows as "9".
     */
    fun replaceZeroWithTwelve(hr: Int, mins: Int, amPm: String): String {
        val minss = DateFormatterUtils.makeMonthDayTwoDigits(mins.toString())
        return "${if(hr ==0) 12 else DateFormatterUtils.makeMonthDayTwoDigits(hr.toString()).toInt()}:$minss $amPm"
    }

    override fun createPresenter(): AptPostPresenter {
        return AptPostPresenter(this)
    }

    override fun showErrorDialog(errorMsg: String?) {
    }

}
