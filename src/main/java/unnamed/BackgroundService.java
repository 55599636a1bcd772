/*
 * Looks up the manifest entry of the BackgroundService component in this app through
 * PackageManager.
 */
package unnamed;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

public abstract class BackgroundService extends Service {
    public static ServiceInfo getServiceInfo2(Context context) throws PackageManager.NameNotFoundException {
        int flags;
        // From API 24 on, 0x80 is combined with MATCH_DISABLED_COMPONENTS; older releases use
        // the fixed value 640.
        if (Build.VERSION.SDK_INT >= 24) {
            flags = 0x80 | PackageManager.MATCH_DISABLED_COMPONENTS;
        } else flags = 640;
        // getServiceInfo throws NameNotFoundException when the component is not declared, and the
        // exception is passed on to the caller.
        return (context.getPackageManager().getServiceInfo(new ComponentName(context, BackgroundService.class), flags));
    }
}
