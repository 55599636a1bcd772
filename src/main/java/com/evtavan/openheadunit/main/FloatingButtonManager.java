/*
 * Decides whether the floating button service runs. It is started only when the setting is on,
 * overlay permission is held and the app is not in the foreground. Otherwise it is stopped and its
 * overlay removed. onAppForegroundChanged stores the flag before posting update to the main
 * looper, so the posted check sees the new value.
 */
package com.evtavan.openheadunit.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import unnamed.ServiceContainer;

/**
 * Manages the lifecycle of the floating button overlay.
 * Central entry point for updating the overlay state.
 */
public final class FloatingButtonManager {

    /**
     * volatile because onAppForegroundChanged's caller writes it and update reads it on the main
     * thread.
     */
    private static volatile boolean isAppForeground = false;
    public static final FloatingButtonManager INSTANCE = new FloatingButtonManager();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates or removes the overlay based on the current enabled state,
     * permission and foreground state.
     */
    public static void updateOverlayState(Context context) {
        INSTANCE.update(context);
    }

    /**
     * Tracks foreground state and schedules an overlay update.
     */
    public final void onAppForegroundChanged(Context context, boolean foreground) {
        FloatingButtonManager.isAppForeground = foreground;
        // Defer state update to the main looper.
        mainHandler.post(() -> updateOverlayState(context));
    }

    public final boolean isAppForeground() {
        return isAppForeground;
    }

    private FloatingButtonManager() {}

    public void update(Context context) {
        boolean shouldShow = ServiceContainer.from(context).settings.isFloatingButtonEnabled();
        boolean hasPermission = hasOverlayPermission(context);

        if (shouldShow && hasPermission && !isAppForeground) {
            FloatingButtonService.Companion.start(context);
        } else {
            // Both stop and direct overlay removal run here, the same pair removeOverlay uses
            // unconditionally.
            FloatingButtonService.Companion.stop(context);
            FloatingButtonService.Companion.removeOverlayDirect(context);
        }
    }

    public boolean hasOverlayPermission(Context context) {
        // Before Android 6.0 (API 23) there is no runtime overlay grant, so the permission always
        // counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public void requestOverlayPermission(Context context) {
        // Nothing happens when the permission is already granted or on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Removes the overlay unconditionally.
     */
    public void removeOverlay(Context context) {
        FloatingButtonService.Companion.stop(context);
        FloatingButtonService.Companion.removeOverlayDirect(context);
    }
}
