/*
 * Gathers facts before a native connection and returns them as a PreflightProbe, together with the
 * expected name, channel hint and label that the caller passed in. It collects an optional system
 * hotspot config, the MAC of the interface that carries the connection along with a flag that says
 * whether the lookup was conclusive, and whether location services are on. DIRECT mode gets the
 * MAC from NativeCredentialsPreflight2. HOTSPOT mode either skips the lookup when preferNative is
 * set or enumerates the network interfaces in probeInterfaces. Read failures become null values
 * instead of exceptions.
 */
package unnamed

import android.content.Context
import android.location.LocationManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import kotlinx.coroutines.CoroutineScope

class NativeCredentialsPreflight(

    private val context: Context,

    private val mode: ConnectionType3,

    private val preferNative: Boolean,

    private val networkName: String,

    private val interfaceName: String,

    private val channelHint: String,

    private val label: String

) : suspend (CoroutineScope) -> PreflightProbe {

    override suspend fun invoke(p1: CoroutineScope): PreflightProbe {

        val appContext = context.applicationContext

        // The system hotspot config is read only in HOTSPOT mode, without preferNative, and when
        // no expected network name was given; in every other case it stays null.
        val systemConfig: NetworkName? = if (
            mode == ConnectionType3.HOTSPOT && !preferNative && networkName.length == 0
        ) {
            HeadUnitUtils
                .readHotspotConfig(appContext)
                ?.let { NetworkName(it.first as String, it.second as String) }
        } else {
            null
        }

        // The when has no else branch, so these two cases cover every ConnectionType3 value. With
        // preferNative, the MAC stays unknown and is marked inconclusive.
        val (address, conclusive) = when (mode) {
            ConnectionType3.WIFI, ConnectionType3.UNKNOWN -> NativeCredentialsPreflight2.findP2pAddress(appContext)
            ConnectionType3.HOTSPOT ->
                if (preferNative) {
                    BssidProbe(null, false)
                } else {
                    probeInterfaces(appContext)
                }
        }

        // null means the state could not be read, which is different from false, where both the
        // GPS and network providers are off.
        val locationEnabled: Boolean? = try {
            (appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager).run {
                isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            }
        } catch (e: Exception) {
            ErrorLog.error(e, StringBuilder("NativeCredentialsPreflight: could not read the location services state: "))
            null
        }

        return PreflightProbe(
            networkName,
            channelHint,
            label,
            systemConfig,
            address,
            conclusive,
            locationEnabled
        )
    }

    /**
     * Returns BssidProbe(null, false) in three cases: the interfaces cannot be listed, no
     * interface is chosen, or the interface was auto-selected and the soft AP state is NOT_ENABLED.
     * Otherwise the result is conclusive, even when no MAC normalizes.
     */
    private fun probeInterfaces(appContext: Context): BssidProbe {
        val locatedInterface = this.interfaceName.trim()

        val interfaces: List<InterfaceInfo>? = try {
            val enumerationSource = NetworkInterface.getNetworkInterfaces()
            Collections.list(enumerationSource)
                .map { iface ->
                    val name = iface.getName()
                    val loopback = try {
                        iface.isLoopback
                    } catch (e: Exception) {
                        false
                    }
                    val up = try {
                        iface.isUp
                    } catch (e: Exception) {
                        false
                    }
                    val addresses = Collections.list(iface.getInetAddresses())
                    val ipv4Addr = addresses.filterIsInstance<Inet4Address>()
                    val targetAddr = ipv4Addr.firstOrNull { it.isSiteLocalAddress }
                    InterfaceInfo(
                        name,
                        targetAddr?.hostAddress,
                        loopback,
                        up
                    )
                }
        } catch (e: Exception) {
            ErrorLog.warn(e, StringBuilder("NativeCredentialsPreflight: could not enumerate network interfaces: "))
            null
        }

        if (interfaces == null) {
            return BssidProbe(null, false)
        }

        // The configured name is trimmed and then matched without regard to case, so " WLAN0 "
        // picks wlan0. When nothing matches, InterfaceSelector picks an interface from the
        // device's local IP.
        val selectedInterface = if (locatedInterface.length > 0) {
            val candidateName = locatedInterface
            val targetName = interfaces
                .firstOrNull { entry ->
                    candidateName.length > 0 && entry.name.equals(candidateName, ignoreCase = true)
                }
            targetName
        } else {
            null
        }

        val finalTarget = selectedInterface ?: InterfaceSelector.pickBest(
            UsbDeviceUtils.getLocalIpAddress(appContext),
            ArrayList(interfaces)
        )
        if (finalTarget == null) {
            return BssidProbe(null, false)
        }

        // Only an auto-selected interface has to pass the soft AP check; an interface named
        // explicitly skips it.
        val canProceed = if (selectedInterface == null) {
            val softApState = ProfileInstallUtils.getSoftApState(appContext)
            val isNotEnabled = softApState == SoftApState.NOT_ENABLED
            !isNotEnabled
        } else {
            true
        }
        if (!canProceed) {
            return BssidProbe(null, false)
        }

        // Three MAC sources are tried in order: readInterfaceMac, the NetworkInterface hardware
        // address and readFallbackMac.
        val retrievedMac = NetworkInfoUtils.readInterfaceMac(finalTarget.name)

        val nicMac = try {
            val nic = NetworkInterface.getByName(finalTarget.name)
            val nicAddr = nic?.getHardwareAddress()
            if (nicAddr != null) {
                // Each byte is formatted as two lowercase hex digits, and a negative byte prints
                // unsigned, so -1 becomes ff and 10 becomes 0a.
                nicAddr.joinToString(":") { "%02x".format(it) }
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }

        val sysfsMac = NetworkInfoUtils.readSysfsMac(finalTarget.name)

        val candidates = listOf(retrievedMac, nicMac, sysfsMac)
        // Subtracting listOf(null) removes every null entry, which is why the cast to String below
        // holds.
        val ultimateMacList = candidates - listOf(null)
        // The first candidate that normalizes successfully wins.
        val foundMac = ultimateMacList
            .firstNotNullOfOrNull { MacAddress.normalize(it as String, false) }

        val outMac = foundMac.orEmpty()
        // An empty normalized result counts as no MAC, but the probe is still reported as
        // conclusive.
        val validatedMac = if (outMac.length == 0) null else foundMac

        return BssidProbe(validatedMac, true)
    }
}
