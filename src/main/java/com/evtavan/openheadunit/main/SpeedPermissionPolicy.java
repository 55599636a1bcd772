/*
 * Maps a permission answer to one outcome: granted always gives SHOW_SPEED, and showRationale is
 * consulted only when the permission was denied.
 */
package com.evtavan.openheadunit.main;

/**
 * What to do after the user answers the permission asked for the speedometer.
 * Three answers: granted shows the speed, otherwise it either explains again
 * or opens the app settings.
 */
public final class SpeedPermissionPolicy {

    public static final SpeedPermissionPolicy INSTANCE = new SpeedPermissionPolicy();

    private SpeedPermissionPolicy() {
    }

    public enum Outcome { SHOW_SPEED, EXPLAIN, OPEN_APP_SETTINGS }

    public final Outcome afterRequest(boolean granted, boolean showRationale) {
        // Example: afterRequest(false, false) gives OPEN_APP_SETTINGS.
        return granted ? Outcome.SHOW_SPEED : showRationale ? Outcome.EXPLAIN : Outcome.OPEN_APP_SETTINGS;
    }
}
