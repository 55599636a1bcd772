/*
 * Settings > Auto-connect: the wireless connection methods in the order they are tried, each of
 * which can be switched off; rows are reordered by dragging their handles. The order is stored as
 * a comma-separated list of method ids, and the switched-off ones as a second list.
 */
package com.evtavan.openheadunit.main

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
        val methodAdapter = AutoConnectAdapter(methods(prefs.getString(KEY_ORDER, null), prefs.getString(KEY_DISABLED, null))) { list ->
            prefs.edit()
                .putString(KEY_ORDER, list.joinToString(",") { it.id })
                .putString(KEY_DISABLED, list.filter { !it.isEnabled }.joinToString(",") { it.id })
                .apply()
        }
        val recycler = view.findViewById<RecyclerView>(R.id.recycler_view)
        recycler.adapter = methodAdapter
        methodAdapter.touchHelper = ItemTouchHelper(AutoConnectTouchCallback(methodAdapter)).also { it.attachToRecyclerView(recycler) }
    }

    companion object {
        const val KEY_ORDER = "auto-connect-order"
        const val KEY_DISABLED = "auto-connect-disabled"

        private val ALL = listOf(
            AutoConnectMethod("wifi-direct", R.string.auto_connect_wifi_direct, R.string.auto_connect_wifi_direct_summary, true),
            AutoConnectMethod("hotspot", R.string.auto_connect_hotspot, R.string.auto_connect_hotspot_summary, true),
            AutoConnectMethod("headunit-server", R.string.auto_connect_server, R.string.auto_connect_server_summary, true),
            AutoConnectMethod("nearby", R.string.auto_connect_nearby, R.string.auto_connect_nearby_summary, true),
        )

        /** The methods in stored order (unknown ids dropped, new ones appended), with the stored switches. */
        fun methods(order: String?, disabled: String?): MutableList<AutoConnectMethod> {
            val ids = order?.split(',').orEmpty()
            val off = disabled?.split(',').orEmpty().toSet()
            return ALL.sortedBy { m -> ids.indexOf(m.id).let { if (it < 0) Int.MAX_VALUE else it } }
                .map { it.copy(isEnabled = it.id !in off) }.toMutableList()
        }
    }
}
