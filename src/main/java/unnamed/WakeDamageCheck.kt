/*
 * Waits a fixed settle period after a wake, reads whether the session's hands-free link is up, and
 * turns that into a verdict. The verdict is persisted only when it is known, stored as the enum
 * ordinal, so reordering WakeDamageVerdict would change what saved values mean.
 */
package unnamed

import kotlinx.coroutines.delay

// How long to wait after the wake before reading the hands-free link.
private const val WAKE_SETTLE_SECONDS = 30L

/**
 * Whether waking the phone costs this unit its Bluetooth hands-free link.
 *
 * Once the verdict is known it is stored; if the unit will not tell, it stays unmeasured.
 */
class WakeDamageCheck(private val session: NativeAaConnection, private val firedUnprompted: Boolean) : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) = run()

    suspend fun run() {
        delay(WAKE_SETTLE_SECONDS * 1000)

        // A null answer from the unit falls through to UNKNOWN unless the first branch has already
        // decided.
        val handsFreeUp = Bluetooth.handsFreeConnected(session.hfpLink)
        val verdict = when {
            // The phone came in because we woke it.
            !firedUnprompted && session.wakeUnsafe -> WakeDamageVerdict.SAFE
            // The link is up, which is the thing being asked about.
            handsFreeUp == true -> WakeDamageVerdict.SAFE
            // The link is down — the point of the measurement.
            handsFreeUp == false -> WakeDamageVerdict.DESTRUCTIVE
            // Left unknown rather than guessed.
            else -> WakeDamageVerdict.UNKNOWN
        }
        if (verdict == WakeDamageVerdict.UNKNOWN) {
            AppLog.info("NativeAA: this unit would not say whether its hands-free link came " +
                "back after the wake, so whether a wake costs it the link stays unmeasured.")
            return
        }
        // Committed right after writing, so the verdict is stored before the outcome is logged.
        session.settings.preferences().edit().putInt("native-aa-wake-damage-verdict", verdict.ordinal)
            .commit()

        if (verdict == WakeDamageVerdict.SAFE) {
            AppLog.info("NativeAA: the wake either brought the phone in or the hands-free " +
                "link came back within ${WAKE_SETTLE_SECONDS}s, so waking over it costs this unit a blip and " +
                "will keep being used.")
        } else {
            AppLog.warn("NativeAA: the hands-free link is still down ${WAKE_SETTLE_SECONDS}s after the wake. " +
                "On this unit a wake costs the link for good, so it will not be used again — the " +
                "phone has to raise the Bluetooth event itself.")
        }
    }
}
