/*
 * The Application. It holds the app's settings store, counts app starts, keeps the app drawer's
 * cache in step with installed packages and tells FloatingButtonManager when the app comes to the
 * foreground or leaves it (first activity started, last one stopped). Its companion gives the
 * instance from any context (from, get and provide are the same lookup) and keeps the
 * process-wide flags that the projection code reads.
 */
package com.evtavan.openheadunit

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.evtavan.openheadunit.main.FloatingButtonManager
import unnamed.AppSettings
import unnamed.CacheInvalidationReceiver
import unnamed.MessageTask

class App : Application() {

    val settings: AppSettings by lazy { AppSettings(this) }

    /** Activities between onStart and onStop. */
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        context = this
        val prefs = settings.preferences
        prefs.edit().putInt(AppSettings.KEY_START_COUNT, prefs.getInt(AppSettings.KEY_START_COUNT, 0) + 1).apply()
        // The saved log level and log source apply from the start.
        MessageTask(4, this, settings).run()
        // Package broadcasts reach only receivers registered at run time, so the app drawer's
        // cache is cleared through one registered here for the whole process.
        val packages = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_CHANGED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addDataScheme("package")
        }
        ContextCompat.registerReceiver(this, CacheInvalidationReceiver(), packages, ContextCompat.RECEIVER_NOT_EXPORTED)
        // The app is in the foreground while one of its activities is started; the floating
        // "back to app" button follows that.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (++startedActivities == 1) FloatingButtonManager.INSTANCE.onAppForegroundChanged(this@App, true)
            }

            override fun onActivityStopped(activity: Activity) {
                if (startedActivities > 0 && --startedActivities == 0) {
                    FloatingButtonManager.INSTANCE.onAppForegroundChanged(this@App, false)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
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
