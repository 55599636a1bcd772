/*
 * The head-unit models whose own integrations the app can switch on (Settings > Device specific),
 * each with its integrations. The chosen model is stored under "device-specific-head-unit-model";
 * an integration is switched on under its prefKey, shown usable while its availability check (run
 * off the main thread) passes, and started by its action as a Startable while the service runs.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.net.wifi.WifiManager
import com.evtavan.openheadunit.App
import com.evtavan.openheadunit.aap.AapService
import com.welt.openheadunit.R

class DeviceSettings(context: Context) {
    val prefs: SharedPreferences = AppSettings(context).preferences()
}

/** One integration of a head-unit model; checker tells whether this unit has it. */
class DeviceSettingSpec(
    val id: String,
    val titleRes: Int,
    val helpRes: Int?,
    val iconRes: Int?,
    val checker: () -> Boolean?,
    val action: (AapService, Any?) -> Startable,
) {
    val prefKey: String get() = "device-specific-$id"
}

class DeviceProfile(val id: String, val nameRes: Int, val devices: List<DeviceSettingSpec>)

val profiles: List<DeviceProfile> = listOf(
    DeviceProfile("generic", R.string.device_profile_generic, emptyList()),
    DeviceProfile("lynk_co", R.string.device_profile_lynk_co, listOf(
        DeviceSettingSpec("lynk_co.wifi_ipcp_service", R.string.device_lynk_co_wifi, R.string.device_lynk_co_wifi_help, null,
            // The unit's WifiManager carries the IPCP flag that LynkCoWifiService clears.
            { App.context?.let { ctx -> (ctx.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.let { wifi ->
                runCatching { wifi.javaClass.getDeclaredField("mIsIpcpService") }.isSuccess } } },
            { service, _ -> LynkCoWifiService(service) }),
    )),
)

/**
 * The running service's integrations: those of the chosen model that are switched on, each made by
 * its spec's action (through the first commit's DispatchCallback2 kind 11) and started; switching
 * one off, or choosing another model, stops it, and all stop with the service. The action's second
 * argument is the first commit's SuppressionController, which no file describes: this holder hands
 * itself (LynkCoWifiService ignores it).
 */
class DeviceIntegrations(private val service: AapService) : SharedPreferences.OnSharedPreferenceChangeListener {
    private val settings = DeviceSettings(service)
    val running = linkedMapOf<String, Startable>()

    fun start() {
        settings.prefs.registerOnSharedPreferenceChangeListener(this)
        apply()
    }

    fun stop() {
        settings.prefs.unregisterOnSharedPreferenceChangeListener(this)
        running.values.forEach { it.stop() }
        running.clear()
    }

    private fun apply() {
        val wanted = currentProfile(settings).devices.filter { settings.prefs.getBoolean(it.prefKey, false) }
        running.keys.filter { id -> wanted.none { it.id == id } }.forEach { running.remove(it)?.stop() }
        for (spec in wanted) {
            if (spec.id !in running) running[spec.id] = (DispatchCallback2(11, spec, service).invoke(this) as Startable).also { it.start() }
        }
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        if (key == null || key.startsWith("device-specific-")) apply()
    }
}

/** The stored model, or the first when none (or an unknown one) is stored. */
fun currentProfile(settings: DeviceSettings): DeviceProfile {
    val id = settings.prefs.getString("device-specific-head-unit-model", null)
    return profiles.firstOrNull { it.id == id } ?: profiles[0]
}
