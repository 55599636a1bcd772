/*
 * Bridges a static one-shot callback to the result of Android Auto's permission screen. A caller
 * sets pendingCallback before starting this activity, and onCreate then launches the external
 * screen. Either a launch failure or onActivityResult passes a Boolean to the callback and closes
 * this activity.
 */
package com.evtavan.openheadunit.connection.self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import unnamed.KeyLogUtils;
import unnamed.Log4;
import unnamed.PermissionCallback;

/**
 * Invisible host Activity that starts Android Auto's RequestManifestPermissionsActivity for a
 * result and hands the outcome to the pending callback.
 */
public final class PermissionTrampolineActivity extends Activity {
    /**
     * Each exit path reads this and nulls it before calling, so a callback runs at most once;
     * onDestroy drops it uncalled if no result came, unless the activity is only being recreated.
     */
    public static PermissionCallback pendingCallback;
    /** Set instead (self mode's failure prompt): it is run once with this activity, and no permission screen opens. */
    public static kotlin.jvm.functions.Function1<Activity, kotlin.Unit> pendingAction;
    public long startTimeMs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kotlin.jvm.functions.Function1<Activity, kotlin.Unit> action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.invoke(this);
            return;
        }
        // Recreated (a configuration change) while the screen is open: its result comes to this
        // instance, timed from the first launch.
        if (savedInstanceState != null && savedInstanceState.getLong("startTimeMs") != 0L) {
            startTimeMs = savedInstanceState.getLong("startTimeMs");
            return;
        }
        // Recorded before the launch so that onActivityResult can measure how long the external
        // screen stayed open.
        startTimeMs = SystemClock.elapsedRealtime();
        Intent intent = new Intent();
        intent.setClassName("com.google.android.projection.gearhead",
                "com.google.android.projection.gearhead.companion.RequestManifestPermissionsActivity");
        try {
            // Request code 1001 lets onActivityResult ignore any unrelated results.
            startActivityForResult(intent, 1001);
        } catch (Exception e) {
            KeyLogUtils.logWarningException(e, new StringBuilder("SelfMode: could not start AA's permission activity: "));
            // If the launch fails, the caller gets false at once instead of waiting for a result
            // that will never arrive.
            PermissionCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
            finish();
        }
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            long durationMs = SystemClock.elapsedRealtime() - startTimeMs;
            Log4.i("SelfMode: AA permissions request took " + durationMs + " ms");
            // A result arriving in under a second counts as not granted.
            boolean consented = durationMs >= 1000L;
            PermissionCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onResult(consented);
            }
            finish();
        }
    }
    
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("startTimeMs", startTimeMs);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Also covers destruction before any result, so a stale callback cannot outlive this
        // activity; a recreated one still waits for the result.
        if (!isChangingConfigurations()) {
            pendingCallback = null;
        }
    }
}
