/*
 * Lists peer devices from the matchList system setting, passing the parsed entry to
 * DeviceAddressFilter.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.provider.Settings

import unnamed.CacheKind
import unnamed.CarProtocolUtils
import unnamed.DeviceAddressFilter
import unnamed.MatchStatus
import unnamed.ScanResult2
import unnamed.PeerInfo
import unnamed.parseDeviceList

internal fun findPeers(context: Context): List<PeerInfo> {
    // Any exception while reading or parsing falls back to an unavailable pair-cache result
    // instead of failing the lookup.
    val spec = try {
        parseDeviceList(
            Settings.System.getString(context.contentResolver, "MTC.BT.matchList")
        )
    } catch (e: Exception) {
        ScanResult2(CacheKind.HCT_PAIR_CACHE, MatchStatus.UNAVAILABLE)
    }
    return DeviceAddressFilter(CarProtocolUtils.singletonListOf(spec)).devices
}
