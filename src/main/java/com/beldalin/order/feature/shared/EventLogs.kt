/*
 * Holds one shared EventLogs and one lazily built CreateEvent, and sends events through it.
 * Callers get the CreateEvent from getCreateEvent, then pass it to screenEvent or userIdentify.
 * Both of those read the user id from PreferenceUtils, and a null CreateEvent makes either call do
 * nothing.
 */
package com.beldalin.order.feature.shared

import android.app.Activity
import android.view.View

import com.beldalin.order.utils.util.PreferenceUtils
import com.ekbana.eventanalysis.feature.eventPost.CreateEvent

class EventLogs {
    private var createEvent: CreateEvent? = null

    companion object {

        private var eventLogs: EventLogs? = null

        fun getInstance(): EventLogs {
            if (eventLogs == null) {
                eventLogs = EventLogs()
            }
            return eventLogs as EventLogs
        }
    }

    /**
     * Later calls return the first CreateEvent even when another activity is passed, so it stays
     * built from the first activity given.
     */
    fun getCreateEvent(activity: Activity): CreateEvent {
        if (createEvent == null) {
            createEvent = CreateEvent(activity, "EVENT_APP_KEY_PLACEHOLDER")
        }
        return createEvent!!
    }

    fun screenEvent(createEventData: CreateEvent?, screenName: String, activity: Activity, view: View, eventValue: String) {
        createEventData?.userId = PreferenceUtils.getUserId(activity.applicationContext).toString()
        createEventData?.postEvent(screenName, eventValue, view)
    }

    fun userIdentify(createEventData: CreateEvent?, activity: Activity) {
        createEventData?.userIdentity(PreferenceUtils.getUserId(activity.applicationContext).toString())
    }
}
