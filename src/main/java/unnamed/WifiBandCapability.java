/*
 * Static helpers that read the station WiFi through WifiManager, from the application context's
 * WIFI_SERVICE. They report frequency, connection state and 5 GHz support, and record in
 * AppSettings once the radio has been seen above 4000 MHz. resolveHotspotBandOverride joins that
 * record with the stored "hotspot-band" preference and the hotspot mode to decide whether to force
 * the hotspot onto 2.4 GHz. A certificate and a private key are stored as two files in one
 * app-private directory. saveCertificates writes them, hasCertificates checks them, and
 * loadCertificates reads them back through PemKeyLoader. Every path that reads or writes WiFi
 * state or these files does nothing, or gives a fixed default, below API 21.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.File;

import kotlin.jvm.functions.Function1;
import java.io.IOException;

/**
 * WiFi band detection and storage of the CarPlay certificate files.
 */
public final class WifiBandCapability {

    /**
     * These are volatile so that a write on one thread is seen by later reads on any thread,
     * without locking.
     */
    public static volatile boolean radioSeenAbove24Ghz;
    public static volatile int observedFrequency;
    /** Whether the local hotspot's live frequency puts it under the 2.4 GHz cap (DispatchCallback kind 3). */
    public static volatile boolean cap24Ghz;

    private static final String certificateFilename = "certificate.p7b";
    private static final String keyFilename = "identity.pk8";

