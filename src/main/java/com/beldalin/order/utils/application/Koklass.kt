package com.beldalin.order.utils.application

import android.app.Application
import io.reactivex.plugins.RxJavaPlugins

/**
 * Runs once per process before any activity starts, so this handler covers every Rx chain.
 */
class Koklass : Application() {
    companion object {
        // The application context for classes made without one (BaseRepository reads base_url)
        lateinit var instance: Koklass
    }

    override fun onCreate() {
        instance = this
        // RxJava 2 sends undeliverable errors to this handler; an empty body drops them instead of
        // crashing the thread.
        super.onCreate()

        // intialising this feature would mark the exception as handled
        // of all unhandled exceptions from exception channel
        RxJavaPlugins.setErrorHandler { }
    }
}
