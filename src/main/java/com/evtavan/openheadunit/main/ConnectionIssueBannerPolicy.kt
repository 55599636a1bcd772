/*
 * Decides which native-mode connection failure, if any, appears as a banner. relevantNow narrows
 * the possible failures by connection mode, transport and hotspot state. remedyApplied lists
 * failures that the current hotspot settings count as addressed. bannerFor then picks the newest
 * recent verdict that is relevant and not dismissed; callers pass relevantNow's result as its
 * relevant set. All functions are pure and keep no state.
 */
package com.evtavan.openheadunit.main

import unnamed.ConnectionType3
import unnamed.FailureVerdict
import unnamed.NativeAaFailure2
import unnamed.isValid

/**
 * Decides which connection issue is relevant and which one, if any, is shown as a banner.
 */
object ConnectionIssueBannerPolicy {
    /**
     * Only this connectionMode value, together with a configured hotspot, enables the
     * transport-specific failures.
     */
    private const val NATIVE_AA_MODE = 3

    /** Failures that can apply with the given connection mode and transport. */
    fun relevantNow(
        connectionMode: Int,
        failureNativeAaType: ConnectionType3,
        hotspotConfigured: Boolean,
        hotspotActive: Boolean = false,
    ): Set<NativeAaFailure2> {
        val loopbackFailures = setOf(
            NativeAaFailure2.HEADUNIT_SERVER_NOT_ANSWERING,
            NativeAaFailure2.STALE_USB_ACCESSORY,
        )
        // Outside that mode or without a configured hotspot, only the two loopback failures apply,
        // whatever the transport.
        if (!hotspotConfigured || connectionMode != NATIVE_AA_MODE) {
            return loopbackFailures
        }
        val transportSpecific = when (failureNativeAaType) {
            ConnectionType3.WIFI -> EITHER_NATIVE_TRANSPORT + setOf(
                NativeAaFailure2.BSSID_UNAVAILABLE,
                NativeAaFailure2.WIFI_DIRECT_GROUP_REFUSED,
                NativeAaFailure2.WIFI_DIRECT_STACK_CYCLED,
                NativeAaFailure2.WIFI_DIRECT_STACK_STUCK,
                NativeAaFailure2.WIFI_RADIO_OFF,
                NativeAaFailure2.FIVE_GHZ_CHANNEL_REFUSED,
                NativeAaFailure2.HOME_WIFI_REJOINED_BESIDE_GROUP,
            )
            // With an active hotspot only LOCAL_HOTSPOT_FAILED is added; otherwise the
            // unreadable-config and not-running failures are added instead.
            ConnectionType3.HOTSPOT -> EITHER_NATIVE_TRANSPORT +
                if (hotspotActive) setOf(NativeAaFailure2.LOCAL_HOTSPOT_FAILED)
                else setOf(
                    NativeAaFailure2.HOTSPOT_CONFIG_UNREADABLE,
                    NativeAaFailure2.HOTSPOT_NOT_RUNNING,
                )
            ConnectionType3.UNKNOWN -> emptySet()
        }
        return loopbackFailures + transportSpecific
    }

    /**
     * Failures that the given hotspot settings count as remedied: the hotspot config when both
     * SSID values are set, the BSSID when either BSSID is valid.
     */
    fun remedyApplied(
        previousSsid: String,
        currentSsid: String,
        previousBssid: String?,
        currentBssid: String? = null,
    ): Set<NativeAaFailure2> = buildSet {
        // Example: previous "Home" and current "Home5G" are both non-empty, so
        // HOTSPOT_CONFIG_UNREADABLE counts as remedied; if either is empty it is left out.
        if (previousSsid.isNotEmpty() && currentSsid.isNotEmpty()) add(NativeAaFailure2.HOTSPOT_CONFIG_UNREADABLE)
        // One BSSID passing isValid is enough, previous or current.
        if (previousBssid.isValid() || currentBssid.isValid()) add(NativeAaFailure2.BSSID_UNAVAILABLE)
    }

    /**
     * The newest relevant, not dismissed failure seen after [sinceMs], or null when there is none.
     */
    fun bannerFor(
        hsVerdicts: List<FailureVerdict>,
        sinceMs: Long,
        needsNearbyWifi: Boolean,
        startupPermissionsGranted: Boolean,
        relevant: Set<NativeAaFailure2>,
        dismissed: Set<NativeAaFailure2>,
    ): NativeAaFailure2? {
        // No banner while permissions are still missing
        if (needsNearbyWifi || !startupPermissionsGranted) return null
        // Verdicts with atMs 0 are skipped, and only those strictly after sinceMs count.
        val candidates = hsVerdicts
            .filter { it.atMs != 0L }
            .filter { it.failure in relevant }
            .filterNot { it.failure in dismissed }
            .filter { it.atMs > sinceMs }
        // When several candidates share the latest atMs, maxByOrNull keeps the first in list
        // order.
        val newest = candidates
            .maxByOrNull { it.atMs }
            ?.failure
            ?: return null
        // A refused Wi-Fi Direct group is reported as a stuck stack when that was also seen
        if (newest == NativeAaFailure2.WIFI_DIRECT_GROUP_REFUSED &&
            candidates.any { it.failure == NativeAaFailure2.WIFI_DIRECT_STACK_STUCK }
        ) {
            // This substitution happens only when the stuck-stack verdict is itself a candidate,
            // i.e. relevant, not dismissed and after sinceMs.
            return NativeAaFailure2.WIFI_DIRECT_STACK_STUCK
        }
        return newest
    }


    /**
     * Failures added for both the WIFI and HOTSPOT transports. It is declared after the functions
     * but is initialized with the object, before any call.
     */
    private val EITHER_NATIVE_TRANSPORT = setOf(
        NativeAaFailure2.BLUETOOTH_SENT_NO_DATA,
        NativeAaFailure2.VIDEO_LINK_TOO_SLOW,
        NativeAaFailure2.HANDS_FREE_HELD_ELSEWHERE,
        NativeAaFailure2.HANDS_FREE_RECORD_REFUSED,
        NativeAaFailure2.PHONE_REFUSED_HANDS_FREE,
        NativeAaFailure2.PHONE_HOLDS_STALE_ENDPOINT,
    )
}
