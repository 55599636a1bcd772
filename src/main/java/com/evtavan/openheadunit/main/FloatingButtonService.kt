/*
 * Shows the floating "back to app" button over other apps while the app is in the background:
 * a small overlay window whose tap brings the app's launcher activity back to the front. Its alpha
 * comes from the opacity setting through FloatingButtonOpacityPolicy, and an alpha of 0 also
 * makes the window untouchable. FloatingButtonManager starts and stops it.
 */
package com.evtavan.openheadunit.main

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.welt.openheadunit.R
import unnamed.AppLog
import unnamed.ServiceContainer

class FloatingButtonService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showOverlay(this)
        return START_STICKY
    }

    override fun onDestroy() {
        removeOverlayDirect(this)
        super.onDestroy()
    }

    companion object {
        /** The overlay view while it is shown. */
        @JvmStatic
        var overlay: View? = null

        fun start(context: Context) {
            try {
                context.startService(Intent(context, FloatingButtonService::class.java))
            } catch (e: Exception) {
                AppLog.warn("FloatingButton: could not start the service: " + e.message)
            }
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, FloatingButtonService::class.java))
        }

        fun showOverlay(context: Context) {
            if (overlay != null) return
            val preferences = ServiceContainer.from(context).settings.preferences
            val alpha = FloatingButtonOpacityPolicy.INSTANCE.targetAlpha(
                false, false, preferences.getInt("floating-button-opacity-percent", 100), 0)
            val size = (preferences.getInt("floating-button-size-dp", 56) * context.resources.displayMetrics.density).toInt()
            val button = Button(context)
            button.setText(R.string.floating_button_label)
            button.alpha = alpha
            button.setOnClickListener { onButtonClicked(context, it) }
            var flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            if (!FloatingButtonOpacityPolicy.INSTANCE.isTouchable(alpha)) {
                flags = flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            }
            val type = if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
            val params = WindowManager.LayoutParams(size, size, type, flags, PixelFormat.TRANSLUCENT)
            params.gravity = Gravity.TOP or Gravity.START
            val metrics = context.resources.displayMetrics
            params.x = metrics.widthPixels * preferences.getInt("floating-button-x-percent", 0) / 100
            params.y = metrics.heightPixels * preferences.getInt("floating-button-y-percent", 50) / 100
            params.alpha = FloatingButtonOpacityPolicy.INSTANCE.windowAlpha(alpha)
            try {
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(button, params)
                overlay = button
            } catch (e: Exception) {
                AppLog.warn("FloatingButton: overlay refused: " + e.message)
            }
        }

        fun removeOverlayDirect(context: Context) {
            val view = overlay ?: return
            overlay = null
            try {
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(view)
            } catch (e: Exception) {
                AppLog.warn("FloatingButton: overlay already gone: " + e.message)
            }
        }

        /** The tap: bring the app's launcher activity back to the front. */
        @JvmStatic
        fun onButtonClicked(context: Context, view: View?) {
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(launch)
        }
    }
}
