/*
 * Decides whether Google Play services is present by scanning pending package-installer sessions
 * for its package name and then looking up the installed package, returning false on lookup
 * failures.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PlayServicesUtil {

    public static final AtomicBoolean gmsChecked = new AtomicBoolean();
    public static final AtomicBoolean gmsFlag = new AtomicBoolean();

    /** True when Google Play services is being installed or is installed and enabled. */
    public static boolean isPlayServicesInstalled(Context context) {
        // PackageInstaller sessions exist only from API 21; earlier releases go straight to the
        // package lookup.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                PackageInstaller installer = context.getPackageManager().getPackageInstaller();
                for (PackageInstaller.SessionInfo session : installer.getAllSessions()) {
                    // A pending install session for Google Play services counts as present.
                    if ("com.google.android.gms".equals(session.getAppPackageName())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // A failure while listing sessions returns false without trying the package lookup
                // below.
                return false;
            }
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also finds the package when it was removed with its data
            // kept; such an entry still has to be enabled to count.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.google.android.gms", PackageManager.GET_UNINSTALLED_PACKAGES);
            if (applicationInfo.enabled) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException unused) {
        }
        // Reached only when the package is not found.
        return false;
    }
}
