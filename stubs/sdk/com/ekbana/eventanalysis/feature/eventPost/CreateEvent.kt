// Stand-in for the event-analysis SDK's CreateEvent (com.ekbana.eventanalysis, a private SDK no
// registry serves): takes the app's screen events and user identity and keeps them in memory.
package com.ekbana.eventanalysis.feature.eventPost

import android.app.Activity
import android.view.View

class CreateEvent(activity: Activity, val appKey: String) {

    var userId: String? = null

    val events = mutableListOf<String>()

    fun postEvent(screenName: String, eventValue: String, view: View) {
        events.add("$userId|$screenName|$eventValue")
    }

    fun userIdentity(userId: String) {
        this.userId = userId
    }
}
