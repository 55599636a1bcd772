/*
 * Shows a phone picker for native-mode connections on one detected head-unit manufacturer. Paired
 * peers load on the IO dispatcher, and the fragment, dialog and settings state is then checked
 * again. With no peers it pokes the service and shows a notice; otherwise it lists the peers, and
 * each way of closing the list is reported to AapService through an action intent. activeDialog is
 * shared with HomeFragment, and only the dialog that set it clears it.
 */
package com.evtavan.openheadunit.main

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.evtavan.openheadunit.App
import com.evtavan.openheadunit.aap.AapService
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welt.openheadunit.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.BooleanHolder
import unnamed.ConnectionMode2
import unnamed.ConnectionDecision
import unnamed.ProfileInstallerAdapter

/**
 * Manufacturer phone picker: loads the paired phones off the main thread and
 * lets the user pick one to connect natively. Only shown in native mode on HCT
 * head units while the fragment still shows the originating view, the owner is
 * resumed and no other dialog is showing.
 */
internal suspend fun HomeFragment.showManufacturerPhoneSelector(
    originView: View,
    owner: LifecycleOwner,
    context: Context
) {
    // The finally clears the loading flag even when loading throws or the coroutine is cancelled,
    // so a later request is not left blocked.
    val peers = try {
        withContext(Dispatchers.IO) { findPeers(context) }
    } finally {
        manufacturerPickerLoading = false
    }
    // These checks run after the suspension because the fragment may have been detached, its view
    // recreated as a different instance than originView, or the owner paused while peers loaded.
    if (!isAdded || view !== originView || !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
    if ((activeDialog?.isShowing == true) || (actionDialog?.isShowing == true)) return
    if (App.from(context).settings.connectionMode != ConnectionMode2.NATIVE) return
    if (ProfileInstallerAdapter.evaluateRadio(context) != ConnectionDecision.HCT) return

    // With no paired phone the service still gets a poke, and the user sees a message instead of
    // an empty list.
    if (peers.isEmpty()) {
        context.startService(Intent(context, AapService::class.java).setAction("com.example.openheadunit.ACTION_NATIVE_AA_POKE"))
        MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog)
            .setTitle(R.string.bt_manufacturer_devices_title)
            .setMessage(R.string.hct_aa_no_paired_phone)
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .also {
                // Clears activeDialog only while it still points to this dialog, so a newer dialog
                // set in the meantime is kept.
                it.setOnDismissListener { _ ->
                    if (activeDialog === it) activeDialog = null
                }
                activeDialog = it
                it.show()
            }
        return
    }

    // Set on cancel and on a pick, so the dismiss listener sends PROMPT_DISMISSED only when the
    // dialog closed some other way.
    val cancelled = BooleanHolder()

    fun notifySelection(action: String) {
        context.startService(Intent(context, AapService::class.java).setAction(action))
    }

    fun cancelSelection() {
        cancelled.value = true
        notifySelection("com.example.openheadunit.ACTION_NATIVE_AA_CANCEL_POKE")
    }

    val dialog = MaterialAlertDialogBuilder(context, R.style.DarkAlertDialog)
        .setTitle(R.string.bt_manufacturer_devices_title)
        .setNegativeButton(android.R.string.cancel) { _, _ -> cancelSelection() }
        .setItems(
            peers.map { peer ->
                val label = peer.name ?: peer.address
                // A named peer shows as "Phone (AA:BB:CC:DD:EE:FF)" and an unnamed one shows just
                // its address.
                if (peer.name != null) "$label (${peer.address})" else peer.address
            }.toTypedArray()
        ) { _, which ->
            cancelled.value = true
            val peer = peers[which]
            connectToNativeDevice(peer.address, peer.name ?: peer.address, emptyList(), informService = true)
        }
        .create()
        .also {
            it.setOnShowListener {
                (activity as? MainActivity)?.dismissSplashImmediately()
                notifySelection("com.example.openheadunit.ACTION_NATIVE_AA_PROMPT_SHOWN")
            }
            it.setOnCancelListener { cancelSelection() }
            it.setOnDismissListener {
                if (activeDialog === it) activeDialog = null
                if (!cancelled.value) notifySelection("com.example.openheadunit.ACTION_NATIVE_AA_PROMPT_DISMISSED")
            }
            activeDialog = it
        }
    dialog.show()
}
