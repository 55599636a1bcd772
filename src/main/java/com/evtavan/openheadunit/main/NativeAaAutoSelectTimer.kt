/*
 * Drives a dialog's auto-select countdown, ticking every 100 ms. Each tick moves the progress bar
 * and, once per whole second, rewrites the subtitle. When time runs out it marks the selection
 * resolved, closes the dialog and connects to the target, using the platform detected for
 * autoTargetDevice.
 */
package com.evtavan.openheadunit.main

import android.bluetooth.BluetoothDevice
import android.os.CountDownTimer
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welt.openheadunit.R
import unnamed.AppSettings
import unnamed.BooleanHolder
import unnamed.ProjectionType
import unnamed.IntHolder

/**
 * Countdown des Auto-Connect-Dialogs: aktualisiert Fortschritt und Untertitel
 * und verbindet nach Ablauf automatisch mit dem Zielgerät (CarPlay oder
 * Android Auto), solange das Fragment angehängt ist und der Dialog noch angezeigt wird.
 */
internal class NativeAaAutoSelectTimer(
    private val fragment: HomeFragment,
    private val dialog: AlertDialog,
    private val countdownProgress: ProgressBar,
    private val lastSecondsRemaining: IntHolder,
    private val countdownSubtitle: TextView,
    private val targetName: String,
    private val selectionResolved: BooleanHolder,
    private val autoTargetDevice: BluetoothDevice?,
    private val appSettings: AppSettings,
    private val carPlayWirelessEnabled: Boolean,
    private val carPlayKnownMacs: Set<String>,
    private val autoTargetMac: String,
    private val connectedMacs: List<String>,
    millis: Long
) : CountDownTimer(millis, 100) {

    override fun onTick(millisUntilFinished: Long) {
        if (!fragment.isAdded || !dialog.isShowing) return
        countdownProgress.progress = millisUntilFinished.toInt()
        // Rounds up to whole seconds: 2001 ms gives 3, 2000 ms gives 2 and 1 ms gives 1, so the
        // subtitle never shows 0 while time remains.
        val sec = ((millisUntilFinished + 999) / 1000).toInt()
        // Ten ticks fall in each second, and the shared holder keeps the string from being rebuilt
        // on every one of them.
        if (sec != lastSecondsRemaining.value) {
            lastSecondsRemaining.value = sec
            countdownSubtitle.text = fragment.getString(R.string.driver_selection_auto_in, sec, targetName)
        }
    }

    override fun onFinish() {
        if (!fragment.isAdded || !dialog.isShowing) return
        selectionResolved.value = true
        dialog.dismiss()
        val auto = autoTargetDevice
        // Without a device no detection runs and type stays null, which falls through to the
        // native connection.
        val type = if (auto != null) fragment.detectDriverPlatform(auto, appSettings, carPlayWirelessEnabled, carPlayKnownMacs) else null
        if (type == ProjectionType.CARPLAY) {
            fragment.connectToCarPlayDevice(autoTargetMac, targetName)
        } else {
            fragment.connectToNativeDevice(autoTargetMac, targetName, connectedMacs, false)
        }
    }
}
