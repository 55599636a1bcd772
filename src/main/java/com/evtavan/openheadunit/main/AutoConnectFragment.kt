/*
 * Settings > Auto-connect: the auto-connect steps (the single USB phone, the last session's
 * phone, self mode) in the order they are tried at start, each of which can be switched off; rows
 * are reordered by dragging their handles. The order goes to "auto-connect-order" and each step's
 * switch to its own key, both as AppSettings reads them.
 */
package com.evtavan.openheadunit.main

import android.widget.EditText
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.evtavan.openheadunit.main.settings.AutoConnectAdapter
import com.evtavan.openheadunit.main.settings.AutoConnectMethod
import com.evtavan.openheadunit.main.settings.AutoConnectTouchCallback
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R

class AutoConnectFragment : SettingsListFragment() {
    override val titleRes = R.string.auto_connect_title

    override fun rows(): List<SettingItem> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val methods = settings.autoConnectOrder().mapNotNull { id -> STEPS[id]?.let { (name, summary) ->
            AutoConnectMethod(id, name, summary, prefs.getBoolean(ENABLED_KEYS.getValue(id), false))
        } }.toMutableList()
        val methodAdapter = AutoConnectAdapter(methods) { list ->
            val editor = prefs.edit().putString("auto-connect-order", list.joinToString(",") { it.id })
            for (m in list) editor.putBoolean(ENABLED_KEYS.getValue(m.id), m.isEnabled)
            editor.apply()
        }
        val recycler = view.findViewById<RecyclerView>(R.id.recycler_view)
        recycler.adapter = methodAdapter
        methodAdapter.touchHelper = ItemTouchHelper(AutoConnectTouchCallback(methodAdapter)).also { it.attachToRecyclerView(recycler) }
    }

    companion object {
        /** The phone name typed for the Nearby reconnect: stored as the last Nearby device, which auto-connect looks for. */
        @JvmStatic
        fun onNameEntered(input: EditText, fragment: AutoConnectFragment, dialog: DialogInterface, which: Int) {
            fragment.prefs.edit().putString("last-nearby-device-name", input.text.toString().trim()).apply()
            dialog.dismiss()
        }

        /** A phone picked from the offered names, stored the same way. */
        @JvmStatic
        fun onDeviceChosen(names: List<*>, fragment: AutoConnectFragment, dialog: DialogInterface, which: Int) {
            fragment.prefs.edit().putString("last-nearby-device-name", names[which].toString()).apply()
            dialog.dismiss()
        }

        private val STEPS = mapOf(
            "single-usb" to (R.string.auto_connect_single_usb to R.string.auto_connect_single_usb_summary),
            "last-session" to (R.string.auto_connect_last_session to R.string.auto_connect_last_session_summary),
            "self-mode" to (R.string.auto_connect_self_mode to R.string.auto_connect_self_mode_summary),
        )
        val ENABLED_KEYS = mapOf(
            "single-usb" to "single-usb-auto-connect",
            "last-session" to "auto-connect-last-session",
            "self-mode" to "auto-start-self-mode",
        )
    }
}
