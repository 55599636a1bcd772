/*
 * Holds the app's permission catalogue and answers which entries are granted. getPermissionsForSdk
 * filters the catalogue by SDK range. getRequestablePermissions narrows that to runtime permission
 * strings not yet granted. The overlay and write-settings entries have no permission lists and are
 * checked through Settings, with an app-op fallback.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.welt.openheadunit.R;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;

/** The permission catalogue and checks for whether its entries are granted. */
public abstract class PermissionChecks {

    /**
     * Entries with null permission lists belong to the OVERLAY and WRITE_SETTINGS groups, so any
     * code reading getPermissions must first filter by group, as getRequestablePermissions does.
     */
    public static final List<PermissionRequest> permissions = Arrays.asList(
            new PermissionRequest("mic", R.string.perm_mic_title, R.string.perm_mic_help, PermissionGroup.NORMAL,
                    Collections.singletonList("android.permission.RECORD_AUDIO"), 0, Integer.MAX_VALUE, false),
            new PermissionRequest("location", R.string.perm_location_title, R.string.perm_location_help,
                    PermissionGroup.NORMAL,
                    Arrays.asList(
                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"
                    ), 0, Integer.MAX_VALUE, false),
            new PermissionRequest("nearby", R.string.perm_nearby_title, R.string.perm_nearby_help, PermissionGroup.NORMAL,
                    Arrays.asList(
                            "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
                            "android.permission.BLUETOOTH_ADVERTISE", "android.permission.NEARBY_WIFI_DEVICES"
                    ), 31, Integer.MAX_VALUE, false),
            new PermissionRequest("notifications", R.string.perm_notifications_title, R.string.perm_notifications_help,
                    PermissionGroup.NORMAL, Collections.singletonList("android.permission.POST_NOTIFICATIONS"),
                    33, Integer.MAX_VALUE, false),
            new PermissionRequest("overlay", R.string.perm_overlay_title, R.string.perm_overlay_help,
                    PermissionGroup.OVERLAY, null, 0, Integer.MAX_VALUE, false),
            // WRITE_SETTINGS is not a runtime permission, so it has no permission list.
            new PermissionRequest("write_settings", R.string.perm_write_settings_title,
                    R.string.perm_write_settings_help, PermissionGroup.WRITE_SETTINGS, null, 0, Integer.MAX_VALUE, true),
            new PermissionRequest("storage", R.string.perm_storage_title, R.string.perm_storage_help,
                    PermissionGroup.NORMAL, Collections.singletonList("android.permission.WRITE_EXTERNAL_STORAGE"),
                    0, 28, true)
    );

    public static boolean hasAppOp(Context context, String op) {
        if (Build.VERSION.SDK_INT < 19) return true;
        try {
            Object svc = context.getSystemService("appops");
            AppOpsManager appOps = svc instanceof AppOpsManager ? (AppOpsManager) svc : null;
            // Only mode 0 (MODE_ALLOWED) counts as granted. A missing AppOpsManager or any
            // exception gives false, while API below 19 always gives true.
            boolean allowed = appOps != null && appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName()) == 0;
            if (allowed) return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT < 23) return true;
        // The Settings check comes first, and the app-op lookup is only a fallback when it says
        // no.
        if (Settings.canDrawOverlays(context)) return true;
        return hasAppOp(context, "android:system_alert_window");
    }

    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT < 23) return true;
        if (Settings.System.canWrite(context)) return true;
        return hasAppOp(context, "android:write_settings");
    }

    /** The runtime permissions that apply to the running SDK and are not granted yet. */
    public static ArrayList<String> getRequestablePermissions(FragmentActivity host) {
        List<PermissionRequest> candidates = getPermissionsForSdk();
        ArrayList<PermissionRequest> runtime = new ArrayList<>();
        int i = 0;
        int size = candidates.size();
        while (i < size) {
            PermissionRequest request = candidates.get(i);
            i++;
            // Keeping only NORMAL entries first also keeps the null permission lists of the other
            // groups out of the flattening step below.
            if (request.group == PermissionGroup.NORMAL) {
                runtime.add(request);
            }
        }
        ArrayList<String> raw = new ArrayList<>();
        int j = 0;
        int size2 = runtime.size();
        while (j < size2) {
            PermissionRequest request = runtime.get(j);
            j++;
            raw.addAll(request.getPermissions());
        }
        ArrayList<String> result = new ArrayList<>();
        // distinct removes strings named by more than one entry, so each permission is checked and
        // returned once.
        for (Object permission : new ArrayList<>(new LinkedHashSet<>(raw))) {
            String str = (String) permission;
            // Anything other than 0 (PERMISSION_GRANTED) is still to be requested. For example, if
            // fine location is granted but coarse is not, only ACCESS_COARSE_LOCATION is returned.
            if (ContextCompat.checkSelfPermission(host, str) != 0) {
                result.add(str);
            }
        }
        return result;
    }

    /** The requests whose declared SDK range contains the running SDK. */
    public static ArrayList<PermissionRequest> getPermissionsForSdk() {
        ArrayList<PermissionRequest> result = new ArrayList<>();
        Iterator<PermissionRequest> it = permissions.iterator();
        while (it.hasNext()) {
            PermissionRequest permissionRequest = it.next();
            int sdk = Build.VERSION.SDK_INT;
            // Both bounds are inclusive, and the SDK is read anew for each entry. An entry is kept
            // exactly when minSdk is at most the running SDK and maxSdk is at least it.
            if (permissionRequest.minSdk <= sdk && sdk <= permissionRequest.maxSdk) {
                result.add(permissionRequest);
            }
        }
        return result;
    }
}
