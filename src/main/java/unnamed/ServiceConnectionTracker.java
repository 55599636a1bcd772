/*
 * Binds and unbinds service connections. It refuses to bind into a package that the package
 * manager reports as stopped, and it uses the executor-based bindService overload where the
 * platform supports it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

public final class ServiceConnectionTracker {

    public static volatile ServiceConnectionTracker instance;

    public static final Object LOCK = new Object();

    public ServiceConnectionTracker() {
        new ConcurrentHashMap<>();
    }

    public final boolean bindTracked(Context context, String str, Intent intent, KotlinServiceConnectionWrapper wrapper, Executor executor) {
        ComponentName component = intent.getComponent();
        // Intents without an explicit component skip the stopped-package check.
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // A package with FLAG_STOPPED set makes the method log a warning and return false
                // without binding.
                if ((ProxyAdapter.getAppCache(context).target.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Unknown package: try to bind anyway
            }
        }
        if (executor == null) {
            executor = null;
        }
        // On API 29 and later, a non-null executor is passed so connection callbacks run on it;
        // otherwise the older overload is used with the same flags.
        if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            return context.bindService(intent, 4225, executor, wrapper);
        }
        return context.bindService(intent, wrapper, 4225);
    }

    /**
     * Unbinding a connection that is not bound throws; these exceptions are swallowed so callers
     * can unbind unconditionally.
     */
    public final void unbindSafely(Context context, KotlinServiceConnectionWrapper wrapper) {
        try {
            context.unbindService(wrapper);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
        }
    }
}
