/*
 * Checks whether the service named by BluetoothStatusObserver.BLUETOOTH_SERVICE is present and
 * usable from this process, and builds a one-line description of it for diagnostics. Both public
 * lookups wrap every Throwable in an ErrorResult2. A missing service, package or method therefore
 * yields false or a fallback string rather than an exception.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

public final class SerialServiceProbe {

    public static boolean isBluetoothServiceAvailable(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 21 the service counts as unavailable without any lookup.
        if (sdkInt < 21)
            return false;
        Object result;
        try {
            ServiceInfo si = context.getPackageManager().getServiceInfo(BluetoothStatusObserver.BLUETOOTH_SERVICE, 0);
            Class<BluetoothSocket> cls = BluetoothSocket.class;
            // getMethod throws unless BluetoothSocket has a public no-argument connectRfcom
            // method, and that method must return void. Only then is isServiceTrusted consulted.
            result = AaConnectionUtils.equalsNullSafe(cls.getMethod("connectRfcom", new Class[0]).getReturnType(), void.class) && isServiceTrusted(context, si);
        }
        catch (Throwable th) {
            result = new ErrorResult2(th);
        }
        return (Boolean) (result instanceof ErrorResult2 ? Boolean.FALSE : result);
    }

    /**
     * The checks run in order. The service must be enabled and exported, and its application
     * enabled with flag bit 1 (ApplicationInfo.FLAG_SYSTEM) set. SERIAL_PORT must be granted to
     * the serving package. The service must have no bind permission, or that permission must be
     * granted to this process. A checkPermission result of 0 is PERMISSION_GRANTED.
     */
    public static boolean isServiceTrusted(Context context, ServiceInfo si) {
        if (si.enabled && si.exported) {
            ApplicationInfo applicationInfo = si.applicationInfo;
            if (applicationInfo.enabled && (applicationInfo.flags & 1) != 0 && context.getPackageManager().checkPermission("android.permission.SERIAL_PORT", "android.microntek.mtcser") == 0) {
                String permission = si.permission;
                if (permission == null || permission.length() == 0) {
                    return true;
                }
                return context.checkPermission(si.permission, android.os.Process.myPid(), android.os.Process.myUid()) == 0;
            }
            return false;
        }
        return false;
    }

    public static String describeService(Context context) {
        Object result;
        try {
            ServiceInfo si = context.getPackageManager().getServiceInfo(BluetoothStatusObserver.BLUETOOTH_SERVICE, 0);
            // A null bind permission prints as none.
            result = "sdk=" + Build.VERSION.SDK_INT + ", serviceVersion=" + context.getPackageManager().getPackageInfo("android.microntek.mtcser", 0).versionName + ", serviceTargetSdk=" + si.applicationInfo.targetSdkVersion + ", bindPermission=" + (si.permission == null ? "none" : si.permission);
        }
        catch (Throwable th) {
            result = new ErrorResult2(th);
        }
        // Any failure, such as a missing service or package, reduces the text to the SDK level and
        // an unavailable marker.
        Throwable error = ResultUtil.exceptionOrNull(result);
        if (error != null) {
            return "sdk=" + Build.VERSION.SDK_INT + ", serviceMetadata=unavailable";
        }
        return (String) result;
    }
}
