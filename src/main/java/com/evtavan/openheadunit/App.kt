/*
 * The Application. It holds the app's settings store and counts app starts. Its companion gives
 * the instance from any context (from, get and provide are the same lookup) and keeps the
 * process-wide flags that the projection code reads.
 */
package com.evtavan.openheadunit

import android.app.Application
import android.content.Context
import unnamed.AppSettings

class App : Application() {

    val settings: AppSettings by lazy { AppSettings(this) }

    override fun onCreate() {
        super.onCreate()
        context = this
        val prefs = settings.preferences
        prefs.edit().putInt(AppSettings.KEY_START_COUNT, prefs.getInt(AppSettings.KEY_START_COUNT, 0) + 1).apply()
    }

    companion object {
        /** The running Application, set in onCreate. */
        @JvmField
        var context: Context? = null

        /** Set while the projection runs picture-in-picture. */
        @JvmField
        @Volatile
        var pipActive = false

        /** Set while the app is exiting on purpose. */
        @JvmField
        @Volatile
        var exiting = false

        /** Set when the app runs as a layout preview, where surface checks are skipped. */
        @JvmField
        var isPreview = false

        /** Set when the device does not allow the app to change screen configuration. */
        @JvmField
        var isRestricted = false

        @JvmStatic
        fun from(context: Context): App = context.applicationContext as App

        @JvmStatic
        fun get(context: Context): App = from(context)

        @JvmStatic
        fun provide(context: Context): App = from(context)
    }
}
