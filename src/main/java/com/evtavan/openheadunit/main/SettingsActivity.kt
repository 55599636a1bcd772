/*
 * Hosts the settings screens. The main list (SettingsFragment) is the start of a navigation
 * graph built here in code, with one destination per settings screen; rows navigate to them by
 * destination id. isVisible tells the service that settings is shown, so that it holds the USB
 * checks that the user did not ask for; once the screen stops, SettingsExitHandler replays them.
 */
package com.evtavan.openheadunit.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavAction
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.welt.openheadunit.R
import com.evtavan.openheadunit.App
import com.evtavan.openheadunit.aap.AapService
import kotlinx.coroutines.launch
import unnamed.SettingsExitHandler

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val nav = host.navController
        nav.graph = buildGraph(nav, intent.getIntExtra(EXTRA_START_SCREEN, R.id.settingsFragment))
    }

    // Visible from start to stop: a screen with no display (UsbAttachedActivity on a plug-in)
    // pauses settings but leaves it shown.
    override fun onStart() {
        super.onStart()
        shownIn = application
    }

    override fun onStop() {
        super.onStop()
        shownIn = null
        // The service replays what it held while settings was shown.
        AapService.instance?.let { service -> service.scope.launch { SettingsExitHandler(service).run() } }
    }

    companion object {
        /** Destination id of the screen to open first; the main list when absent. */
        const val EXTRA_START_SCREEN = "extra_start_screen"
        /** Text put into the main list's search field on open. */
        const val EXTRA_SEARCH_QUERY = "extra_search_query"

        /** The application whose settings screen is shown, or null. */
        @Volatile
        private var shownIn: Any? = null

        /** Whether a settings screen of the running app (App.context) is shown. */
        val isVisible: Boolean
            get() = shownIn != null && shownIn === App.context

        @JvmStatic
        fun isForeground(): Boolean = isVisible

        /** Every settings destination by id and class name in this package; SettingsFragment's rows navigate to these ids. */
        val SCREENS: Map<Int, String> = linkedMapOf(
            R.id.settingsFragment to "SettingsFragment",
            R.id.quickSettingsFragment to "QuickSettingsFragment",
            R.id.darkModeFragment to "DarkModeFragment",
            R.id.customizationFragment to "CustomizationFragment",
            R.id.loadingScreenFragment to "LoadingScreenFragment",
            R.id.gesturesFragment to "GesturesFragment",
            R.id.actionPickerFragment to "ActionPickerFragment",
            R.id.appDrawerFragment to "AppDrawerFragment",
            R.id.keymapFragment to "KeymapFragment",
            R.id.displaysSettingsFragment to "DisplaysSettingsFragment",
            R.id.dpiSettingsFragment to "DpiSettingsFragment",
            R.id.audioStreamSettingsFragment to "AudioStreamSettingsFragment",
            R.id.micSettingsFragment to "MicSettingsFragment",
            R.id.performanceOverlaySettingsFragment to "PerformanceOverlaySettingsFragment",
            R.id.vehicleInfoFragment to "VehicleInfoFragment",
            R.id.autoStartFragment to "AutoStartFragment",
            R.id.autoConnectFragment to "AutoConnectFragment",
            R.id.mapPickerFragment to "MapPickerFragment",
            R.id.locationsFragment to "LocationsFragment",
            R.id.networkListFragment to "NetworkListFragment",
            R.id.permissionsFragment to "PermissionsFragment",
            R.id.usbListFragment to "UsbListFragment",
            R.id.wifiScanSettingsFragment to "com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment",
            R.id.deviceSpecificSettingsFragment to "DeviceSpecificSettingsFragment",
            R.id.esp32RelaySettingsFragment to "Esp32RelaySettingsFragment",
            R.id.aboutFragment to "AboutFragment",
        )

        private fun buildGraph(nav: NavController, start: Int): NavGraph {
            val provider = nav.navigatorProvider
            val graph = NavGraph(provider.getNavigator(NavGraphNavigator::class.java))
            graph.id = R.id.settings_graph
            val fragments = provider.getNavigator(FragmentNavigator::class.java)
            // A screen whose class is not in this build gets no destination, so no row leads to it.
            for ((id, cls) in SCREENS) {
                val name = if ('.' in cls) cls else "com.evtavan.openheadunit.main.$cls"
                if (runCatching { Class.forName(name) }.isFailure) continue
                graph.addDestination(fragments.createDestination().apply {
                    this.id = id
                    setClassName(name)
                })
            }
            graph.findNode(R.id.gesturesFragment)?.putAction(R.id.action_gesturesFragment_to_actionPickerFragment, NavAction(R.id.actionPickerFragment))
            graph.findNode(R.id.actionPickerFragment)?.putAction(R.id.action_actionPickerFragment_to_appDrawerFragment, NavAction(R.id.appDrawerFragment))
            graph.setStartDestination(if (graph.findNode(start) != null) start else R.id.settingsFragment)
            return graph
        }
    }
}
