/*
 * Turns one snapshot of connection state into everything the Home screen's primary button renders:
 * the targeted transport, a status, the other allowed transports, the stage to show, per-transport
 * tile states and whether a reconnect countdown stands in for the stage. decide first narrows the
 * transports to the allowed ones, then picks the primary, then derives the status from the input
 * and primary, and the remaining fields from status and primary. homeTellsBringUp and
 * barConnections only read a finished Decision, so decide must run first. No state is kept between
 * calls.
 */
package com.evtavan.openheadunit.main

import unnamed.ConnectStage

/**
 * Pure decision logic behind the Home screen's primary connection button.
 * Everything the button shows is derived from a single [Input].
 */
object HomePrimaryPolicy {

    /** A connection context the primary button can bring up / manage. */
    enum class Connection { USB, WIFI, SELF }

    /**
     * Everything the primary button needs to render, derived together from one [Input].
     */
    data class Decision(
        val primary: Connection,
        val status: Status,
        /** The available connections other than [primary]. */
        val barConnections: List<Connection>,
        /** The input stage while connecting or waiting, null otherwise. */
        val stage: ConnectStage? = null,
        /** Per-connection tile state. */
        val tiles: Map<Connection, TileState> = emptyMap(),
        /** True while reconnecting and the current stage belongs to [primary]. */
        val countdownOverStage: Boolean = false,
    )

    /** What the button is doing, in priority order (highest first). */
    enum class Status { ACTIVE_SESSION, CONNECTING, RECONNECTING, SEARCHING, WAITING, PHONE_DETECTED, READY }

    /** Per-connection tile rendering state. */
    enum class TileState { IDLE, CONNECTING, ACTIVE }

    /**
     * sessionConnection is read only while sessionActive is true, and attemptConnection only while
     * a non-listening stage is set without a session.
     */
    data class Input(
        val chosen: Set<Connection>,          // allowed transports; empty = all
        val lastConnection: Connection?,      // most recent transport (null = none)
        val usbPhoneDetected: Boolean,        // a USB phone is attached
        val sessionActive: Boolean,
        val reconnectTarget: Connection?,     // auto-reconnect target, null when none
        val wifiScanning: Boolean,            // Wi-Fi scan running
        val sessionConnection: Connection? = null, // transport of the active session
        val stage: ConnectStage? = null,      // current connection stage
        val attemptConnection: Connection? = null, // the connection [stage] is attempting/waiting on
    )

    // Stages in which we are only listening; any other stage means a bring-up is in flight.
    private val listeningStages = setOf(
        ConnectStage.ARMED, ConnectStage.SEARCHING,
        ConnectStage.WAITING_FOR_PHONE, ConnectStage.USB_ATTACHED,
    )
    /**
     * Only these two stages map to USB; every other stage maps to WIFI, so no stage maps to SELF
     * and stageOn is always false for SELF.
     */
    private val usbStages = setOf(ConnectStage.USB_ATTACHED, ConnectStage.USB_SWITCHING)

    /** Map a stage to the transport it drives: USB stages to USB, all others to Wi-Fi. */
    fun connectionOf(stage: ConnectStage): Connection =
        if (stage in usbStages) Connection.USB else Connection.WIFI

    /**
     * A live session overrides any stage; for example, USB_SWITCHING with no session counts as
     * connecting, while SEARCHING never does.
     */
    private fun connecting(i: Input): Boolean =
        !i.sessionActive && i.stage != null && i.stage !in listeningStages

    /** The input's stage is on [c] when it drives that transport. */
    private fun stageOn(i: Input, c: Connection): Boolean =
        i.stage != null && connectionOf(i.stage) == c

