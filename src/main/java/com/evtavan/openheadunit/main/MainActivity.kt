/*
 * The launcher activity and the car's home screen host. It shows HomeFragment under a splash that
 * fades out, starts AapService once the first frame is drawn, and paints the connection stage
 * pill over home from the Wi-Fi Direct stage through StatusPillPolicy. An auto-connect attempt
 * (begun by HomeFragment's autoConnect) is tracked in the companion's fields, which the overlay
 * observer also reads and resets: in OVERLAY mode a full-screen overlay shows the attempt, in the
 * pill modes the pill does, and a watchdog ends an attempt that outlives its deadline. A native
 * wireless failure recorded by SessionRecorder shows as a dismissible banner with its remedy.
 */
package com.evtavan.openheadunit.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evtavan.openheadunit.App
import com.evtavan.openheadunit.aap.AapService
import com.welt.openheadunit.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AppSettings
import unnamed.BaseActivity
import unnamed.ConnectStage
import unnamed.ConnectionMode2
import unnamed.ConnectionType3
import unnamed.FailureVerdict
import unnamed.IssueEntry
import unnamed.NativeAaFailure2
import unnamed.SessionRecorder
import unnamed.MainActivityClickListener

class MainActivity : BaseActivity() {

    /** How an auto-connect attempt shows itself. */
    enum class ConnectionUiMode { OVERLAY, PILL_THEN_OVERLAY, PILL }

    lateinit var settings: AppSettings

    private var splash: View? = null
    private var stagePill: TextView? = null
    private var autoConnectOverlay: View? = null
    private var autoConnectOverlayText: TextView? = null
    private var networkLine: TextView? = null
    private var issueBanner: View? = null

    /** The failure the banner shows, which its dismiss button hides. */
    private var shownIssue: NativeAaFailure2? = null
    private var watchdogJob: Job? = null
    private var serviceStarted = false

    /** The last stage painted, so a repaint with no new stage keeps it. */
    private var lastStage: ConnectStage? = null

    /** Set once a phone's network detail has been seen and then lost. */
    private var phoneLeft = false
    private var sawPhone = false

