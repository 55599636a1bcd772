/*
 * Whether the rename notice is offered: only to installs made before the app took its new name,
 * since a newer install never knew the old one. An unknown install time (0) is not offered.
 */
package com.evtavan.openheadunit.main;

public final class RenameNoticePolicy {
    public static final RenameNoticePolicy INSTANCE = new RenameNoticePolicy();

    /** When the app was renamed (2025-06-01 00:00 UTC). */
    public static final long RENAMED_AT_MS = 1_748_736_000_000L;

    private RenameNoticePolicy() {
    }

    public final boolean shouldOffer(long firstInstallTimeMs) {
        return firstInstallTimeMs > 0L && firstInstallTimeMs < RENAMED_AT_MS;
    }
}
