/*
 * Keeps one process-wide record of the current owner and session. It queues connection changes and
 * service shutdowns on a single background thread, so they run one at a time in submission order.
 * The lock guards reading and replacing currentState, which is volatile so other threads see the
 * latest key. It also logs the media policy of a HeadUnitSession and checks whether one specific
 * system service is installed and enabled.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.evtavan.openheadunit.aap.AapService;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BlinkServiceHelper {
    public static AapService activeService;
    public static HeadUnitSession headUnitSession;
    public static boolean mediaPolicyLocked;
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(7));
    public static final Object lock = new Object();
    public static volatile RequestKey currentState = new RequestKey(null, null);

    public static void connect(Context context, Object owner, Object session) {
        synchronized (lock) {
            // Only a new owner or a new session starts a change.
            if (currentState.owner != owner || currentState.session != session) {
                Context appCtx = context.getApplicationContext();
                RequestKey state = currentState = new RequestKey(owner, session);
                executor.execute(new TaskRunnable2(6, new StateChangeAction(state, owner, session, appCtx, 9)));
            }
        }
    }

    public static void shutdown(AapService service) {
        synchronized (lock) {
            // The key is cleared only for the service that owns it, but the shutdown action is
            // queued for any service.
            if (currentState.owner == service) {
                currentState = new RequestKey(null, null);
            }
            executor.execute(new TaskRunnable2(6, new AapServiceAction(service, 24)));
        }
    }

    public static void restorePolicy(HeadUnitSession session) {
        if (session == null) return;
        try {
            MediaPolicy before = session.readMediaPolicy();
            // The policy is read in every case but logged only when mediaPolicyLocked is set; any
            // failure is logged as a warning instead of being thrown.
            if (mediaPolicyLocked) {
                AppLog.info("XYAuto projection media policy: " + before + " (property state, not HFP/A2DP status)");
            }
        } catch (Exception e) {
            AppLog.warn("XYAuto: restoration pending; journal left for recovery", e);
        }
    }

    public static boolean isBlinkServiceEnabled(Context context) {
        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo("com.xygala.bluetooth", PackageManager.GET_SERVICES);
            // Every check must pass: API 24 or later, the binary present, the package flagged as a
            // system app, and an enabled service with exactly that class name. Any failed lookup
            // gives false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !new File("/system/bin/blink").exists()) {
                return false;
            }
            ApplicationInfo ai = pi.applicationInfo;
            int flags = ai != null ? ai.flags : 0;
            if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0 || pi.services == null) return false;
            for (ServiceInfo si : pi.services) {
                if (java.util.Objects.equals(si.name, "com.xygala.bluetooth.service.blinkService") && si.enabled) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Package missing or not accessible: treat as not available
        }
        return false;
    }
}
