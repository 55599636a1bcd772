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

/** The stored model, or the first when none (or an unknown one) is stored. */
fun currentProfile(settings: DeviceSettings): DeviceProfile {
    val id = settings.prefs.getString("device-specific-head-unit-model", null)
    return profiles.firstOrNull { it.id == id } ?: profiles[0]
}
