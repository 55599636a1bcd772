/*
 * A one-time notice for units whose Android Auto app is version 17.4: it tells the user about that
 * release and offers to open the Android Auto app's details. Either button marks the notice as
 * shown ("aa174_notice_shown"), so it never comes back; a missing Android Auto app or any other
 * version shows nothing.
 */
package com.evtavan.openheadunit.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welt.openheadunit.R;

import unnamed.AppLog;
import unnamed.AppSettings;
import unnamed.NoticeClickListener;

public final class Aa174Notice {
    public static final String ANDROID_AUTO_PACKAGE = "com.google.android.projection.gearhead";
    public static final String KEY_SHOWN = "aa174_notice_shown";

    private Aa174Notice() {
    }

    /** Whether the installed Android Auto app is a 17.4 release. */
    public static boolean appliesTo(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(ANDROID_AUTO_PACKAGE, 0);
            return info.versionName != null && info.versionName.startsWith("17.4");
        } catch (Exception e) {
            return false;
        }
    }

    public static void maybeShow(Activity activity, AppSettings settings) {
        if (activity.isFinishing() || settings.getPreferences().getBoolean(KEY_SHOWN, false) || !appliesTo(activity)) {
            return;
        }
        try {
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.aa174_notice_title)
                    .setMessage(R.string.aa174_notice_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.aa174_notice_ok, new NoticeClickListener(settings, 0))
                    .setNeutralButton(R.string.aa174_notice_open, (dialog, which) -> onNoticeChoice(settings, activity, dialog, which))
                    .show();
        } catch (Exception e) {
            AppLog.error("Aa174Notice: could not show the notice: " + e.getMessage());
        }
    }

    /** The OK button: the notice is marked shown and closed. */
    public static void acknowledge(AppSettings settings, DialogInterface dialog, int which) {
        settings.getPreferences().edit().putBoolean(KEY_SHOWN, true).apply();
        dialog.dismiss();
    }

    /** The open button: Android Auto's app details open, and the notice is marked shown. */
    public static void onNoticeChoice(AppSettings settings, Activity activity, DialogInterface dialog, int which) {
        acknowledge(settings, dialog, which);
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + ANDROID_AUTO_PACKAGE)));
            } catch (Exception e) {
                AppLog.error("Aa174Notice: could not open Android Auto's details: " + e.getMessage());
            }
        }
    }
}