    /**
     * Which connection the primary button targets.
     * Priority: the live session, else an in-flight connect, else the reconnect target,
     * else a present USB phone, then the last connection, else the first available one.
     */
    private fun primaryOf(i: Input, available: List<Connection>): Connection =
        when {
            // A live session with no known transport falls through to the later rules.
            i.sessionActive && i.sessionConnection != null -> i.sessionConnection
            // In-flight connect: the attempted connection, else the one the stage drives.
            connecting(i) -> i.attemptConnection ?: connectionOf(i.stage!!)
            i.reconnectTarget != null -> i.reconnectTarget
            // A detected phone is ignored when chosen excludes USB.
            i.usbPhoneDetected && Connection.USB in available -> Connection.USB
            // The last transport counts only if it is still allowed; otherwise the fallback is the
            // first allowed entry in USB, WIFI, SELF order, which always exists because a
            // non-empty chosen set holds at least one entry.
            i.lastConnection != null && i.lastConnection in available -> i.lastConnection
            else -> available.first()
        }

    fun decide(input: Input): Decision {
        // Keeps declaration order; for example, chosen {SELF, WIFI} gives [WIFI, SELF].
        val available = Connection.entries.filter { input.chosen.isEmpty() || it in input.chosen }
        val primary = primaryOf(input, available)

        // The first matching branch wins. For example, reconnectTarget WIFI with stage SEARCHING
        // gives primary WIFI and status RECONNECTING even while a scan runs.
        val status = when {
            input.sessionActive -> Status.ACTIVE_SESSION
            connecting(input) -> Status.CONNECTING
            input.reconnectTarget != null -> Status.RECONNECTING
            // SEARCHING yields to WAITING when the stage already drives Wi-Fi, so a scan with
            // stage WAITING_FOR_PHONE reports WAITING.
            input.wifiScanning &&
                primary == Connection.WIFI && !stageOn(input, primary) -> Status.SEARCHING
            primary == Connection.USB && input.usbPhoneDetected -> Status.PHONE_DETECTED
            stageOn(input, primary) -> Status.WAITING
            else -> Status.READY
        }

        // The stage is only passed on while connecting or waiting.
        val stage = input.stage?.takeIf {
            // A listening stage under RECONNECTING is dropped here and shows up only through
            // countdownOverStage, which homeTellsBringUp also checks.
            status == Status.CONNECTING || status == Status.WAITING
        }

        fun tileOf(c: Connection) = when {
            input.sessionActive && input.sessionConnection == c -> TileState.ACTIVE
            // Only the primary tile can show CONNECTING, and at most one tile is ACTIVE.
            status == Status.CONNECTING && primary == c -> TileState.CONNECTING
            else -> TileState.IDLE
        }
        // Reconnecting while the current stage belongs to the primary connection.
        val reconnectCountdown = status == Status.RECONNECTING && stageOn(input, primary)

        // Every transport gets a tile entry, including ones outside chosen, while barConnections
        // keeps only allowed ones.
        return Decision(
            primary = primary,
            status = status,
            barConnections = available.filter { it != primary },
            stage = stage,
            tiles = Connection.entries.associateWith(::tileOf),
            countdownOverStage = reconnectCountdown,
        )
    }

    /**
     * Must Home bring the connection up for this [decision]? Only when [selfIsOwnerTurf] is set
     * and the button is mid-flight (a stage is shown or the countdown replaces it).
     */
    fun homeTellsBringUp(decision: Decision?, selfIsOwnerTurf: Boolean): Boolean =
        selfIsOwnerTurf && decision != null &&
            (decision.stage != null || decision.countdownOverStage)

    /**
     * Append [Decision.primary] to the bar connections when [includePrimary] is set, the primary
     * is allowed by [chosen] (empty = all) and it is not already in the bar.
     */
    fun barConnections(
        decision: Decision,
        chosen: Set<Connection>,
        includePrimary: Boolean,
    ): List<Connection> {
        // This chosen set is passed in separately, so it need not match the one decide filtered
        // with.
        val primaryChosen = chosen.isEmpty() || decision.primary in chosen
        // The membership check prevents a duplicate; because decide already leaves the primary out
        // of the bar, an appended primary always ends the list.
        return if (includePrimary && primaryChosen && decision.primary !in decision.barConnections) {
            decision.barConnections + decision.primary
        } else {
            decision.barConnections
        }
    }
}
