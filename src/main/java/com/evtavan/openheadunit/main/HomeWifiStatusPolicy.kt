/*
 * Turns raw Wi-Fi facts into what the home screen's Auto-mode box shows and does about Wi-Fi, with
 * no Android calls in the decisions. The caller checks appliesTo, reads Facts (gating the
 * frequency read by API level through frequencyMhz), then passes both to line. In the connected
 * case line fills the SSID, band and signal through cleanSsid, band and signalPercent, and the
 * bars are derived later from the percent. The rest drives the connect flow: connectAction picks
 * the first step, shouldAutoScan and autoScanDelayMs pace rescans, and waitJoined tells when the
 * join is done.
 */
package com.evtavan.openheadunit.main

import unnamed.ConnectionMode2
import unnamed.ConnectionStrategy

/**
 * Pure decision logic for the Wi-Fi line in the Auto-mode box on the home screen, kept apart from
 * the Android layer so every branch can be unit-tested.
 */
object HomeWifiStatusPolicy {

    /** The wording buckets for the Wi-Fi line, in priority order. */
    enum class Kind { HIDDEN, OFF, NOT_CONNECTED, CONNECTED }

    /** The 2.4 GHz / 5 GHz / 6 GHz band buckets the hint is built from. */
    enum class Band { GHZ_2_4, GHZ_5, GHZ_6 }

    /**
     * Everything the line needs, read off the system Wi-Fi services. [frequencyMhz] is only
     * meaningful on API 21+; [rawSsid] may carry quoting, which [cleanSsid] normalizes.
     */
    data class Facts(
        val wifiEnabled: Boolean,
        val connected: Boolean,
        val rawSsid: String? = null,
        val frequencyMhz: Int? = null,
        val rssiDbm: Int? = null
    )

    /**
     * A resolved line. [kind] selects the bucket; [ssid]/[band]/[signalPercent] carry the details.
     * [bars] is derived from [signalPercent].
     */
    data class Line(
        val kind: Kind,
        val ssid: String? = null,
        val band: Band? = null,
        val signalPercent: Int? = null
    ) {
        /**
         * Computed on each read rather than stored, so it always follows signalPercent; HIDDEN,
         * OFF and NOT_CONNECTED lines carry no percent and therefore report 0 bars.
         */
        val bars: Int get() = barsFor(signalPercent)

        /** OFF and NOT_CONNECTED ask for the user's attention; the other kinds stay calm. */
        val needsAttention: Boolean
            get() = kind == Kind.OFF || kind == Kind.NOT_CONNECTED
    }

    /** ScanResult.frequency only exists on API 21+. */
    private const val FREQUENCY_API = 21

    /** The line only applies while the mode is Auto and the connection is the phone's hotspot. */
    fun appliesTo(pairedMode: ConnectionMode2, pinnedConnection: ConnectionStrategy): Boolean =
        pairedMode == ConnectionMode2.AUTO &&
            pinnedConnection == ConnectionStrategy.PHONE_HOTSPOT

    /**
     * Bucket [Facts] into a [Line]. Off wins over not-connected: a disabled radio also reports no
     * connected SSID, but the useful instruction is "turn it on", not "join a network".
     */
    fun line(pairedModeKnown: Boolean, applies: Boolean, facts: Facts): Line {
        if (!(pairedModeKnown && applies)) return Line(Kind.HIDDEN)
        return when {
            !facts.wifiEnabled -> Line(Kind.OFF)
            // Reached only with the radio on, so enabled-off facts never yield CONNECTED even if
            // connected is true.
            !facts.connected -> Line(Kind.NOT_CONNECTED)
            else -> Line(
                Kind.CONNECTED,
                ssid = cleanSsid(facts.rawSsid),
                band = band(facts.frequencyMhz),
                signalPercent = signalPercent(facts.rssiDbm)
            )
        }
    }

    /** Strip SSID quoting noise so the displayed name reads the same from every source. */
    fun cleanSsid(raw: String?): String? {
        // Trimming happens before and after unquoting, so a value like ` "Home" ` comes out as
        // Home.
        val s = raw?.trim() ?: return null
        val unquoted = s.removeSurrounding("\"").trim()
        return when {
            unquoted.isEmpty() -> null
            // WifiManager reports a network with no resolvable SSID as this placeholder.
            unquoted.equals("<unknown ssid>", ignoreCase = true) -> null
            // This literal is also treated as no name, so it never shows as the SSID.
            unquoted == "0x" -> null
            else -> unquoted
        }
    }

    /**
     * Buckets a channel center frequency into the band label. The ranges are the standard 2.4 / 5 / 6
     * GHz Wi-Fi channel spans; anything else maps to null.
     */
    fun band(frequencyMhz: Int?): Band? = when (frequencyMhz) {
        // The ranges leave gaps: 5910 MHz falls between the 5 GHz and 6 GHz spans and gives null,
        // as does any value below 2400.
        null -> null
        in 2400..2500 -> Band.GHZ_2_4
        in 4900..5900 -> Band.GHZ_5
        in 5925..7125 -> Band.GHZ_6
        else -> null
    }

