/*
 * Hosts the settings screens. The main list (SettingsFragment) is the start of a navigation
 * graph built here in code, with one destination per settings screen; rows navigate to them by
 * destination id. isVisible tells the service that settings is open, so it can hold USB and
 * Bluetooth events until the screen closes (see SettingsExitHandler).
 */
package com.evtavan.openheadunit.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavAction
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.welt.openheadunit.R
import kotlin.reflect.KClass

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val nav = host.navController
        nav.graph = buildGraph(nav, intent.getIntExtra(EXTRA_START_SCREEN, R.id.settingsFragment))
    }

    override fun onResume() {
        super.onResume()
        isVisible = true
    }

    override fun onPause() {
        super.onPause()
        isVisible = false
    }

    companion object {
        /** Destination id of the screen to open first; the main list when absent. */
        const val EXTRA_START_SCREEN = "extra_start_screen"
        /** Text put into the main list's search field on open. */
        const val EXTRA_SEARCH_QUERY = "extra_search_query"

        @JvmStatic
        @Volatile
        var isVisible = false

        @JvmStatic
        fun isForeground(): Boolean = isVisible

        /** Every settings destination by id; SettingsFragment's rows navigate to these ids. */
        val SCREENS: Map<Int, KClass<out Fragment>> = linkedMapOf(
            R.id.settingsFragment to SettingsFragment::class,
            R.id.quickSettingsFragment to QuickSettingsFragment::class,
            R.id.darkModeFragment to DarkModeFragment::class,
            R.id.customizationFragment to CustomizationFragment::class,
            R.id.loadingScreenFragment to LoadingScreenFragment::class,
            R.id.gesturesFragment to GesturesFragment::class,
            R.id.actionPickerFragment to ActionPickerFragment::class,
            R.id.appDrawerFragment to AppDrawerFragment::class,
            R.id.keymapFragment to KeymapFragment::class,
            R.id.displaysSettingsFragment to DisplaysSettingsFragment::class,
            R.id.dpiSettingsFragment to DpiSettingsFragment::class,
            R.id.audioStreamSettingsFragment to AudioStreamSettingsFragment::class,
            R.id.micSettingsFragment to MicSettingsFragment::class,
            R.id.performanceOverlaySettingsFragment to PerformanceOverlaySettingsFragment::class,
            R.id.vehicleInfoFragment to VehicleInfoFragment::class,
            R.id.autoStartFragment to AutoStartFragment::class,
            R.id.autoConnectFragment to AutoConnectFragment::class,
            R.id.mapPickerFragment to MapPickerFragment::class,
            R.id.locationsFragment to LocationsFragment::class,
            R.id.networkListFragment to NetworkListFragment::class,
            R.id.permissionsFragment to PermissionsFragment::class,
            R.id.usbListFragment to UsbListFragment::class,
            R.id.wifiScanSettingsFragment to WifiScanSettingsFragment::class,
            R.id.deviceSpecificSettingsFragment to DeviceSpecificSettingsFragment::class,
            R.id.esp32RelaySettingsFragment to Esp32RelaySettingsFragment::class,
            R.id.aboutFragment to AboutFragment::class,
        )

        private fun buildGraph(nav: NavController, start: Int): NavGraph {
            val provider = nav.navigatorProvider
            val graph = NavGraph(provider.getNavigator(NavGraphNavigator::class.java))
            graph.id = R.id.settings_graph
            val fragments = provider.getNavigator(FragmentNavigator::class.java)
            for ((id, cls) in SCREENS) {
                graph.addDestination(fragments.createDestination().apply {
                    this.id = id
                    setClassName(cls.java.name)
                })
            }
            graph.findNode(R.id.gesturesFragment)!!.putAction(R.id.action_gesturesFragment_to_actionPickerFragment, NavAction(R.id.actionPickerFragment))
            graph.findNode(R.id.actionPickerFragment)!!.putAction(R.id.action_actionPickerFragment_to_appDrawerFragment, NavAction(R.id.appDrawerFragment))
            graph.setStartDestination(if (SCREENS.containsKey(start)) start else R.id.settingsFragment)
            return graph
        }
    }
}
