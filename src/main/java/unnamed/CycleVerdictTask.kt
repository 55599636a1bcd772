/*
 * Decides, after a Bluetooth cycle, whether cycling brings back this unit's hands-free link, and
 * saves that verdict in the settings of the wake that the cycle was taken for (its phone and its
 * native connection). If the link was up before the cycle, it
 * waits 30 seconds and reads the link again. A missing first reading, a seeded cycle or an unread
 * second reading leaves the verdict unmeasured, and nothing is saved. Otherwise the result is
 * stored and logged as an info or a warning.
 */
package unnamed

import kotlinx.coroutines.delay

internal suspend fun runCycleVerdict(linkBefore: Boolean?, cycled: NativeAaWakeCheck, seeded: Boolean) {
    // give the hands-free link time to come back after the cycle before reading it
    val linkAfter: Boolean? = if (linkBefore == true) {
        delay(30_000L)
        BluetoothDeviceChecks.isHandsFreeConnected(cycled.device.address)
    } else {
        // If the link was not up before, no wait or second reading happens, and this value is
        // never used, because the first two branches below settle those cases.
        false
    }
    val outcome = when {
        // A link that was already down is judged STRANDS at once, unless the cycle was seeded.
        linkBefore == false -> if (seeded) CycleOutcome.UNKNOWN else CycleOutcome.STRANDS
        linkBefore == null -> CycleOutcome.UNKNOWN
        linkAfter == true -> CycleOutcome.RECOVERS
        // a seeded cycle or an unread link measures nothing
        seeded || linkAfter == null -> CycleOutcome.UNKNOWN
        else -> CycleOutcome.STRANDS
    }
    // UNKNOWN returns before the write below, so a verdict saved earlier stays as it was.
    if (outcome == CycleOutcome.UNKNOWN) {
        AppLog.info(
            if (seeded) "NativeAA: this cycle was taken for a phone that held no link at all, so a link " +
                "that is still missing says nothing about this unit's radio — it stays unmeasured rather " +
                "than being condemned to never cycle again."
            else "NativeAA: this unit would not say whether its hands-free link came back after " +
                "the Bluetooth cycle, so whether cycling works here stays unmeasured."
        )
        return
    }

    // The verdict is stored as the enum ordinal, so reordering the CycleOutcome constants would
    // change what already saved values mean.
    FragmentHelpers.putIntSetting(cycled.manager.settings, "native-aa-radio-cycle-verdict", outcome.ordinal)
    if (outcome == CycleOutcome.RECOVERS) {
        AppLog.info(
            "NativeAA: this unit's Bluetooth came back and reconnected its hands-free link " +
                "within 30s of the cycle, so cycling is how this unit " +
                "wakes a phone from now on."
        )
    } else {
        AppLog.warn(
            "NativeAA: this unit's hands-free link is still down 30s " +
                "after the Bluetooth cycle, so cycling costs more than it buys here and will not be used again."
        )
    }
}