    /**
     * Converts WifiManager's dBm reading to a 0-100 quality percentage.
     * Readings outside [-126, 0) give null. Signal is clamped to [-100, -50] dBm
     * and interpolated linearly: -50 dBm → 100 %, -100 dBm → 0 %.
     */
    fun signalPercent(rssiDbm: Int?): Int? {
        val dbm = rssiDbm ?: return null
        // Zero and positive readings, and anything under -126, are rejected before clamping rather
        // than mapped to 100 % or 0 %.
        if (dbm >= 0 || dbm < -126) return null
        val clamped = dbm.coerceIn(RSSI_FLOOR, RSSI_FULL)
        // Integer division truncates: -75 dBm gives 25 * 100 / 50 = 50, -61 dBm gives 3900 / 50 =
        // 78, and -30 dBm clamps to -50 for 100.
        return (clamped - RSSI_FLOOR) * 100 / (RSSI_FULL - RSSI_FLOOR)
    }

    /**
     * Converts signal percentage to 0-4 bars:
     * 1–24 % → 1, 25–49 % → 2, 50–74 % → 3, 75 % and up → 4.
     * Returns 0 for null or ≤ 0.
     */
    fun barsFor(percent: Int?): Int {
        val p = percent ?: return 0
        // A 0 % reading, which signalPercent returns at -100 dBm or weaker, shows no bars rather
        // than one.
        if (p <= 0) return 0
        return when {
            // Checked from the top down so each percent lands in one bucket, e.g. 78 % gives 4
            // bars and 50 % gives 3.
            p >= 75 -> 4
            p >= 50 -> 3
            p >= 25 -> 2
            else -> 1
        }
    }

    /**
     * Endpoints of the percent scale in signalPercent; the 50 dB span between them is its divisor.
     */
    private const val RSSI_FLOOR = -100

    private const val RSSI_FULL = -50

    /**
     * API-21 gate for ScanResult.frequency. Invokes [frequency] only on API 21+;
     * otherwise returns null without touching the supplier.
     */
    fun frequencyMhz(sdkInt: Int, frequency: () -> Int?): Int? =
        if (sdkInt >= FREQUENCY_API) frequency() else null

    /** The bounded wait for the Wi-Fi join. */
    const val JOIN_WAIT_MS = 60_000L

    /** What to do when the user asks to connect, given the current [Facts]. */
    enum class ConnectAction { CONNECT, SCAN_AND_WAIT, TURN_WIFI_ON_AND_WAIT }

    /** Until the hotspot join lands, re-kick the scan at this cadence ("brisk"). */
    const val RESCAN_MS = 35_000L

    /**
     * Auto-scan window: scan eagerly ([RESCAN_MS]) for the first [AUTO_SCAN_BRISK_MS], then back
     * off to [AUTO_SCAN_SLOW_MS].
     */
    const val AUTO_SCAN_BRISK_MS = 120_000L

    /**
     * With these values, autoScanDelayMs(119_999) returns 35_000 and autoScanDelayMs(120_000)
     * returns 60_000.
     */
    const val AUTO_SCAN_SLOW_MS = 60_000L

    /** The delay to apply before the next scan, given how long auto-scan has been running. */
    fun autoScanDelayMs(elapsedMs: Long): Long =
        if (elapsedMs < AUTO_SCAN_BRISK_MS) RESCAN_MS else AUTO_SCAN_SLOW_MS

    /**
     * Whether the auto-scan should kick a scan now: only while [pinned], with the radio on but not
     * yet connected, and while neither a join nor the guided setup is running.
     */
    fun shouldAutoScan(
        pinned: Boolean,
        facts: Facts,
        joinInFlight: Boolean,
        guidedSetupRunning: Boolean
    ): Boolean =
        pinned &&
            facts.wifiEnabled &&
            !facts.connected &&
            !joinInFlight &&
            !guidedSetupRunning

    /**
     * Chooses the first step of a user-requested connect. With Wi-Fi off and no directive the
     * result is TURN_WIFI_ON_AND_WAIT; with the same facts and the directive set it is CONNECT.
     */
    fun connectAction(facts: Facts, idleTryFreshDirective: Boolean): ConnectAction = when {
        // The directive connects right away; otherwise the radio must be on and joined first.
        idleTryFreshDirective -> ConnectAction.CONNECT
        !facts.wifiEnabled -> ConnectAction.TURN_WIFI_ON_AND_WAIT
        // As in line, a disabled radio is handled before the missing connection, so the user is
        // asked to switch it on first.
        !facts.connected -> ConnectAction.SCAN_AND_WAIT
        else -> ConnectAction.CONNECT
    }

    /** The radio is on and connected — the condition the join flow finishes on. */
    fun waitJoined(facts: Facts): Boolean =
        facts.wifiEnabled && facts.connected
}
