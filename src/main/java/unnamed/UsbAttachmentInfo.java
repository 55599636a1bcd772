/*
 * The facts about a newly attached USB device that UsbDeviceUtils.describeUsbAttachment collects
 * and DexFormat.resolve decides on: its identity, functions, the app's USB settings and the
 * timing of permission requests.
 */
package unnamed;

public final class UsbAttachmentInfo {
    /** The device already shows the Android accessory (AOA) identity. */
    public final boolean accessoryIdentity;
    public final boolean mtpEnabled;
    /** The device has an NCM function that NcmRules accept. */
    public final boolean filterMatched;
    /** UsbAttachedActivity, which the attach intent filter starts, is enabled. */
    public final boolean activityEnabled;
    public final boolean automotive;
    public final int sdkInt;
    /** USB projection is switched on in the settings. */
    public final boolean listening;
    /** Milliseconds since this device's last permission request, null if never asked. */
    public final Long askAgeMs;
    /** Milliseconds since the app started watching USB attachments, null before. */
    public final Long attachDelayMs;
    public final boolean permissionPending;
    public final RequestSource source;
    /** The "auto-request-usb-permission" setting. */
    public final boolean autoAsk;

    public UsbAttachmentInfo(boolean accessoryIdentity, boolean mtpEnabled, boolean filterMatched, boolean activityEnabled,
            boolean automotive, int sdkInt, boolean listening, Long askAgeMs, Long attachDelayMs,
            boolean permissionPending, RequestSource source, boolean autoAsk) {
        this.accessoryIdentity = accessoryIdentity;
        this.mtpEnabled = mtpEnabled;
        this.filterMatched = filterMatched;
        this.activityEnabled = activityEnabled;
        this.automotive = automotive;
        this.sdkInt = sdkInt;
        this.listening = listening;
        this.askAgeMs = askAgeMs;
        this.attachDelayMs = attachDelayMs;
        this.permissionPending = permissionPending;
        this.source = source;
        this.autoAsk = autoAsk;
    }
}
