/*
 * Runs one action picked by the kind fixed at construction. The actions are reading the
 * elapsed-realtime clock, returning fixed values, creating unconnected sockets, changing wifi scan
 * request flags, asking whether the settings screen is in the foreground, building a wifi scan
 * control config, or probing the platform for a known Bluetooth bridge. Kind 14 builds its result
 * partly by running a second instance with kind 15. Every throwable, checked or not, leaves
 * invoke() unchanged through sneakyThrow.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.SystemClock;

import rikka.shizuku.Shizuku;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.main.SettingsActivity;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

public final class SystemProbe implements Function0 {
    /**
     * Selects the branch in invoke(); values outside 0 to 16 fall to the default, which, like kind
     * 13, returns a new unconnected Socket.
     */
    public final int kind;

    public SystemProbe(int n) {
        this.kind = n;
    }

    @Override
    public final Object invoke() {
        try {
            int kind = this.kind;
            ServiceInfo info = null;
            boolean available = true;
            boolean hasGocLoader = false;
            switch (kind) {
                case 0:
                    return SystemClock.elapsedRealtime();
                case 1:
                    return -1L;
                case 2: {
                    return Unit.INSTANCE;
                }
                case 3:
                    return SettingsActivity.Companion.isForeground();
                case 4:
                    return DefaultValueHolder.value;
                case 5: {
                    // The Shizuku user service that applies the scan settings, kept alive as a
                    // daemon in its own process, version 13804.
                    return new Shizuku.UserServiceArgs(
                            new ComponentName("com.welt.openheadunit", "com.evtavan.openheadunit.connection.wifi.scan.WifiScanUserService"))
                            .daemon(true)
                            .processNameSuffix("wifi_scan_control")
                            .version(13804);
                }
                case 6: {
                    // Kind 6 raises pending, and kind 7 clears both enabled and pending; each
                    // changes its flags before calling updateState.
                    WifiScanManager.pending = true;
                    kotlinx.coroutines.flow.MutableStateFlow state = WifiScanManager.state;
                    WifiScanManager.updateState();
                    return Unit.INSTANCE;
                }
                case 7: {
                    kotlinx.coroutines.flow.MutableStateFlow state = WifiScanManager.state;
                    WifiScanManager.enabled = false;
                    WifiScanManager.pending = false;
                    WifiScanManager.updateState();
                    return Unit.INSTANCE;
                }
                case 8:
                    return new ServerSocket();
                case 9:
                    return SystemClock.elapsedRealtime();
                case 10:
                    return SystemClock.elapsedRealtime();
                case 11:
                    return SystemClock.elapsedRealtime();
                case 12:
                    return Boolean.TRUE;
                case 13:
                    return new Socket();
                case 14: {
                    // A non-null reachability reason short-circuits all file checks. Otherwise the
                    // first marker file plus either the second marker file or a true kind-15 probe
                    // yields IDENTITY. The third marker file alone also yields IDENTITY, and
                    // anything else yields NONE with a null reason.
                    BridgeKind identity = BridgeKind.IDENTITY;
                    SystemProbe mtcProbe = new SystemProbe(15);
                    String reason = ReachabilityCheck.INSTANCE.reason();
                    Decision2 decision;
                    if (reason != null) {
                        decision = new Decision2(BridgeKind.REACHABILITY, reason);
                    } else {
                        boolean hasFscSdk = false;
                        try {
                            hasFscSdk = new File("/system/bin/fscsdkbw123").exists();
                        } catch (SecurityException e) {
                            // unreadable path counts as absent
                        }
                        if (hasFscSdk) {
                            boolean hasGocSerial = false;
                            try {
                                hasGocSerial = new File("/dev/goc_serial").exists();
                            } catch (SecurityException e) {
                                // unreadable path counts as absent
                            }
                            // The kind-15 probe runs only when the second marker file is absent,
                            // because || stops at the first true operand.
                            if (hasGocSerial || (Boolean) mtcProbe.invoke()) {
                                return new Decision2(identity, "HCT Bluetooth bridge with fscsdkbw123");
                            }
                        }
                        try {
                            // Reached when the first marker is missing or neither companion check
                            // passed, so the third file is still a path to IDENTITY.
                            hasGocLoader = new File("/system/bin/gocsdk_zj").exists();
                        } catch (SecurityException e) {
                            // unreadable path counts as absent
                        }
                        decision = hasGocLoader ? new Decision2(identity, "QF gocsdk_zj loader")
                                : new Decision2(BridgeKind.NONE, null);
                    }
                    return decision;
                }
                case 15:
                    // true only if the Microntek Bluetooth service exists, is exported and enabled
                    try {
                        ComponentName name = new ComponentName("android.microntek.mtcser",
                                "android.microntek.mtcser.BlueToothService");
                        App.Companion companion = App.Companion;
                        Context context = App.context;
                        // A null context or package manager leaves info null, which the next check
                        // turns into false without an exception.
                        if (context != null) {
                            PackageManager packageManager = context.getPackageManager();
                            if (packageManager != null) {
                                info = packageManager.getServiceInfo(name, 0);
                            }
                        }
                        // The service's own enabled flag and its application's enabled flag must
                        // both be true.
                        if (info == null || !info.exported || !info.enabled || !info.applicationInfo.enabled) {
                            available = false;
                        }
                    } catch (PackageManager.NameNotFoundException | SecurityException e) {
                        available = false;
                    }
                    return available;
                case 16:
                    return SystemClock.elapsedRealtime();
                default:
                    return new Socket();
            }
        } catch (Throwable error) {
            // Checked exceptions, such as the IOException that new ServerSocket() declares, pass
            // through undeclared and unwrapped.
            throw sneakyThrow(error);
        }
    }

    /**
     * The cast to T is erased at run time, so the original throwable is thrown as is; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...) so the compiler
     * sees the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
