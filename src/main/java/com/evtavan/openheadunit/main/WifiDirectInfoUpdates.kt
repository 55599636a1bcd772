/*
 * Mirrors the service's Wi-Fi Direct status into an info text view for as long as the calling
 * coroutine collects, and shows it only in helper mode.
 */
package com.evtavan.openheadunit.main

import android.view.View
import android.widget.TextView
import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.flow.collectLatest
import unnamed.AppSettings
import unnamed.ConnectionMode2

/**
 * Collects [AapService.wifiDirectStatus] and updates [tvInfo] with the current
 * Wi-Fi Direct status — only when the user is in HELPER mode and the
 * service is publishing a status string.
 */
internal suspend fun collectWifiDirectInfo(
    settings: AppSettings,
    tvInfo: TextView,
) {
    // The connection mode is re-read on each emission, so a mode change alters visibility only
    // once a new status arrives.
    AapService.wifiDirectStatus.collectLatest { statusMsg ->
        if (settings.connectionMode == ConnectionMode2.HELPER && statusMsg != null) {
            tvInfo.text = "WiFi Direct: $statusMsg"
            tvInfo.visibility = View.VISIBLE
        } else {
            tvInfo.visibility = View.GONE
        }
    }
}
