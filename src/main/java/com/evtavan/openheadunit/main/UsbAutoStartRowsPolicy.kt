/*
 * A pure function of five flags, keeping no state between calls.
 */
package com.evtavan.openheadunit.main

/**
 * Decides which USB auto-start settings rows are shown and whether the connect
 * row is enabled. Reopen is only offered when open is, [canReopen] holds and the
 * option is not [blocked].
 */
object UsbAutoStartRowsPolicy {

    data class Rows(
        val connect: Boolean,
        val connectEnabled: Boolean,
        val open: Boolean,
        val reopen: Boolean
    )

    fun rows(
        enabled: Boolean,
        connected: Boolean,
        opened: Boolean,
        canReopen: Boolean,
        blocked: Boolean
    ): Rows {
        /**
         * When disabled, every row is hidden.
         */
        if (!enabled) return Rows(false, false, false, false)
        val open = connected && opened
        val reopen = open && canReopen && !blocked
        /**
         * Connect is shown whenever enabled but is enabled only when connected. For example,
         * enabled, connected, opened, canReopen and blocked all true give Rows(true, true, true,
         * false).
         */
        return Rows(true, connected, open, reopen)
    }
}
