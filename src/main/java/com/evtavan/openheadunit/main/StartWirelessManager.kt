/*
 * Starts the service's wireless manager and does nothing if it returns null.
 */
package com.evtavan.openheadunit.main

import com.evtavan.openheadunit.aap.AapService

internal suspend fun startWirelessManager(svc: AapService) {
    svc.wirelessManager()?.start()
}
