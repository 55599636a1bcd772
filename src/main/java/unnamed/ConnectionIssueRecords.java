/*
 * When each native Android Auto connection issue began, kept in the app's settings under one
 * preference key per issue (0 when the issue is not active). SessionRecorder starts and stops the
 * issues and lists the active ones for the main screen.
 */
package unnamed;

public final class ConnectionIssueRecords {
    public final AppSettings profile;

    public ConnectionIssueRecords(AppSettings profile) {
        profile.getClass();
        this.profile = profile;
    }

    /**
     * Stores the timestamp under a preference key chosen by the enum ordinal, so reordering
     * NativeAaFailure2 constants would move values to other keys. apply() writes asynchronously and
     * reports nothing; any exception inside the try, including the one thrown for an ordinal above
     * 17, is logged with the issue name instead of reaching the caller.
     */
    public void setConnectionIssueTime(NativeAaFailure2 issueType, long timestamp) {
        AppSettings profile = this.profile;
        // This null check sits outside the try, so a null issueType throws to the caller rather
        // than being logged.
        issueType.getClass();
        try {
            switch (issueType.ordinal()) {
                case 0:
                    profile.preferences().edit().putLong("connection-issue-bt-silent", timestamp).apply();
                    return;
                case 1:
                    profile.preferences().edit().putLong("connection-issue-bssid", timestamp).apply();
                    return;
                case 2:
                    profile.preferences().edit().putLong("connection-issue-local-hotspot-at", timestamp).apply();
                    return;
                case 3:
                    profile.preferences().edit().putLong("connection-issue-hotspot-config", timestamp).apply();
                    return;
                case 4:
                    profile.preferences().edit().putLong("connection-issue-hotspot-off", timestamp).apply();
                    return;
                case 5:
                    profile.preferences().edit().putLong("connection-issue-p2p-refused", timestamp).apply();
                    return;
                case 6:
                    profile.preferences().edit().putLong("connection-issue-p2p-cycled", timestamp).apply();
                    return;
                case 7:
                    profile.preferences().edit().putLong("connection-issue-p2p-stuck", timestamp).apply();
                    return;
                case 8:
                    profile.preferences().edit().putLong("connection-issue-wifi-radio-off", timestamp).apply();
                    return;
                case 9:
                    profile.preferences().edit().putLong("connection-issue-video-starved", timestamp).apply();
                    return;
                case 10:
                    profile.preferences().edit().putLong("connection-issue-5ghz-channel-refused", timestamp).apply();
                    return;
                case 11:
                    profile.preferences().edit().putLong("connection-issue-headunit-server-deaf", timestamp).apply();
                    return;
                case 12:
                    profile.preferences().edit().putLong("connection-issue-hands-free-held", timestamp).apply();
                    return;
                case 13:
                    profile.preferences().edit().putLong("connection-issue-hands-free-record-refused", timestamp).apply();
                    return;
                case 14:
                    profile.preferences().edit().putLong("connection-issue-phone-refused-hands-free", timestamp).apply();
                    return;
                case 15:
                    profile.preferences().edit().putLong("connection-issue-stale-endpoint", timestamp).apply();
                    return;
                case 16:
                    profile.preferences().edit().putLong("connection-issue-home-wifi-rejoined", timestamp).apply();
                    return;
                case 17:
                    profile.preferences().edit().putLong("connection-issue-stale-usb-accessory", timestamp).apply();
                    return;
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
        } catch (Exception e) {
            AppLog.info("ConnectionIssues: could not record " + issueType + ": " + e);
        }
    }

    /**
     * Reads what setConnectionIssueTime stored, using the same ordinal-to-key mapping. 0 comes
     * back when nothing was recorded, when the ordinal is above 17 or when reading fails, so those
     * cases look the same.
     */
    public long getConnectionIssueTime(NativeAaFailure2 issueType) {
        AppSettings profile = this.profile;
        // As in the setter, a null issueType throws outside the try.
        issueType.getClass();
        try {
            switch (issueType.ordinal()) {
                case 0:
                    return profile.preferences().getLong("connection-issue-bt-silent", 0L);
                case 1:
                    return profile.preferences().getLong("connection-issue-bssid", 0L);
                case 2:
                    return profile.preferences().getLong("connection-issue-local-hotspot-at", 0L);
                case 3:
                    return profile.preferences().getLong("connection-issue-hotspot-config", 0L);
                case 4:
                    return profile.preferences().getLong("connection-issue-hotspot-off", 0L);
                case 5:
                    return profile.preferences().getLong("connection-issue-p2p-refused", 0L);
                case 6:
                    return profile.preferences().getLong("connection-issue-p2p-cycled", 0L);
                case 7:
                    return profile.preferences().getLong("connection-issue-p2p-stuck", 0L);
                case 8:
                    return profile.preferences().getLong("connection-issue-wifi-radio-off", 0L);
                case 9:
                    return profile.preferences().getLong("connection-issue-video-starved", 0L);
                case 10:
                    return profile.preferences().getLong("connection-issue-5ghz-channel-refused", 0L);
                case 11:
                    return profile.preferences().getLong("connection-issue-headunit-server-deaf", 0L);
                case 12:
                    return profile.preferences().getLong("connection-issue-hands-free-held", 0L);
                case 13:
                    return profile.preferences().getLong("connection-issue-hands-free-record-refused", 0L);
                case 14:
                    return profile.preferences().getLong("connection-issue-phone-refused-hands-free", 0L);
                case 15:
                    return profile.preferences().getLong("connection-issue-stale-endpoint", 0L);
                case 16:
                    return profile.preferences().getLong("connection-issue-home-wifi-rejoined", 0L);
                case 17:
                    return profile.preferences().getLong("connection-issue-stale-usb-accessory", 0L);
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
        } catch (Exception ex) {
            return 0L;
        }
    }
}
