/*
 * Holds fixed string keys and a notification id, readable anywhere but assignable only inside this
 * object.
 */
package com.beldalin.order.utils.util

object Config {

    var TOPIC_GLOBAL = "global"
        private set
    var REGISTRATION_COMPLETE = "registrationComplete"
        private set
    var PUSH_NOTIFICATION = "pushNotification"
        private set

    var NOTIFICATION_ID = 100
        private set

}
