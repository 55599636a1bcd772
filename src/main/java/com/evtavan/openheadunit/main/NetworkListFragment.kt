/*
 * Settings > Network list: phone addresses to dial for wireless Android Auto. The add row opens
 * AddNetworkAddressDialog (four octet fields), which hands the address back through addAddress.
 * A tap on an address dials the phone's Android Auto port; the answer comes back through
 * WifiAddressTask kind 0, which hands an answering phone's socket to the service's
 * ACTION_CONNECT_SOCKET (its ConnectionOpener adopts it and runs the session) and shows whether it
 * answered.
 */
package com.evtavan.openheadunit.main

import unnamed.HeldSockets
import unnamed.ValueHolder4
import unnamed.WifiAddressTask
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.evtavan.openheadunit.aap.AapService
import com.evtavan.openheadunit.main.settings.SettingItem
import com.evtavan.openheadunit.main.settings.SettingsListFragment
import com.welt.openheadunit.R
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkListFragment : SettingsListFragment() {
    override val titleRes = R.string.network_list_title

    private fun stored(): Set<String> = prefs.getStringSet(KEY, emptySet()) ?: emptySet()

    override fun rows(): List<SettingItem> =
        stored().sorted().map { ip ->
            SettingItem.SettingEntry("ip:$ip", R.string.network_list_title, getString(R.string.network_tap_to_connect), nameOverride = ip) {
                connect(ip)
            }
        } + SettingItem.SettingEntry("addAddress", R.string.network_add_address, null) {
            AddNetworkAddressDialog().show(childFragmentManager, "AddNetworkAddressDialog")
        }

    fun addAddress(address: InetAddress) {
        prefs.edit().putStringSet(KEY, stored() + address.hostAddress!!).apply()
        render()
    }

    private fun connect(ip: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            var opened: Socket? = null
            val socket = try {
                withContext(Dispatchers.IO) {
                    try {
                        Socket().also { it.connect(InetSocketAddress(ip, PHONE_PORT), 3000); opened = it }
                    } catch (e: Exception) {
                        null
                    }
                }
            } catch (e: CancellationException) {
                try {
                    opened?.close()
                } catch (e2: Exception) {
                }
                throw e
            }
            WifiAddressTask(ip, PHONE_PORT, this@NetworkListFragment, socket, 0).run()
        }
    }

    companion object {
        /** MessageTask kind 20: the list shows the stored addresses again. */
        @JvmStatic
        fun updateList(fragment: NetworkListFragment, found: ValueHolder4?) = fragment.render()

        /**
         * A dial's end (WifiAddressTask kind 0): the answering phone's socket is held for ip:port and
         * the service is asked to connect there, which adopts it; the answer is shown.
         */
        @JvmStatic
        fun handleConnectResult(ip: String, port: Int, fragment: NetworkListFragment, socket: Socket?) {
            val ctx = fragment.context?.applicationContext
            if (socket != null && ctx != null) {
                HeldSockets.hold("$ip:$port", socket).connecting = false
                ctx.startService(Intent(ctx, AapService::class.java).setAction("com.example.openheadunit.ACTION_CONNECT_SOCKET")
                    .putExtra("ip", ip).putExtra("port", port))
            } else {
                try {
                    socket?.close()
                } catch (e: Exception) {
                }
            }
            ctx ?: return
            Toast.makeText(ctx, ctx.getString(if (socket != null) R.string.network_connect_ok else R.string.network_connect_failed, ip), Toast.LENGTH_LONG).show()
        }

        const val KEY = "network-addresses"
        /** The port a phone's Android Auto wireless service listens on. */
        const val PHONE_PORT = 5277
    }
}
