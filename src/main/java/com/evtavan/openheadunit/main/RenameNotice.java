/*
 * Shows a one-time, non-cancelable dialog about the app rename, and lets the dialog be dismissed
 * or checked from outside. maybeShow runs its gates in a fixed order: the activity must be alive,
 * the persisted "rename_notice_shown_v2" flag must be unset, no dialog may already be up, at least
 * two starts must be counted, and RenameNoticePolicy must accept the install time. The built
 * dialog is kept in a static field that dismiss and isShowing also use. markShownAndDismiss sets
 * the flag, so every later maybeShow call returns early.
 */
package com.evtavan.openheadunit.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;

import com.welt.openheadunit.R;

import unnamed.ActivityState;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import unnamed.AppLog;
import unnamed.AppSettings;
import unnamed.LogUtils;
import unnamed.NoticeClickListener;

/**
 * Shows a dialog explaining the app rename.
 * Only shown once, after at least two starts and when RenameNoticePolicy offers it for the first install time.
 */
public final class RenameNotice {

    /**
     * Single instance used by callers; the dialog state is static, so it is shared no matter how
     * the class is reached.
     */
    public static final RenameNotice INSTANCE = new RenameNotice();

    /**
     * The only live dialog, set by maybeShow and cleared by dismiss; null means none is tracked.
     */
    private static AlertDialog dialog;

    private RenameNotice() {
    }

    /**
     * Public entry that forwards all three arguments unchanged to markShownAndDismiss.
     */
    public static void acknowledge(AppSettings appSettings, DialogInterface dialogInterface, int i) {
        RenameNotice.markShownAndDismiss(appSettings, dialogInterface, i);
    }

    private static final void markShownAndDismiss(AppSettings appSettings, DialogInterface dialogInterface, int i) {
        // The flag is written before dismissing; apply() updates the in-memory preferences at
        // once, so an immediate maybeShow call already sees it.
        appSettings.prefs().edit().putBoolean("rename_notice_shown_v2", true).apply();
        dialogInterface.dismiss();
    }

    public final void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                AlertDialog alertDialog = dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        } catch (Exception e) {
            AppLog.error("RenameNotice: Error dismissing dialog: " + e.getMessage());
        } finally {
            // Cleared in finally so the reference is dropped even when dismissing throws;
            // isShowing then reports false and maybeShow may build a new dialog.
            dialog = null;
        }
    }

    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public final void maybeShow(Activity activity, AppSettings appSettings) {
        if (activity == null) {
            return;
        }
        // A finishing activity counts as gone, and the destroyed checks below are skipped.
        boolean gone = activity.isFinishing();
        if (!gone) {
            Boolean destroyed = null;
            // destroyed stays null below API 17 or once the shared support flag has been turned
            // off, which sends control to the lifecycle fallback.
            if (Build.VERSION.SDK_INT >= 17 && ActivityState.isDestroyedSupported) {
                try {
                    destroyed = ActivityState.isDestroyed(activity);
                } catch (NoSuchMethodError e) {
                    // Clearing the shared flag makes every later call skip straight to the
                    // lifecycle fallback instead of failing again.
                    ActivityState.isDestroyedSupported = false;
                    AppLog.error("ActivityState: this ROM has no Activity.isDestroyed, using the lifecycle and Glide's app scope");
                }
            }
            if (destroyed == null) {
                // Fall back to the lifecycle state when Activity.isDestroyed is unavailable
                Lifecycle.State state = null;
                // If the activity is not a LifecycleOwner or has no lifecycle, state stays null
                // and the activity counts as not destroyed.
                if (activity instanceof LifecycleOwner) {
                    Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
                    if (lifecycle != null) {
                        state = lifecycle.getCurrentState();
                    }
                }
                destroyed = state == Lifecycle.State.DESTROYED;
            }
            gone = destroyed;
        }
        if (gone || appSettings.prefs().getBoolean("rename_notice_shown_v2", false)) {
            return;
        }
        // This avoids stacking a second dialog. The notice also waits for enough starts: a start
        // count of 1 returns here, while 2 or more goes on.
        if ((dialog != null && dialog.isShowing()) || appSettings.getStartCount() < 2) {
            return;
        }
        // If the package lookup fails, 0 is passed to the policy, and its decision for 0 applies.
        long firstInstallTime = 0L;
        try {
            firstInstallTime = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException unused) {
            // Unknown install time stays 0
        }
        if (!RenameNoticePolicy.INSTANCE.shouldOffer(firstInstallTime)) {
            return;
        }
        try {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.DarkAlertDialog);
            builder.setIcon(R.drawable.ic_rename_notice);
            builder.setTitle(R.string.rename_notice_title);
            builder.setMessage(R.string.rename_notice_message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.rename_notice_button, new NoticeClickListener(appSettings, 1));
            // show() both displays the dialog and returns it; keeping it lets isShowing and
            // dismiss reach it later.
            dialog = builder.show();
        } catch (WindowManager.BadTokenException e) {
            // An invalid window token means the activity's window went away between the checks and
            // show(); the dialog field keeps its earlier value.
            AppLog.error("RenameNotice: Window token invalid when showing dialog (activity state changed): "
                    + e.getMessage());
        } catch (Exception e) {
            LogUtils.logException(e, new StringBuilder("RenameNotice: Failed to show dialog: "));
        }
    }
}
