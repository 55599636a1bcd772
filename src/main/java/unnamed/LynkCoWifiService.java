/*
 * Per instance, start runs once until stop. Per process, a double-checked flag on
 * ConnectionArbiter makes the reflective write to WifiManager happen at most once. After that
 * step, each start tries to switch Wi-Fi on and logs the outcome; failures are logged and never
 * thrown.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;

/**
 * Clears WifiManager's {@code mIsIpcpService} flag once per process and turns
 * Wi-Fi on when started.
 */
public final class LynkCoWifiService implements Startable {

    public boolean started;
    public final Context context;

    public LynkCoWifiService(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return "lynk_co.wifi_ipcp_service";
    }

    @Override
    public void start() {
        // Repeated start calls do nothing until stop clears started.
        if (started) return;
        started = true;
        ConnectionArbiter lock = ConnectionArbiter.INSTANCE;
        // The flag is checked again inside the lock so that two instances starting together cannot
        // both run the reflective write.
        if (!ConnectionArbiter.ipcpFixApplied) {
            synchronized (lock) {
                if (!ConnectionArbiter.ipcpFixApplied) {
                    Object service = context.getApplicationContext().getSystemService("wifi");
                    WifiManager manager = service instanceof WifiManager ? (WifiManager) service : null;
                    if (manager == null) {
                        AppLog.warn("LynkCoWifi: WifiManager unavailable, skipping the mIsIpcpService fix");
                    } else {
                        try {
                            Field field = manager.getClass().getDeclaredField("mIsIpcpService");
                            field.setAccessible(true);
                            field.setBoolean(manager, false);
                            ConnectionArbiter.ipcpFixApplied = true;
                            AppLog.info("LynkCoWifi: cleared WifiManager.mIsIpcpService");
                        } catch (NoSuchFieldException e) {
                            // A missing field also marks the step done, so it is never retried.
                            // Any other exception leaves the flag false, so the next start tries
                            // again.
                            ConnectionArbiter.ipcpFixApplied = true;
                            AppLog.debug("LynkCoWifi: WifiManager.mIsIpcpService not present, nothing to do");
                        } catch (Exception e) {
                            AppLog.warn("LynkCoWifi: could not clear WifiManager.mIsIpcpService: " + e.getMessage());
                        }
                    }
                }
            }
        }
        // Runs on every first start, even when the field step was skipped or failed; a missing
        // WifiManager ends start silently.
        Object obj = context.getApplicationContext().getSystemService("wifi");
        WifiManager wifiManager = obj instanceof WifiManager ? (WifiManager) obj : null;
        if (wifiManager == null) return;
        try {
            if (wifiManager.isWifiEnabled()) {
                AppLog.debug("LynkCoWifi: Wi-Fi already on");
            } else if (wifiManager.setWifiEnabled(true)) {
                AppLog.info("LynkCoWifi: Wi-Fi enabled");
            } else {
                AppLog.warn("LynkCoWifi: could not enable Wi-Fi (CHANGE_WIFI_STATE not granted or refused by the unit)");
            }
        } catch (Exception ex) {
            KeyLogUtils.logWarningException(ex, new StringBuilder("LynkCoWifi: could not enable Wi-Fi: "));
        }
    }

    @Override
    public void stop() {
        // Only the per-instance guard is reset; the process-wide flag stays set.
        started = false;
    }
}