    /**
     * Below API 21 the radio band is not checked and is treated as seen.
     */
    public static boolean hasRadioSeenAbove24Ghz() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return radioSeenAbove24Ghz;
    }

    /**
     * On API 21 and above the directory sits under the no-backup files directory, so Android's
     * automatic backup leaves the key material out.
     */
    public static File getCarPlayDir(Context context) {
        File baseDir =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? context.getNoBackupFilesDir()
                        : context.getFilesDir();

        return new File(baseDir, "carplay");
    }

    /**
     * The caller supplies the API level instead of this method reading Build. Both files must
     * exist as regular files, so a lone certificate counts as absent.
     */
    public static boolean hasCertificates(Context context, int sdkInt) {
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        boolean hasCert = new File(getCarPlayDir(context), certificateFilename).isFile();
        boolean hasKey = new File(getCarPlayDir(context), keyFilename).isFile();

        return hasCert && hasKey;
    }

    /**
     * Returns null below API 21, when either file is missing, or when the loader's result is not a
     * PrivateKeyPayload. Load errors are reported through the errors object supplied by the
     * caller.
     */
    public static ActionModeCallback2 loadCertificates(Context context, int sdkInt, Function1 errors) {
        if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        File certificateFile = new File(getCarPlayDir(context), certificateFilename);
        File privateKeyFile = new File(getCarPlayDir(context), keyFilename);

        if (!certificateFile.isFile() || !privateKeyFile.isFile()) {
            return null;
        }

        KeyLoadResult output = PemKeyLoader.loadPrivateKey(
                kotlin.io.FilesKt.readBytes(certificateFile),
                kotlin.io.FilesKt.readBytes(privateKeyFile),
                errors);

        if (output instanceof PrivateKeyPayload) {
            PrivateKeyPayload payload = (PrivateKeyPayload) output;
            return new ActionModeCallback2(payload.privateKey, payload.certificateBytes);
        }
        return null;
    }

    /**
     * Remembers in the settings that the station radio was seen above 4 GHz, that is in the 5 GHz (or 6 GHz) band.
     */
    public static void recordRadioBand(Context context, AppSettings session) {
        // The flag is checked here to skip the WiFi query altogether, and again before writing in
        // case another caller set it in the meantime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !session.isRadioSeenAbove24Ghz()) {
            try {
                Object systemService = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiManager manager = systemService instanceof WifiManager ? (WifiManager) systemService : null;

                int frequency = 0;
                if (manager != null) {
                    WifiInfo connectionInfo = manager.getConnectionInfo();
                    if (connectionInfo != null) {
                        frequency = connectionInfo.getFrequency();
                    }
                }

                // The value is the connection frequency in MHz, and 0 when unknown. A connection
                // at 5180 is recorded, while one at 2437, or no connection, records nothing.
                if (frequency > 4000 && !session.isRadioSeenAbove24Ghz()) {
                    // apply() commits the preference asynchronously, so this call returns before
                    // the write reaches storage.
                    session.getPrefs().edit().putBoolean("radio-seen-above-24ghz", true).apply();

                    KeyLogUtils.logInfoBuilder(
                            new StringBuilder("WifiBandCapability: this unit's WiFi radio was seen on ").append(frequency),
                            " MHz");
                }
            } catch (Exception error) {
                // Any failure while reading the frequency or writing the preference is logged and
                // swallowed, so the caller is never interrupted.
                KeyLogUtils.logException(error, new StringBuilder("WifiBandCapability: could not read the station's frequency: "));
            }
        }
    }

    /**
     * Asks the WiFi manager whether the 5 GHz band is supported; null where that cannot be read.
     */
    public static Boolean queryIs5GHzBandSupported(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Object systemService = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiManager manager = systemService instanceof WifiManager ? (WifiManager) systemService : null;

                if (manager != null) {
                    return manager.is5GHzBandSupported();
                }
            }
            return null;
        } catch (Exception error) {
            KeyLogUtils.logException(error, new StringBuilder("WifiBandCapability: could not read the 5 GHz band capability: "));

            return null;
        }
    }

    /**
     * Checks whether the station WiFi has completed its connection.
     */
    public static boolean isWifiConnected(Context context) {
        // State stays null when there is no manager or no connection info, so the result is true
        // only for a COMPLETED supplicant state. Errors give false. Unlike the other readers, this
        // one has no API-level check.
        SupplicantState state = null;
        try {
            Object systemService = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiManager manager = systemService instanceof WifiManager ? (WifiManager) systemService : null;

            if (manager != null) {
                WifiInfo connectionInfo = manager.getConnectionInfo();
                if (connectionInfo != null) {
                    state = connectionInfo.getSupplicantState();
                }
            }
        } catch (Exception error) {
            KeyLogUtils.logException(error, new StringBuilder("WifiBandCapability: could not read the station state: "));

            return false;
        }
        return state == SupplicantState.COMPLETED;
    }

    /**
     * Reads the frequency of the station WiFi adapter.
     */
    public static int getWifiFrequency(Context context) {
        // Gives 0 below API 21, when the manager or connection info is missing, or when reading
        // fails, so 0 also means unknown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Object systemService = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiManager manager = systemService instanceof WifiManager ? (WifiManager) systemService : null;

                if (manager != null) {
                    WifiInfo connectionInfo = manager.getConnectionInfo();
                    if (connectionInfo != null) {
                        return connectionInfo.getFrequency();
                    }
                }
            } catch (Exception error) {
                KeyLogUtils.logException(error, new StringBuilder("WifiBandCapability: could not read the station frequency: "));
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns the reported 5 GHz capability. When the adapter reports no 5 GHz support while the
     * native hotspot is in use, returns FALSE to keep the hotspot on 2.4 GHz or null to leave the band alone.
     */
    public static Boolean resolveHotspotBandOverride(Context context, AppSettings session) {
        // A TRUE or null capability is returned unchanged. Only a reported FALSE goes through the
        // override logic below.
        Boolean is5GhzBandSupported = queryIs5GHzBandSupported(context);

        if (java.util.Objects.equals(is5GhzBandSupported, Boolean.FALSE)) {
            // The current band is recorded first, so that canObserve5G below already reflects a 5
            // GHz connection active right now.
            recordRadioBand(context, session);

            boolean userIsOnNativeHotspot = session.getConnectionMode() == ConnectionMode2.NATIVE
                    && session.isHotspotPreferred();

            boolean canObserve5G = session.isRadioSeenAbove24Ghz();

            // The stored "hotspot-band" value 1 maps to FORCE_5GHZ and 2 maps to FORCE_2_4GHZ. Any
            // other value, including a missing one that reads as 0, maps to AUTO.
            int band = session.getPrefs().getInt("hotspot-band", 0);
            BandPreference preferredBand;
            if (band == 1) {
                preferredBand = BandPreference.FORCE_5GHZ;
            } else if (band == 2) {
                preferredBand = BandPreference.FORCE_2_4GHZ;
            } else {
                preferredBand = BandPreference.AUTO;
            }

            // The band preference only applies when the system hotspot is used.
            if (LocalHotspotHelper.chooseHotspotMode(Build.VERSION.SDK_INT, session.isNativeHotspotAllowed()) != ExecutionScope.SYSTEM) {
                preferredBand = null;
            }

            if (java.util.Objects.equals(is5GhzBandSupported, Boolean.FALSE) && userIsOnNativeHotspot) {
                // On the native hotspot, forced 2.4 GHz gives FALSE. So does AUTO or a null
                // preference when the radio has never been seen above 4000 MHz. Forced 5 GHz, or a
                // radio already seen there, gives null.
                if (preferredBand == BandPreference.FORCE_2_4GHZ
                        || !canObserve5G && preferredBand != BandPreference.FORCE_5GHZ) {
                    return Boolean.FALSE;
                }
                return null;
            }
        }
        // When the capability is FALSE but the user is not on the native hotspot, control falls
        // through to here and FALSE is returned.
        return is5GhzBandSupported;
    }

    public static void saveCertificates(Context context, PrivateKeyPayload payload) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // The directory is created before the writes. The certificate is written before the key,
        // so if the key write throws, the certificate is left alone and hasCertificates reports
        // false.
        getCarPlayDir(context).mkdirs();

        kotlin.io.FilesKt.writeBytes(new File(getCarPlayDir(context), certificateFilename), payload.certificateBytes);

        kotlin.io.FilesKt.writeBytes(new File(getCarPlayDir(context), keyFilename), payload.privateKey.getEncoded());
    }
}
