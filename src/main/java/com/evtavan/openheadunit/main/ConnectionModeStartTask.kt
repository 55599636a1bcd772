/*
 * Starts the service's CarPlay wireless manager; when it is null, run does nothing.
 */
package com.evtavan.openheadunit.main

import com.evtavan.openheadunit.aap.AapService

internal class ConnectionModeStartTask(
    private val svc: AapService,
) {
    suspend fun run() {
        svc.carPlayWirelessManager()?.start()
    }
}