    /** The app's own broadcasts: recreate the screen (after a settings restore) or finish it. */
    private val appReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_RECREATE_MAIN -> recreate()
                ACTION_FINISH_ACTIVITIES -> finish()
            }
        }
    }

    /** Starts AapService; posted after the first frame so the home screen draws first. */
    val deferredServiceStart = Runnable { startAapService() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settings = App.from(this).settings
        setContentView(R.layout.activity_main)
        splash = findViewById(R.id.splash_overlay)
        stagePill = findViewById(R.id.stage_pill)
        autoConnectOverlay = findViewById(R.id.auto_connect_overlay)
        autoConnectOverlayText = findViewById(R.id.auto_connect_overlay_text)
        networkLine = findViewById(R.id.network_line)
        issueBanner = findViewById(R.id.connection_issue_banner)
        findViewById<View>(R.id.connection_issue_dismiss).setOnClickListener { v ->
            shownIssue?.let { onErrorClick(this, it, v) } ?: updateConnectionIssueBanner()
        }
        stagePill?.setOnClickListener(MainActivityClickListener(this, 0))
        findViewById<View>(R.id.auto_connect_cancel).setOnClickListener(MainActivityClickListener(this, 1))
        if (savedInstanceState == null) {
            // First run: the onboarding wizard opens over home until it is completed.
            if (OnboardingActivity.isNeeded(this)) startActivity(Intent(this, OnboardingActivity::class.java))
            supportFragmentManager.beginTransaction().replace(R.id.main_content, HomeFragment()).commit()
            splash?.let { overlay -> lifecycleScope.launch { showSplashWithDelay(overlay, SPLASH_MS) } }
        } else {
            dismissSplashImmediately()
        }
        val decor = window.decorView
        // The service starts after the first draw, or after FALLBACK_MS if nothing draws.
        if (ServiceStartPolicy.INSTANCE.waitsForFirstFrame(null, serviceStarted)) {
            decor.viewTreeObserver.addOnPreDrawListener(DeferredServiceStartPreDrawListener(decor, this))
            decor.postDelayed(deferredServiceStart, ServiceStartPolicy.FALLBACK_MS)
        }
        renderStagePill(lastStage)
        handleLaunchIntent(intent)
        // The pill follows the Wi-Fi Direct stage, the phone's network detail and the session's
        // connection state while shown; the session's state also ends an auto-connect attempt.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { StageStateObserver(this@MainActivity)() }
                launch { NetworkDetailObserver(this@MainActivity)() }
                launch { ServiceStageObserver(this@MainActivity)() }
                launch { ConnectionIssueObserver(this@MainActivity)() }
                launch { OverlayStateObserver(this@MainActivity)() }
                launch { WifiRecoveryWatcher(this@MainActivity)() }
            }
        }
        RenameNotice.INSTANCE.maybeShow(this, settings)
        Aa174Notice.maybeShow(this, settings)
        ContextCompat.registerReceiver(
            this, appReceiver, IntentFilter(ACTION_RECREATE_MAIN).apply { addAction(ACTION_FINISH_ACTIVITIES) },
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleLaunchIntent(intent)
    }

    /** A launch that asks for the driver selector forwards it to the home screen. */
    private fun handleLaunchIntent(intent: Intent?) {
        if (intent?.getBooleanExtra("show_driver_selector", false) == true) {
            HomeFragment.pendingDriverSelector = true
        }
    }

    private fun startAapService() {
        if (!ServiceStartPolicy.INSTANCE.sendsDeferredStart(serviceStarted)) return
        serviceStarted = true
        window.decorView.removeCallbacks(deferredServiceStart)
        try {
            startService(Intent(this, AapService::class.java))
        } catch (e: Exception) {
            // A start refused in the background is retried on the next onCreate.
            serviceStarted = false
        }
    }

    fun dismissSplashImmediately() {
        splash?.animate()?.cancel()
        splash?.visibility = View.GONE
    }

    private fun homeFragment(): HomeFragment? =
        supportFragmentManager.findFragmentById(R.id.main_content) as? HomeFragment

    /**
     * Paints the stage pill. The stage is withheld while a session runs, after the phone left,
     * while home's card already tells the bring-up, or while the overlay shows the attempt.
     */
    fun renderStagePill(snapshot: Any?) {
        val stage = snapshot as? ConnectStage
        lastStage = stage
        val pill = stagePill ?: return
        val policy = StatusPillPolicy.INSTANCE
        val home = homeFragment()
        val homeTellsIt = home != null && home.isResumed &&
            HomePrimaryPolicy.homeTellsBringUp(home.lastDecision, true)
        val overlayShown = autoConnectOverlay?.visibility == View.VISIBLE
        val withheld = policy.withheld(stage, AapService.projectionActiveState.value, overlayShown, phoneLeft, homeTellsIt)
        val shown = policy.shown(stage, withheld)
        if (shown == null) {
            pill.visibility = View.GONE
            return
        }
        val custom = autoConnectInProgress && autoConnectStatusText != null
        pill.text = when (policy.title(shown, false, custom)) {
            StatusPillPolicy.Title.CUSTOM -> autoConnectStatusText
            StatusPillPolicy.Title.STEP -> getString(shown.labelRes)
            else -> getString(R.string.stage_starting)
        }
        pill.visibility = View.VISIBLE
    }

    /** Shows the phone's network detail under the pill; a detail that goes away means the phone left. */
    fun renderNetworkLine(detail: Any?) {
        if (detail != null) {
            sawPhone = true
            phoneLeft = false
        } else if (sawPhone) {
            phoneLeft = true
        }
        networkLine?.let {
            it.text = detail?.toString() ?: ""
            it.visibility = if (detail != null) View.VISIBLE else View.GONE
        }
        renderStagePill(lastStage)
    }

    /**
     * Shows the newest native wireless failure that applies to the chosen mode and transport and
     * was not dismissed, with its remedy; hides the banner when there is none.
     */
    fun updateConnectionIssueBanner() {
        val banner = issueBanner ?: return
        val verdicts = SessionRecorder.getActiveSessions(this).map { (it as IssueEntry).let { e -> FailureVerdict(e.code, e.time) } }
        val nativeMode = settings.connectionMode == ConnectionMode2.NATIVE
        val relevant = ConnectionIssueBannerPolicy.relevantNow(
            settings.connectionMode.ordinal,
            if (settings.isHotspotPreferred()) ConnectionType3.HOTSPOT else ConnectionType3.WIFI,
            settings.isNativeHotspotAllowed(),
        )
        val needsNearbyWifi = nativeMode && Build.VERSION.SDK_INT >= 33 &&
            checkSelfPermission("android.permission.NEARBY_WIFI_DEVICES") != PackageManager.PERMISSION_GRANTED
        val issue = ConnectionIssueBannerPolicy.bannerFor(
            verdicts, 0L, needsNearbyWifi, !OnboardingActivity.isNeeded(this), relevant, dismissedIssues,
        )
        shownIssue = issue
        if (issue == null) {
            banner.visibility = View.GONE
            return
        }
        findViewById<TextView>(R.id.connection_issue_text).text =
            resources.getStringArray(R.array.connection_issue_banner)[issue.ordinal]
        banner.visibility = View.VISIBLE
    }

    /** Starts tracking an auto-connect attempt and shows it as the mode asks. */
    fun beginAutoConnect(reason: String, mode: ConnectionUiMode) {
        autoConnectInProgress = true
        hasAdvancedToActiveState = false
        autoConnectMode = mode
        autoConnectReason = reason
        autoConnectStatusText = null
        autoConnectStatusIsWakeClaim = false
        dismissSplashImmediately()
        if (mode == ConnectionUiMode.OVERLAY) showAutoConnectUi() else renderStagePill(lastStage)
        val start = SystemClock.elapsedRealtime()
        val deadline = AutoConnectAttemptPolicy.INSTANCE.deadlineAt(mode, start)
        autoConnectDeadline = deadline
        watchdogJob?.cancel()
        watchdogJob = lifecycleScope.launch {
            runAutoConnectWatchdog(AutoConnectAttemptPolicy.INSTANCE.watchdogMs(mode), deadline)
        }
    }

    /** Shows the full-screen overlay of the attempt. */
    fun showAutoConnectUi() {
        val overlay = autoConnectOverlay ?: return
        autoConnectOverlayText?.text = autoConnectStatusText ?: getString(R.string.stage_connecting)
        overlay.visibility = View.VISIBLE
        stagePill?.visibility = View.GONE
    }

    fun hideAutoConnectPill() {
        stagePill?.visibility = View.GONE
    }

    /** Ends the attempt; a failed overlay attempt also clears the stage it left behind. */
    fun endAutoConnect(success: Boolean) {
        if (!autoConnectInProgress) return
        val mode = autoConnectMode
        autoConnectInProgress = false
        autoConnectStatusText = null
        autoConnectStatusIsWakeClaim = false
        watchdogJob?.cancel()
        watchdogJob = null
        autoConnectOverlay?.visibility = View.GONE
        if (!success && AutoConnectAttemptPolicy.INSTANCE.resetsStageOnFailure(mode)) {
            lastStage = null
        }
        renderStagePill(lastStage)
    }

    /** Called by the watchdog: ends the attempt once its deadline has passed. */
    fun endAutoConnectIfExpired() {
        if (autoConnectInProgress &&
            AutoConnectAttemptPolicy.INSTANCE.hasExpired(autoConnectDeadline, SystemClock.elapsedRealtime())
        ) {
            endAutoConnect(false)
        }
    }

    override fun onDestroy() {
        unregisterReceiver(appReceiver)
        window.decorView.removeCallbacks(deferredServiceStart)
        super.onDestroy()
    }

    companion object {
        const val ACTION_RECREATE_MAIN = "com.example.openheadunit.ACTION_RECREATE_MAIN"
        const val ACTION_FINISH_ACTIVITIES = "com.example.openheadunit.ACTION_FINISH_ACTIVITIES"

        /** The connection issues dismissed from the banner in this process. */
        @JvmField
        val dismissedIssues: MutableSet<NativeAaFailure2> = mutableSetOf()

        /** How long the splash stays before it fades. */
        const val SPLASH_MS = 600L

        @JvmField
        @Volatile
        var autoConnectInProgress = false

        @JvmField
        @Volatile
        var hasAdvancedToActiveState = false

        @JvmField
        @Volatile
        var autoConnectMode = ConnectionUiMode.OVERLAY

        @JvmField
        @Volatile
        var autoConnectStatusText: String? = null

        @JvmField
        @Volatile
        var autoConnectStatusIsWakeClaim = false

        @JvmField
        @Volatile
        var autoConnectReason: String? = null

        @JvmField
        @Volatile
        var autoConnectDeadline = 0L

        /**
         * Whether a Bluetooth arrival may raise the home screen to start self mode: only when the
         * auto-start of self mode is on.
         */
        /** The answer to a permission request: the connection issue banner shows what still blocks. */
        @JvmStatic
        fun handleResult(activity: MainActivity, granted: Boolean?) = activity.updateConnectionIssueBanner()

        @JvmStatic
        fun bluetoothStartsSelfMode(context: Context): Boolean =
            App.from(context).settings.preferences.getBoolean("auto-start-self-mode", false)

        /** The banner's dismiss button: the shown issue stays hidden until the app restarts. */
        @JvmStatic
        fun onErrorClick(activity: MainActivity, issue: NativeAaFailure2, view: View) {
            dismissedIssues.add(issue)
            activity.updateConnectionIssueBanner()
        }

        /** A close button on an overlay view (payload) hides that view. */
        @JvmStatic
        fun onViewClick(activity: MainActivity, payload: View, view: View) {
            payload.visibility = View.GONE
        }

        /** A tap on the stage pill while an attempt runs brings up its full-screen overlay. */
        @JvmStatic
        fun onPrimaryViewClick(activity: MainActivity, view: View) {
            if (autoConnectInProgress) {
                autoConnectMode = ConnectionUiMode.OVERLAY
                activity.showAutoConnectUi()
            }
        }

        /** The overlay's cancel button ends the attempt. */
        @JvmStatic
        fun onSecondaryViewClick(activity: MainActivity, view: View) {
            activity.endAutoConnect(false)
        }

        /**
         * Plays the loading video muted, looping as the setting says, fitted into its container
         * (keeping its ratio when asked) and scaled.
         */
        @JvmStatic
        fun onLoadingVideoPrepared(
            settings: AppSettings,
            container: View,
            videoView: VideoView,
            keepAspect: Boolean,
            scale: Float,
            mediaPlayer: MediaPlayer,
        ) {
            mediaPlayer.isLooping = settings.preferences.getBoolean("loading-screen-loop-video", true)
            mediaPlayer.setVolume(0f, 0f)
            val w = container.width
            val h = container.height
            if (keepAspect && w > 0 && h > 0 && mediaPlayer.videoWidth > 0 && mediaPlayer.videoHeight > 0) {
                val fit = minOf(w.toFloat() / mediaPlayer.videoWidth, h.toFloat() / mediaPlayer.videoHeight) * scale
                val lp = videoView.layoutParams
                lp.width = (mediaPlayer.videoWidth * fit).toInt()
                lp.height = (mediaPlayer.videoHeight * fit).toInt()
                videoView.layoutParams = lp
            } else if (w > 0 && h > 0) {
                val lp = videoView.layoutParams
                lp.width = (w * scale).toInt()
                lp.height = (h * scale).toInt()
                videoView.layoutParams = lp
            }
            videoView.start()
        }
    }
}
