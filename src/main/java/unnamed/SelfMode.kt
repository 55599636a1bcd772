/*
 * Self mode: the Android Auto installed on this unit projects to it. start asks for Android Auto's
 * permissions through PermissionTrampolineActivity; once they are granted, launch starts Android
 * Auto and waits for it on loopback. From 17.4 on (AaServerMode.HEADUNIT_SERVER) the session dials
 * its head unit server on 127.0.0.1:5277; before that Android Auto dials this unit's wireless
 * server on 5288. Each launch installs its own endpoint Job, which selfModeTimeout fails when
 * nothing connected in time.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.connection.self.PermissionTrampolineActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SelfMode(private val service: AapService) {
    val context: Context get() = service
    @Volatile var isEnabled = false
    @Volatile var currentEndpoint: Job? = null

    fun start() {
        isEnabled = true
        PermissionTrampolineActivity.pendingCallback = PermissionCallback({ granted: Boolean -> if (granted) launch() else finish(success = false) }, 0)
        context.startActivity(Intent(context, PermissionTrampolineActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun launch() {
        val mode = AaConnectionUtils.detectAaServerMode(context, true) ?: return finish(success = false)
        val session = service.session
        if (mode == AaServerMode.LEGACY) service.wireless.start()
        val endpoint = service.scope.launch(Dispatchers.IO) {
            while (mode == AaServerMode.HEADUNIT_SERVER && isActive && !session.connect("127.0.0.1", AapService.PHONE_PORT)) delay(1000L)
        }
        release(currentEndpoint, releaseUserHold = false)
        currentEndpoint = endpoint
        Log4.info("SelfMode: launching Android Auto ($mode)")
        context.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage("com.google.android.projection.gearhead").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        service.scope.launch { selfModeTimeout(TIMEOUT_MS, this@SelfMode, endpoint, null, session) }
    }

    /** Drops a launch's endpoint (its dialling stops); with the user's hold released, self mode is off too. */
    fun release(endpoint: Job?, releaseUserHold: Boolean) {
        endpoint?.cancel()
        if (currentEndpoint === endpoint) currentEndpoint = null
        if (releaseUserHold) isEnabled = false
    }

    fun finish(success: Boolean) {
        Log4.info("SelfMode: finished, " + if (success) "connected" else "failed")
        release(currentEndpoint, releaseUserHold = !success)
    }

    companion object {
        const val TIMEOUT_MS = 30_000L
    }
}
