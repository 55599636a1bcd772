/*
 * Keeps an editable, detached copy of about a hundred app settings, so values can be changed here
 * without touching AppSettings until some code writes them back. loadFrom fills every field from
 * an AppSettings instance. Some fields come from its accessors and some from raw preference keys
 * with explicit defaults. The setters then overwrite single fields, and differsFrom re-reads the
 * same sources in the same order to report whether any held value no longer matches.
 * saveCarPlayNativeTo is the only method here that writes back, and it writes one key. loadFrom
 * should run before differsFrom, because an unset Integer field always counts as a difference.
 */
package com.evtavan.openheadunit.main;

import kotlin.text.StringsKt;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.AaConnectionUtils;
import unnamed.AaExitAction;
import unnamed.AppSettings;
import unnamed.CachePolicy;
import unnamed.ConnectionMode;
import unnamed.ConnectionMode2;
import unnamed.ConnectionStrategy;
import unnamed.ConnectionType3;
import unnamed.DisplayType;
import unnamed.DriverSelectionMode;
import unnamed.KeyLogUtils;
import unnamed.MediaKeyRouting;
import unnamed.QualityLevel;
import unnamed.RendererType;
import unnamed.ScaleMode;
import unnamed.ScreenMode;
import unnamed.ServerNetwork;
import unnamed.StoredP2pIdentity;
import unnamed.VideoDecoder;

/**
 * Has no declared constructor, so a new instance starts with every field null. No method here
 * synchronizes access to the fields.
 */
public final class SettingsPendingCopy {

    // Setting Fields
    private AaExitAction aaExitAction;
    /**
     * Each field is a boxed or reference type, so null marks a value that has not been loaded or
     * was cleared through its setter. For the Integer fields that differsFrom checks with a
     * leading null test, that null alone makes differsFrom return true.
     */
    private Boolean allowExternalConfiguration;
    private String appLanguage;
    private Boolean attachHwDspEqualizer;
    private Integer audioLatencyMultiplier;
    /**
     * Typed CachePolicy and compared with != in differsFrom. That is a reference comparison, so
     * the held value counts as unchanged only when it is the very object the AppSettings accessor
     * returns.
     */
    private CachePolicy audioMatchingMode;
    /**
     * Checked in differsFrom with a null test followed by !=, so a null here always reports a
     * change.
     */
    private Integer audioQueueCapacity;
    private Boolean autoEnableHotspot;
    private Boolean autoKillOemApps;
    private Boolean autoRequestUsbPermission;
    private Boolean autoRestartWifi;
    private Boolean autoResumePlaybackOnReconnect;
    private String bluetoothAddress;
    /**
     * Not stored under its own preference. Both loadFrom and differsFrom build it by passing the
     * normalized "bt-announce" string and "skip" to AaConnectionUtils.equalsNullSafe.
     */
    private Boolean bluetoothAnnounceSkip;
    private String bluetoothManagerServiceName;
    private Boolean carPlayBoxEnabled;
    private Boolean carPlayNativeEnabled;
    private Boolean debugVideoLowLatency;
    /**
     * Unlike most Integer fields, compared with equals() in differsFrom instead of with !=. A null
     * value still counts as a change because of the null test before it.
     */
    private Integer dpi;
    private Boolean enableAudioSink;
    private Boolean enableCarLauncher;
    private Boolean enableFloatingButton;
    private Boolean enableRotary;
    private Boolean exitStopsEverything;
    private Boolean externalBtBlinkTransport;
    private Boolean externalBtZbtTransport;
    private Boolean externalBtZjSocketTransport;
    private Integer fiveGhzChannel;
    private Boolean floatingButtonConnectionStatusMode;
    private Integer floatingButtonDisconnectedOpacityPercent;
    private Integer floatingButtonOpacityPercent;
    private Integer floatingButtonSizeDp;
    /**
     * Read from the raw "floating-button-x-percent" key with default 0, while the Y position goes
     * through an AppSettings accessor. loadFrom and differsFrom must pass the same default, or an
     * untouched copy would compare as changed whenever the key is absent.
     */
    private Integer floatingButtonXPercent;
    private Integer floatingButtonYPercent;
    private Boolean forceSoftware;
    private Integer fpsLimit;
    private ScreenMode fullscreenMode;
    private Boolean galCompatibilityMode;
    private Integer guidanceVolumeOffset;
    private Boolean headunitServerAutoWifiScan;
    private ServerNetwork headunitServerNetwork;
    private ConnectionStrategy helperConnectionStrategy;
    private Boolean hideBatteryLevel;
    private Boolean hideClock;
    private Boolean hideExitButton;
    private Boolean hidePhoneSignal;
    /**
     * Read from the raw "hotspot-band" int preference with default 0 in both loadFrom and
     * differsFrom. If only one default changed, an absent key would load as one number and be
     * compared against another.
     */
    private Integer hotspotBand;
    private String hotspotInterface;
    private String hotspotPassword;
    private String hotspotSsid;
    private Boolean hudMirroring;
    private Integer insetBottom;
    private Integer insetLeft;
    private Integer insetRight;
    private Integer insetTop;
    private Boolean keepDummyVpnDuringSession;
    private Boolean killOnDisconnect;
    private Boolean listenForUsbDevices;
    private Boolean lockedGestures;
    private MediaKeyRouting mediaKeyRouting;
    private Integer mediaVolumeOffset;
    private Integer micInputSource;
    private Boolean narrowBandProfileCap;
    private Boolean nativeAaEnableBluetooth;
    private Boolean nativeAaIgnoreExternalBt;
    /**
     * Typed ConnectionType3 and compared by reference with != in differsFrom, like the other typed
     * mode fields.
     */
    private ConnectionType3 nativeApTransport;
    private DriverSelectionMode nativeDriverSelectionMode;
    private Integer nativeDriverSelectionTimeout;
    private Boolean nativeOnlyListedPhones;
    /**
     * Holds exactly the List reference that loadFrom or the setter assigned, and no copy is made
     * here. If that list is mutated elsewhere, what differsFrom compares changes with it.
     */
    private List<String> nativePhonesList;
    /**
     * Like nativePhonesList, this holds the assigned Set reference itself and is compared through
     * AaConnectionUtils.equalsNullSafe.
     */
    private Set<String> navigationUpdateSharePackages;
    private Boolean nightOverlayWhileLocked;
    /**
     * Compared with equals() in differsFrom, as dpi is. A null value counts as a change.
     */
    private Integer pixelAspectRatioE4;
    /**
     * Typed ConnectionMode and compared by reference with != in differsFrom.
     */
    private ConnectionMode playbackFocusMode;
    private Boolean raiseProjectionDuringCall;
    private Integer relockIdleSeconds;
    private Integer resolution;
    private DisplayType screenOrientation;
    private Boolean showNavigationNotifications;
    private Boolean showOverLockScreen;
    private Boolean showToastMessages;
    /**
     * Typed VideoDecoder and compared by reference with != in differsFrom.
     */
    private VideoDecoder softwareVideoDecoder;
    private QualityLevel speedVolumeMode;
    private Boolean staticAudioFocus;
    private String staticBSSID;
    private String staticP2pBSSID;
    /**
     * One of the Integer fields where differsFrom tests for null first, so clearing it reports a
     * change.
     */
    private Integer stationStandDownMode;
    private Boolean syncMediaSessionAaMetadata;
    private Integer systemVolumeOffset;
    private Boolean usbWirelessDongle;
    private Boolean useAAudioOutput;
    private Boolean useAacAudio;
    private Boolean useGps;
    private Boolean useLibusb;
    private Boolean useSystemHotspot;
    private String videoCodec;
    private ScaleMode videoFitMode;
    private RendererType viewMode;
    private Boolean volumeKeysToPhone;
    private Boolean waitForWifi;
    /**
     * Read from the raw "wait-for-wifi-timeout" key with default 10 in both loadFrom and
     * differsFrom. With the key absent, loadFrom stores 10, and differsFrom reads 10 again, so the
     * field compares equal.
     */
    private Integer waitForWifiTimeout;
    private ConnectionMode2 wifiConnectionMode;
    private Integer wifiDirectBand;
    /**
     * Typed StoredP2pIdentity and compared through AaConnectionUtils.equalsNullSafe, unlike the
     * mode fields compared with !=.
     */
    private StoredP2pIdentity wifiDirectGroupIdentity;
    private Boolean wifiDirectIdentityUserSet;
    private Boolean wifiDirectStableIdentity;

    // Trimmed, lower-cased "bt-announce" preference, or null when it is not set
    private static String readBluetoothAnnounce(AppSettings appSettings) {
        SharedPreferences preferences = appSettings.J1();
        // A null default makes an absent key come back as null, which the next check handles.
        String value = preferences.getString("bt-announce", null);
        // Returning early keeps an unset key out of the trim and lowercase steps. The callers then
        // pass this null to equalsNullSafe together with "skip".
        if (value == null) {
            return null;
        }
        // Locale.ROOT keeps the case mapping independent of the device language. For example,
        // "SKIP" lowercases to "skip" even under a Turkish default locale, as long as the trim
        // leaves it as "SKIP".
        return StringsKt.trim((CharSequence) value).toString().toLowerCase(Locale.ROOT);
    }

    /**
     * Returns true as soon as any held field fails its check against AppSettings or its
     * preferences, and false only when every check passes. The checks mirror loadFrom field for
     * field, with the same accessor or the same key and default. So a copy filled by loadFrom and
     * left untouched compares equal while the stored settings stay put. Adding a field means
     * adding it to both methods in matching form.
     */
    public final boolean differsFrom(AppSettings appSettings) {
        // The || chain short-circuits, so evaluation stops at the first mismatch and later
        // accessors are not called. Booleans, Strings, collections and the identity go through
        // equalsNullSafe or KeyLogUtils.prefEquals, and typed mode fields use the != reference
        // comparison. Integers use a null test followed by != or equals. Example: after
        // setResolution(null), the resolution check yields true, so the method returns true even
        // if nothing else changed.
        return (!java.util.Objects.equals(useGps, appSettings.r2())) ||
            (!java.util.Objects.equals(showNavigationNotifications, appSettings.W1())) ||
            (!java.util.Objects.equals(navigationUpdateSharePackages, appSettings.t1())) ||
            (!KeyLogUtils.prefEquals(appSettings, "sync-media-session-aa-metadata", false, syncMediaSessionAaMetadata)) ||
            (!KeyLogUtils.prefEquals(appSettings, "auto-resume-playback-on-reconnect", false, autoResumePlaybackOnReconnect)) ||
            (resolution == null || resolution != appSettings.R1()) ||
            (dpi == null || !dpi.equals(appSettings.V())) ||
            (pixelAspectRatioE4 == null || !pixelAspectRatioE4.equals(appSettings.H1())) ||
            (!java.util.Objects.equals(staticBSSID, appSettings.d2())) ||
            (!java.util.Objects.equals(staticP2pBSSID, appSettings.e2())) ||
            (fullscreenMode != appSettings.s0()) ||
            (viewMode != appSettings.F2()) ||
            (!java.util.Objects.equals(forceSoftware, appSettings.q0())) ||
            (softwareVideoDecoder != appSettings.a2()) ||
            (!java.util.Objects.equals(videoCodec, appSettings.C2())) ||
            (!java.util.Objects.equals(galCompatibilityMode, appSettings.t0())) ||
            (fpsLimit == null || fpsLimit != appSettings.r0()) ||
            (!java.util.Objects.equals(bluetoothAddress, appSettings.I())) ||
            (!java.util.Objects.equals(bluetoothAnnounceSkip, java.util.Objects.equals(readBluetoothAnnounce(appSettings), "skip"))) ||
            (!java.util.Objects.equals(enableAudioSink, appSettings.X())) ||
            (!java.util.Objects.equals(staticAudioFocus, appSettings.c2())) ||
            (playbackFocusMode != appSettings.I1()) ||
            (!java.util.Objects.equals(useAacAudio, appSettings.o2())) ||
            (!java.util.Objects.equals(useAAudioOutput, appSettings.n2())) ||
            (!java.util.Objects.equals(attachHwDspEqualizer, appSettings.l())) ||
            (micInputSource == null || micInputSource != appSettings.g1()) ||
            (!java.util.Objects.equals(enableRotary, appSettings.a0())) ||
            (mediaKeyRouting != appSettings.e1()) ||
            (!java.util.Objects.equals(volumeKeysToPhone, appSettings.G2())) ||
            (speedVolumeMode != appSettings.b2()) ||
            (audioLatencyMultiplier == null || audioLatencyMultiplier != appSettings.m()) ||
            (audioMatchingMode != appSettings.n()) ||
            (!java.util.Objects.equals(useLibusb, appSettings.u2())) ||
            (!java.util.Objects.equals(listenForUsbDevices, appSettings.V0())) ||
            (!KeyLogUtils.prefEquals(appSettings, "auto-request-usb-permission", true, autoRequestUsbPermission)) ||
            (!KeyLogUtils.prefEquals(appSettings, "usb-wireless-dongle", false, usbWirelessDongle)) ||
            (audioQueueCapacity == null || audioQueueCapacity != appSettings.o()) ||
            (!KeyLogUtils.prefEquals(appSettings, "show-toast-messages", true, showToastMessages)) ||
            (screenOrientation != appSettings.T1()) ||
            (!java.util.Objects.equals(appLanguage, appSettings.f())) ||
            (!KeyLogUtils.prefEquals(appSettings, "auto-restart-wifi-p2p-stuck", false, autoRestartWifi)) ||
            (!java.util.Objects.equals(narrowBandProfileCap, appSettings.k1())) ||
            (!java.util.Objects.equals(debugVideoLowLatency, appSettings.S())) ||
            (!java.util.Objects.equals(allowExternalConfiguration, appSettings.d())) ||
            (!KeyLogUtils.prefEquals(appSettings, "keep-dummy-vpn-during-session", false, keepDummyVpnDuringSession)) ||
            (!java.util.Objects.equals(carPlayBoxEnabled, appSettings.L())) ||
            (!java.util.Objects.equals(carPlayNativeEnabled, appSettings.M())) ||
            (wifiConnectionMode != appSettings.H2()) ||
            (helperConnectionStrategy != appSettings.B0()) ||
            (!java.util.Objects.equals(autoEnableHotspot, appSettings.s())) ||
            (!java.util.Objects.equals(useSystemHotspot, appSettings.v2())) ||
            (headunitServerNetwork != appSettings.A0()) ||
            (!KeyLogUtils.prefEquals(appSettings, "headunit-server-auto-wifi-scan", false, headunitServerAutoWifiScan)) ||
            (!KeyLogUtils.prefEquals(appSettings, "wait-for-wifi-before-wifi-direct", false, waitForWifi)) ||
            (waitForWifiTimeout == null || waitForWifiTimeout != appSettings.J1().getInt("wait-for-wifi-timeout", 10)) ||
            (!java.util.Objects.equals(bluetoothManagerServiceName, appSettings.J())) ||
            (!java.util.Objects.equals(nativeAaIgnoreExternalBt, appSettings.m1())) ||
            (!java.util.Objects.equals(nativeAaEnableBluetooth, appSettings.l1())) ||
            (!java.util.Objects.equals(externalBtZbtTransport, appSettings.e0())) ||
            (!java.util.Objects.equals(externalBtBlinkTransport, appSettings.d0())) ||
            (!java.util.Objects.equals(externalBtZjSocketTransport, appSettings.f0())) ||
            (nativeApTransport != appSettings.n1()) ||
            (nativeDriverSelectionMode != appSettings.o1()) ||
            (nativeDriverSelectionTimeout == null || nativeDriverSelectionTimeout != appSettings.p1()) ||
            (!java.util.Objects.equals(nativePhonesList, appSettings.r1())) ||
            (!java.util.Objects.equals(nativeOnlyListedPhones, appSettings.q1())) ||
            (wifiDirectBand == null || wifiDirectBand != appSettings.L2()) ||
            (!java.util.Objects.equals(wifiDirectStableIdentity, appSettings.P2())) ||
            (!java.util.Objects.equals(wifiDirectGroupIdentity, appSettings.M2())) ||
            (!KeyLogUtils.prefEquals(appSettings, "wifi-direct-identity-user-set", false, wifiDirectIdentityUserSet)) ||
            (stationStandDownMode == null || stationStandDownMode != appSettings.f2()) ||
            (hotspotBand == null || hotspotBand != appSettings.J1().getInt("hotspot-band", 0)) ||
            (fiveGhzChannel == null || fiveGhzChannel != appSettings.j0()) ||
            (!java.util.Objects.equals(hotspotSsid, appSettings.L0())) ||
            (!java.util.Objects.equals(hotspotPassword, appSettings.K0())) ||
            (!java.util.Objects.equals(hotspotInterface, appSettings.J0())) ||
            (!java.util.Objects.equals(enableCarLauncher, appSettings.Y())) ||
            (!java.util.Objects.equals(enableFloatingButton, appSettings.Z())) ||
            (!KeyLogUtils.prefEquals(appSettings, "floating-button-connection-status-mode", false, floatingButtonConnectionStatusMode)) ||
            (floatingButtonDisconnectedOpacityPercent == null || floatingButtonDisconnectedOpacityPercent != appSettings.m0()) ||
            (floatingButtonSizeDp == null || floatingButtonSizeDp != appSettings.o0()) ||
            (floatingButtonOpacityPercent == null || floatingButtonOpacityPercent != appSettings.n0()) ||
            (floatingButtonXPercent == null || floatingButtonXPercent != appSettings.J1().getInt("floating-button-x-percent", 0)) ||
            (floatingButtonYPercent == null || floatingButtonYPercent != appSettings.p0()) ||
            (aaExitAction != appSettings.N1()) ||
            (!java.util.Objects.equals(exitStopsEverything, appSettings.b0())) ||
            (videoFitMode != appSettings.D2()) ||
            (!java.util.Objects.equals(hudMirroring, appSettings.M0())) ||
            (!java.util.Objects.equals(killOnDisconnect, appSettings.O1())) ||
            (!java.util.Objects.equals(autoKillOemApps, appSettings.t())) ||
            (!java.util.Objects.equals(raiseProjectionDuringCall, appSettings.M1())) ||
            (!java.util.Objects.equals(showOverLockScreen, appSettings.X1())) ||
            (!java.util.Objects.equals(nightOverlayWhileLocked, appSettings.C1())) ||
            (!KeyLogUtils.prefEquals(appSettings, "locked-gestures", false, lockedGestures)) ||
            (relockIdleSeconds == null || relockIdleSeconds != appSettings.P1()) ||
            (insetLeft == null || insetLeft != appSettings.O0()) ||
            (insetTop == null || insetTop != appSettings.Q0()) ||
            (insetRight == null || insetRight != appSettings.P0()) ||
            (insetBottom == null || insetBottom != appSettings.N0()) ||
            (mediaVolumeOffset == null || mediaVolumeOffset != appSettings.f1()) ||
            (guidanceVolumeOffset == null || guidanceVolumeOffset != appSettings.x0()) ||
            (systemVolumeOffset == null || systemVolumeOffset != appSettings.h2()) ||
            (!KeyLogUtils.prefEquals(appSettings, "hide-battery-level", false, hideBatteryLevel)) ||
            (!KeyLogUtils.prefEquals(appSettings, "hide-phone-signal", false, hidePhoneSignal)) ||
            (!KeyLogUtils.prefEquals(appSettings, "hide-clock", false, hideClock)) ||
            (!KeyLogUtils.prefEquals(appSettings, "hide-exit-button", false, hideExitButton));
    }

    /**
     * Returns the held reference as is. It is null until loadFrom or setAaExitAction assigns it.
     */
    public final AaExitAction getAaExitAction() {
        return aaExitAction;
    }

    public final Boolean getAllowExternalConfiguration() {
        return allowExternalConfiguration;
    }

    public final String getAppLanguage() {
        return appLanguage;
    }

    public final Boolean getAttachHwDspEqualizer() {
        return attachHwDspEqualizer;
    }

    public final Integer getAudioLatencyMultiplier() {
        return audioLatencyMultiplier;
    }

    public final CachePolicy getAudioMatchingMode() {
        return audioMatchingMode;
    }

    public final Integer getAudioQueueCapacity() {
        return audioQueueCapacity;
    }

    public final Boolean getAutoEnableHotspot() {
        return autoEnableHotspot;
    }

    public final Boolean getAutoKillOemApps() {
        return autoKillOemApps;
    }

    public final Boolean getAutoRequestUsbPermission() {
        return autoRequestUsbPermission;
    }

    public final Boolean getAutoRestartWifi() {
        return autoRestartWifi;
    }

    public final Boolean getAutoResumePlaybackOnReconnect() {
        return autoResumePlaybackOnReconnect;
    }

    public final String getBluetoothAddress() {
        return bluetoothAddress;
    }

    /**
     * Returns the flag built from "bt-announce" in loadFrom, or the value the setter last stored.
     * It is null before either runs.
     */
    public final Boolean getBluetoothAnnounceSkip() {
        return bluetoothAnnounceSkip;
    }

    public final String getBluetoothManagerServiceName() {
        return bluetoothManagerServiceName;
    }

    public final Boolean getCarPlayBoxEnabled() {
        return carPlayBoxEnabled;
    }

    public final Boolean getCarPlayNativeEnabled() {
        return carPlayNativeEnabled;
    }

    public final Boolean getDebugVideoLowLatency() {
        return debugVideoLowLatency;
    }

    /**
     * May be null before loadFrom runs. A caller that unboxes it to int would then throw
     * NullPointerException.
     */
    public final Integer getDpi() {
        return dpi;
    }

    public final Boolean getEnableAudioSink() {
        return enableAudioSink;
    }

    public final Boolean getEnableCarLauncher() {
        return enableCarLauncher;
    }

    public final Boolean getEnableFloatingButton() {
        return enableFloatingButton;
    }

    public final Boolean getEnableRotary() {
        return enableRotary;
    }

    public final Boolean getExitStopsEverything() {
        return exitStopsEverything;
    }

    public final Boolean getExternalBtBlinkTransport() {
        return externalBtBlinkTransport;
    }

    public final Boolean getExternalBtZbtTransport() {
        return externalBtZbtTransport;
    }

    public final Boolean getExternalBtZjSocketTransport() {
        return externalBtZjSocketTransport;
    }

    public final Integer getFiveGhzChannel() {
        return fiveGhzChannel;
    }

    public final Boolean getFloatingButtonConnectionStatusMode() {
        return floatingButtonConnectionStatusMode;
    }

    public final Integer getFloatingButtonDisconnectedOpacityPercent() {
        return floatingButtonDisconnectedOpacityPercent;
    }

    public final Integer getFloatingButtonOpacityPercent() {
        return floatingButtonOpacityPercent;
    }

    public final Integer getFloatingButtonSizeDp() {
        return floatingButtonSizeDp;
    }

    /**
     * Returns what loadFrom read from the raw key with default 0, or whatever the setter last
     * stored. No clamping to a percent range happens here.
     */
    public final Integer getFloatingButtonXPercent() {
        return floatingButtonXPercent;
    }

    public final Integer getFloatingButtonYPercent() {
        return floatingButtonYPercent;
    }

    public final Boolean getForceSoftware() {
        return forceSoftware;
    }

    public final Integer getFpsLimit() {
        return fpsLimit;
    }

    /**
     * Returns the held ScreenMode reference, which differsFrom compares by identity with the
     * accessor's result.
     */
    public final ScreenMode getFullscreenMode() {
        return fullscreenMode;
    }

    public final Boolean getGalCompatibilityMode() {
        return galCompatibilityMode;
    }

    public final Integer getGuidanceVolumeOffset() {
        return guidanceVolumeOffset;
    }

    public final Boolean getHeadunitServerAutoWifiScan() {
        return headunitServerAutoWifiScan;
    }

    public final ServerNetwork getHeadunitServerNetwork() {
        return headunitServerNetwork;
    }

    public final ConnectionStrategy getHelperConnectionStrategy() {
        return helperConnectionStrategy;
    }

    public final Boolean getHideBatteryLevel() {
        return hideBatteryLevel;
    }

    public final Boolean getHideClock() {
        return hideClock;
    }

    public final Boolean getHideExitButton() {
        return hideExitButton;
    }

    public final Boolean getHidePhoneSignal() {
        return hidePhoneSignal;
    }

    /**
     * Returns the value loaded from "hotspot-band", which is 0 when the key is absent, unless
     * setHotspotBand replaced it.
     */
    public final Integer getHotspotBand() {
        return hotspotBand;
    }

    public final String getHotspotInterface() {
        return hotspotInterface;
    }

    public final String getHotspotPassword() {
        return hotspotPassword;
    }

    public final String getHotspotSsid() {
        return hotspotSsid;
    }

    public final Boolean getHudMirroring() {
        return hudMirroring;
    }

    public final Integer getInsetBottom() {
        return insetBottom;
    }

    public final Integer getInsetLeft() {
        return insetLeft;
    }

    public final Integer getInsetRight() {
        return insetRight;
    }

    public final Integer getInsetTop() {
        return insetTop;
    }

    public final Boolean getKeepDummyVpnDuringSession() {
        return keepDummyVpnDuringSession;
    }

    public final Boolean getKillOnDisconnect() {
        return killOnDisconnect;
    }

    public final Boolean getListenForUsbDevices() {
        return listenForUsbDevices;
    }

    public final Boolean getLockedGestures() {
        return lockedGestures;
    }

    public final MediaKeyRouting getMediaKeyRouting() {
        return mediaKeyRouting;
    }

    public final Integer getMediaVolumeOffset() {
        return mediaVolumeOffset;
    }

    public final Integer getMicInputSource() {
        return micInputSource;
    }

    public final Boolean getNarrowBandProfileCap() {
        return narrowBandProfileCap;
    }

    public final Boolean getNativeAaEnableBluetooth() {
        return nativeAaEnableBluetooth;
    }

    public final Boolean getNativeAaIgnoreExternalBt() {
        return nativeAaIgnoreExternalBt;
    }

    public final ConnectionType3 getNativeApTransport() {
        return nativeApTransport;
    }

    public final DriverSelectionMode getNativeDriverSelectionMode() {
        return nativeDriverSelectionMode;
    }

    public final Integer getNativeDriverSelectionTimeout() {
        return nativeDriverSelectionTimeout;
    }

    public final Boolean getNativeOnlyListedPhones() {
        return nativeOnlyListedPhones;
    }

    /**
     * Returns the stored List reference itself. Changes a caller makes to it are seen by this copy
     * and by differsFrom.
     */
    public final List<String> getNativePhonesList() {
        return nativePhonesList;
    }

    /**
     * Returns the stored Set reference itself, so it shares state with whoever holds the same Set.
     */
    public final Set<String> getNavigationUpdateSharePackages() {
        return navigationUpdateSharePackages;
    }

    public final Boolean getNightOverlayWhileLocked() {
        return nightOverlayWhileLocked;
    }

    public final Integer getPixelAspectRatioE4() {
        return pixelAspectRatioE4;
    }

    public final ConnectionMode getPlaybackFocusMode() {
        return playbackFocusMode;
    }

    public final Boolean getRaiseProjectionDuringCall() {
        return raiseProjectionDuringCall;
    }

    public final Integer getRelockIdleSeconds() {
        return relockIdleSeconds;
    }

    /**
     * Null until loaded. An unboxing caller would throw on null, and differsFrom treats null as
     * changed.
     */
    public final Integer getResolution() {
        return resolution;
    }

    public final DisplayType getScreenOrientation() {
        return screenOrientation;
    }

    public final Boolean getShowNavigationNotifications() {
        return showNavigationNotifications;
    }

    public final Boolean getShowOverLockScreen() {
        return showOverLockScreen;
    }

    public final Boolean getShowToastMessages() {
        return showToastMessages;
    }

    public final VideoDecoder getSoftwareVideoDecoder() {
        return softwareVideoDecoder;
    }

    public final QualityLevel getSpeedVolumeMode() {
        return speedVolumeMode;
    }

    public final Boolean getStaticAudioFocus() {
        return staticAudioFocus;
    }

    public final String getStaticBSSID() {
        return staticBSSID;
    }

    public final String getStaticP2pBSSID() {
        return staticP2pBSSID;
    }

    public final Integer getStationStandDownMode() {
        return stationStandDownMode;
    }

    public final Boolean getSyncMediaSessionAaMetadata() {
        return syncMediaSessionAaMetadata;
    }

    public final Integer getSystemVolumeOffset() {
        return systemVolumeOffset;
    }

    public final Boolean getUsbWirelessDongle() {
        return usbWirelessDongle;
    }

    public final Boolean getUseAAudioOutput() {
        return useAAudioOutput;
    }

    public final Boolean getUseAacAudio() {
        return useAacAudio;
    }

    public final Boolean getUseGps() {
        return useGps;
    }

    public final Boolean getUseLibusb() {
        return useLibusb;
    }

    public final Boolean getUseSystemHotspot() {
        return useSystemHotspot;
    }

    public final String getVideoCodec() {
        return videoCodec;
    }

    public final ScaleMode getVideoFitMode() {
        return videoFitMode;
    }

    public final RendererType getViewMode() {
        return viewMode;
    }

    public final Boolean getVolumeKeysToPhone() {
        return volumeKeysToPhone;
    }

    public final Boolean getWaitForWifi() {
        return waitForWifi;
    }

    /**
     * Holds 10 after loadFrom when the key is absent. It is null only before loadFrom or after
     * setWaitForWifiTimeout(null).
     */
    public final Integer getWaitForWifiTimeout() {
        return waitForWifiTimeout;
    }

    public final ConnectionMode2 getWifiConnectionMode() {
        return wifiConnectionMode;
    }

    public final Integer getWifiDirectBand() {
        return wifiDirectBand;
    }

    /**
     * Returns the held StoredP2pIdentity reference without copying it.
     */
    public final StoredP2pIdentity getWifiDirectGroupIdentity() {
        return wifiDirectGroupIdentity;
    }

    public final Boolean getWifiDirectIdentityUserSet() {
        return wifiDirectIdentityUserSet;
    }

    /**
     * Like the other Boolean getters, may return null before loadFrom, so callers that unbox it
     * must check first.
     */
    public final Boolean getWifiDirectStableIdentity() {
        return wifiDirectStableIdentity;
    }

    /**
     * Overwrites every field from appSettings, so any edits made through setters since the last
     * load are discarded. Most fields come from AppSettings accessors. The rest come from
     * KeyLogUtils.getBooleanPref or raw getInt calls with a key and a default, and each such key
     * and default is repeated in differsFrom. The field order here matches the order of checks in
     * differsFrom.
     */
    public final void loadFrom(AppSettings appSettings) {
        useGps = appSettings.r2();
        showNavigationNotifications = appSettings.W1();
        navigationUpdateSharePackages = appSettings.t1();
        // The default false here must equal the default passed to KeyLogUtils.prefEquals for the
        // same key in differsFrom. The same pairing holds for every getBooleanPref call below.
        syncMediaSessionAaMetadata = KeyLogUtils.getBooleanPref(appSettings, "sync-media-session-aa-metadata", false);
        autoResumePlaybackOnReconnect = KeyLogUtils.getBooleanPref(appSettings, "auto-resume-playback-on-reconnect", false);
        resolution = appSettings.R1();
        dpi = appSettings.V();
        pixelAspectRatioE4 = appSettings.H1();
        staticBSSID = appSettings.d2();
        staticP2pBSSID = appSettings.e2();
        fullscreenMode = appSettings.s0();
        viewMode = appSettings.F2();
        forceSoftware = appSettings.q0();
        softwareVideoDecoder = appSettings.a2();
        videoCodec = appSettings.C2();
        galCompatibilityMode = appSettings.t0();
        fpsLimit = appSettings.r0();
        bluetoothAddress = appSettings.I();
        // Stores what equalsNullSafe returns for the normalized "bt-announce" value and "skip".
        // When the key is absent, readBluetoothAnnounce supplies null as the first argument.
        bluetoothAnnounceSkip = java.util.Objects.equals(readBluetoothAnnounce(appSettings), "skip");
        enableAudioSink = appSettings.X();
        staticAudioFocus = appSettings.c2();
        playbackFocusMode = appSettings.I1();
        useAacAudio = appSettings.o2();
        useAAudioOutput = appSettings.n2();
        attachHwDspEqualizer = appSettings.l();
        micInputSource = appSettings.g1();
        enableRotary = appSettings.a0();
        mediaKeyRouting = appSettings.e1();
        volumeKeysToPhone = appSettings.G2();
        speedVolumeMode = appSettings.b2();
        audioLatencyMultiplier = appSettings.m();
        audioMatchingMode = appSettings.n();
        useLibusb = appSettings.u2();
        listenForUsbDevices = appSettings.V0();
        // One of two boolean keys here that default to true, along with "show-toast-messages".
        // differsFrom passes true for both as well, so an absent key loads and compares as true.
        autoRequestUsbPermission = KeyLogUtils.getBooleanPref(appSettings, "auto-request-usb-permission", true);
        usbWirelessDongle = KeyLogUtils.getBooleanPref(appSettings, "usb-wireless-dongle", false);
        audioQueueCapacity = appSettings.o();
        // Default true, matching the default that differsFrom passes for this key.
        showToastMessages = KeyLogUtils.getBooleanPref(appSettings, "show-toast-messages", true);
        screenOrientation = appSettings.T1();
        appLanguage = appSettings.f();
        autoRestartWifi = KeyLogUtils.getBooleanPref(appSettings, "auto-restart-wifi-p2p-stuck", false);
        narrowBandProfileCap = appSettings.k1();
        debugVideoLowLatency = appSettings.S();
        allowExternalConfiguration = appSettings.d();
        keepDummyVpnDuringSession = KeyLogUtils.getBooleanPref(appSettings, "keep-dummy-vpn-during-session", false);
        carPlayBoxEnabled = appSettings.L();
        carPlayNativeEnabled = appSettings.M();
        wifiConnectionMode = appSettings.H2();
        helperConnectionStrategy = appSettings.B0();
        autoEnableHotspot = appSettings.s();
        useSystemHotspot = appSettings.v2();
        headunitServerNetwork = appSettings.A0();
        headunitServerAutoWifiScan = KeyLogUtils.getBooleanPref(appSettings, "headunit-server-auto-wifi-scan", false);
        waitForWifi = KeyLogUtils.getBooleanPref(appSettings, "wait-for-wifi-before-wifi-direct", false);
        // Read straight from the SharedPreferences handle instead of through an accessor, so an
        // absent key yields 10.
        waitForWifiTimeout = appSettings.J1().getInt("wait-for-wifi-timeout", 10);
        bluetoothManagerServiceName = appSettings.J();
        nativeAaIgnoreExternalBt = appSettings.m1();
        nativeAaEnableBluetooth = appSettings.l1();
        externalBtZbtTransport = appSettings.e0();
        externalBtBlinkTransport = appSettings.d0();
        externalBtZjSocketTransport = appSettings.f0();
        nativeApTransport = appSettings.n1();
        nativeDriverSelectionMode = appSettings.o1();
        nativeDriverSelectionTimeout = appSettings.p1();
        nativePhonesList = appSettings.r1();
        nativeOnlyListedPhones = appSettings.q1();
        wifiDirectBand = appSettings.L2();
        wifiDirectStableIdentity = appSettings.P2();
        wifiDirectGroupIdentity = appSettings.M2();
        wifiDirectIdentityUserSet = KeyLogUtils.getBooleanPref(appSettings, "wifi-direct-identity-user-set", false);
        stationStandDownMode = appSettings.f2();
        // An absent "hotspot-band" key yields 0, the same default differsFrom uses.
        hotspotBand = appSettings.J1().getInt("hotspot-band", 0);
        fiveGhzChannel = appSettings.j0();
        hotspotSsid = appSettings.L0();
        hotspotPassword = appSettings.K0();
        hotspotInterface = appSettings.J0();
        enableCarLauncher = appSettings.Y();
        enableFloatingButton = appSettings.Z();
        floatingButtonConnectionStatusMode = KeyLogUtils.getBooleanPref(appSettings, "floating-button-connection-status-mode", false);
        floatingButtonDisconnectedOpacityPercent = appSettings.m0();
        floatingButtonSizeDp = appSettings.o0();
        floatingButtonOpacityPercent = appSettings.n0();
        // Only the X position is read by raw key, while Y on the next line uses an accessor. Any
        // change to this key or default must also be made in differsFrom.
        floatingButtonXPercent = appSettings.J1().getInt("floating-button-x-percent", 0);
        floatingButtonYPercent = appSettings.p0();
        aaExitAction = appSettings.N1();
        exitStopsEverything = appSettings.b0();
        videoFitMode = appSettings.D2();
        hudMirroring = appSettings.M0();
        killOnDisconnect = appSettings.O1();
        autoKillOemApps = appSettings.t();
        raiseProjectionDuringCall = appSettings.M1();
        showOverLockScreen = appSettings.X1();
        nightOverlayWhileLocked = appSettings.C1();
        lockedGestures = KeyLogUtils.getBooleanPref(appSettings, "locked-gestures", false);
        relockIdleSeconds = appSettings.P1();
        insetLeft = appSettings.O0();
        insetTop = appSettings.Q0();
        insetRight = appSettings.P0();
        insetBottom = appSettings.N0();
        mediaVolumeOffset = appSettings.f1();
        guidanceVolumeOffset = appSettings.x0();
        systemVolumeOffset = appSettings.h2();
        hideBatteryLevel = KeyLogUtils.getBooleanPref(appSettings, "hide-battery-level", false);
        hidePhoneSignal = KeyLogUtils.getBooleanPref(appSettings, "hide-phone-signal", false);
        hideClock = KeyLogUtils.getBooleanPref(appSettings, "hide-clock", false);
        // Last field loaded. differsFrom ends with the same key, so the two lists can be compared
        // end to end.
        hideExitButton = KeyLogUtils.getBooleanPref(appSettings, "hide-exit-button", false);
    }

    /**
     * Writes back only carPlayNativeEnabled, and only when the field is set and differs from what
     * appSettings.M() returns. Every other field is never saved by this class. Example: if M()
     * returns true and the held value is false, false is written under "carplay-native-enabled".
     * If both are true, nothing is written.
     */
    public final void saveCarPlayNativeTo(AppSettings appSettings) {
        Boolean savedEnabled = carPlayNativeEnabled;
        // A null field means the value was never loaded or was cleared, so nothing is written.
        if (savedEnabled == null) return;
        // When the values match, the write is skipped and the stored preference is left untouched.
        if (savedEnabled != appSettings.M()) {
            KeyLogUtils.putBooleanPref(appSettings, "carplay-native-enabled", savedEnabled);
        }
    }

    /**
     * Each setter stores exactly what it is given, with no range or null check. The change stays
     * in this copy, since this class writes back only carPlayNativeEnabled, but differsFrom will
     * report it.
     */
    public final void setAaExitAction(AaExitAction aaExitAction) {
        this.aaExitAction = aaExitAction;
    }

    public final void setAllowExternalConfiguration(Boolean allowExternalConfiguration) {
        this.allowExternalConfiguration = allowExternalConfiguration;
    }

    public final void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public final void setAttachHwDspEqualizer(Boolean attachHwDspEqualizer) {
        this.attachHwDspEqualizer = attachHwDspEqualizer;
    }

    public final void setAudioLatencyMultiplier(Integer audioLatencyMultiplier) {
        this.audioLatencyMultiplier = audioLatencyMultiplier;
    }

    public final void setAudioMatchingMode(CachePolicy audioMatchingMode) {
        this.audioMatchingMode = audioMatchingMode;
    }

    public final void setAudioQueueCapacity(Integer audioQueueCapacity) {
        this.audioQueueCapacity = audioQueueCapacity;
    }

    public final void setAutoEnableHotspot(Boolean autoEnableHotspot) {
        this.autoEnableHotspot = autoEnableHotspot;
    }

    public final void setAutoKillOemApps(Boolean autoKillOemApps) {
        this.autoKillOemApps = autoKillOemApps;
    }

    public final void setAutoRequestUsbPermission(Boolean autoRequestUsbPermission) {
        this.autoRequestUsbPermission = autoRequestUsbPermission;
    }

    public final void setAutoRestartWifi(Boolean autoRestartWifi) {
        this.autoRestartWifi = autoRestartWifi;
    }

    public final void setAutoResumePlaybackOnReconnect(Boolean autoResumePlaybackOnReconnect) {
        this.autoResumePlaybackOnReconnect = autoResumePlaybackOnReconnect;
    }

    /**
     * Any string is accepted, including null. No format check on the address happens here.
     */
    public final void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    /**
     * Changes only the held flag. Nothing here rewrites "bt-announce", and differsFrom still
     * builds its side of the comparison from that key.
     */
    public final void setBluetoothAnnounceSkip(Boolean bluetoothAnnounceSkip) {
        this.bluetoothAnnounceSkip = bluetoothAnnounceSkip;
    }

    public final void setBluetoothManagerServiceName(String bluetoothManagerServiceName) {
        this.bluetoothManagerServiceName = bluetoothManagerServiceName;
    }

    public final void setCarPlayBoxEnabled(Boolean carPlayBoxEnabled) {
        this.carPlayBoxEnabled = carPlayBoxEnabled;
    }

    /**
     * This is the value saveCarPlayNativeTo may write back. Passing null makes that method write
     * nothing.
     */
    public final void setCarPlayNativeEnabled(Boolean carPlayNativeEnabled) {
        this.carPlayNativeEnabled = carPlayNativeEnabled;
    }

    public final void setDebugVideoLowLatency(Boolean debugVideoLowLatency) {
        this.debugVideoLowLatency = debugVideoLowLatency;
    }

    /**
     * Passing null makes the dpi check in differsFrom report a change.
     */
    public final void setDpi(Integer dpi) {
        this.dpi = dpi;
    }

    public final void setEnableAudioSink(Boolean enableAudioSink) {
        this.enableAudioSink = enableAudioSink;
    }

    public final void setEnableCarLauncher(Boolean enableCarLauncher) {
        this.enableCarLauncher = enableCarLauncher;
    }

    public final void setEnableFloatingButton(Boolean enableFloatingButton) {
        this.enableFloatingButton = enableFloatingButton;
    }

    public final void setEnableRotary(Boolean enableRotary) {
        this.enableRotary = enableRotary;
    }

    public final void setExitStopsEverything(Boolean exitStopsEverything) {
        this.exitStopsEverything = exitStopsEverything;
    }

    public final void setExternalBtBlinkTransport(Boolean externalBtBlinkTransport) {
        this.externalBtBlinkTransport = externalBtBlinkTransport;
    }

    public final void setExternalBtZbtTransport(Boolean externalBtZbtTransport) {
        this.externalBtZbtTransport = externalBtZbtTransport;
    }

    public final void setExternalBtZjSocketTransport(Boolean externalBtZjSocketTransport) {
        this.externalBtZjSocketTransport = externalBtZjSocketTransport;
    }

    public final void setFiveGhzChannel(Integer fiveGhzChannel) {
        this.fiveGhzChannel = fiveGhzChannel;
    }

    public final void setFloatingButtonConnectionStatusMode(Boolean floatingButtonConnectionStatusMode) {
        this.floatingButtonConnectionStatusMode = floatingButtonConnectionStatusMode;
    }

    public final void setFloatingButtonDisconnectedOpacityPercent(Integer floatingButtonDisconnectedOpacityPercent) {
        this.floatingButtonDisconnectedOpacityPercent = floatingButtonDisconnectedOpacityPercent;
    }

    public final void setFloatingButtonOpacityPercent(Integer floatingButtonOpacityPercent) {
        this.floatingButtonOpacityPercent = floatingButtonOpacityPercent;
    }

    public final void setFloatingButtonSizeDp(Integer floatingButtonSizeDp) {
        this.floatingButtonSizeDp = floatingButtonSizeDp;
    }

    public final void setFloatingButtonXPercent(Integer floatingButtonXPercent) {
        this.floatingButtonXPercent = floatingButtonXPercent;
    }

    public final void setFloatingButtonYPercent(Integer floatingButtonYPercent) {
        this.floatingButtonYPercent = floatingButtonYPercent;
    }

    public final void setForceSoftware(Boolean forceSoftware) {
        this.forceSoftware = forceSoftware;
    }

    /**
     * No bound on the value is enforced here. A null makes the fpsLimit check in differsFrom
     * report a change.
     */
    public final void setFpsLimit(Integer fpsLimit) {
        this.fpsLimit = fpsLimit;
    }

    /**
     * The given reference is compared by identity in differsFrom, so only the very object the
     * accessor returns counts as unchanged.
     */
    public final void setFullscreenMode(ScreenMode fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    public final void setGalCompatibilityMode(Boolean galCompatibilityMode) {
        this.galCompatibilityMode = galCompatibilityMode;
    }

    public final void setGuidanceVolumeOffset(Integer guidanceVolumeOffset) {
        this.guidanceVolumeOffset = guidanceVolumeOffset;
    }

    public final void setHeadunitServerAutoWifiScan(Boolean headunitServerAutoWifiScan) {
        this.headunitServerAutoWifiScan = headunitServerAutoWifiScan;
    }

    public final void setHeadunitServerNetwork(ServerNetwork headunitServerNetwork) {
        this.headunitServerNetwork = headunitServerNetwork;
    }

    public final void setHelperConnectionStrategy(ConnectionStrategy helperConnectionStrategy) {
        this.helperConnectionStrategy = helperConnectionStrategy;
    }

    public final void setHideBatteryLevel(Boolean hideBatteryLevel) {
        this.hideBatteryLevel = hideBatteryLevel;
    }

    public final void setHideClock(Boolean hideClock) {
        this.hideClock = hideClock;
    }

    public final void setHideExitButton(Boolean hideExitButton) {
        this.hideExitButton = hideExitButton;
    }

    public final void setHidePhoneSignal(Boolean hidePhoneSignal) {
        this.hidePhoneSignal = hidePhoneSignal;
    }

    /**
     * Any int is stored. differsFrom compares it with the raw "hotspot-band" value, which defaults
     * to 0.
     */
    public final void setHotspotBand(Integer hotspotBand) {
        this.hotspotBand = hotspotBand;
    }

    public final void setHotspotInterface(String hotspotInterface) {
        this.hotspotInterface = hotspotInterface;
    }

    public final void setHotspotPassword(String hotspotPassword) {
        this.hotspotPassword = hotspotPassword;
    }

    public final void setHotspotSsid(String hotspotSsid) {
        this.hotspotSsid = hotspotSsid;
    }

    public final void setHudMirroring(Boolean hudMirroring) {
        this.hudMirroring = hudMirroring;
    }

    public final void setInsetBottom(Integer insetBottom) {
        this.insetBottom = insetBottom;
    }

    public final void setInsetLeft(Integer insetLeft) {
        this.insetLeft = insetLeft;
    }

    public final void setInsetRight(Integer insetRight) {
        this.insetRight = insetRight;
    }

    public final void setInsetTop(Integer insetTop) {
        this.insetTop = insetTop;
    }

    public final void setKeepDummyVpnDuringSession(Boolean keepDummyVpnDuringSession) {
        this.keepDummyVpnDuringSession = keepDummyVpnDuringSession;
    }

    public final void setKillOnDisconnect(Boolean killOnDisconnect) {
        this.killOnDisconnect = killOnDisconnect;
    }

    public final void setListenForUsbDevices(Boolean listenForUsbDevices) {
        this.listenForUsbDevices = listenForUsbDevices;
    }

    public final void setLockedGestures(Boolean lockedGestures) {
        this.lockedGestures = lockedGestures;
    }

    public final void setMediaKeyRouting(MediaKeyRouting mediaKeyRouting) {
        this.mediaKeyRouting = mediaKeyRouting;
    }

    public final void setMediaVolumeOffset(Integer mediaVolumeOffset) {
        this.mediaVolumeOffset = mediaVolumeOffset;
    }

    public final void setMicInputSource(Integer micInputSource) {
        this.micInputSource = micInputSource;
    }

    public final void setNarrowBandProfileCap(Boolean narrowBandProfileCap) {
        this.narrowBandProfileCap = narrowBandProfileCap;
    }

    public final void setNativeAaEnableBluetooth(Boolean nativeAaEnableBluetooth) {
        this.nativeAaEnableBluetooth = nativeAaEnableBluetooth;
    }

    public final void setNativeAaIgnoreExternalBt(Boolean nativeAaIgnoreExternalBt) {
        this.nativeAaIgnoreExternalBt = nativeAaIgnoreExternalBt;
    }

    /**
     * Stored as given, and compared by reference with != in differsFrom.
     */
    public final void setNativeApTransport(ConnectionType3 nativeApTransport) {
        this.nativeApTransport = nativeApTransport;
    }

    public final void setNativeDriverSelectionMode(DriverSelectionMode nativeDriverSelectionMode) {
        this.nativeDriverSelectionMode = nativeDriverSelectionMode;
    }

    public final void setNativeDriverSelectionTimeout(Integer nativeDriverSelectionTimeout) {
        this.nativeDriverSelectionTimeout = nativeDriverSelectionTimeout;
    }

    public final void setNativeOnlyListedPhones(Boolean nativeOnlyListedPhones) {
        this.nativeOnlyListedPhones = nativeOnlyListedPhones;
    }

    /**
     * Stores the caller's list reference, so later edits to that list also change this copy.
     */
    public final void setNativePhonesList(List<String> nativePhonesList) {
        this.nativePhonesList = nativePhonesList;
    }

    /**
     * Stores the caller's Set reference without copying, so the caller and this copy share one
     * Set.
     */
    public final void setNavigationUpdateSharePackages(Set<String> navigationUpdateSharePackages) {
        this.navigationUpdateSharePackages = navigationUpdateSharePackages;
    }

    public final void setNightOverlayWhileLocked(Boolean nightOverlayWhileLocked) {
        this.nightOverlayWhileLocked = nightOverlayWhileLocked;
    }

    public final void setPixelAspectRatioE4(Integer pixelAspectRatioE4) {
        this.pixelAspectRatioE4 = pixelAspectRatioE4;
    }

    public final void setPlaybackFocusMode(ConnectionMode playbackFocusMode) {
        this.playbackFocusMode = playbackFocusMode;
    }

    public final void setRaiseProjectionDuringCall(Boolean raiseProjectionDuringCall) {
        this.raiseProjectionDuringCall = raiseProjectionDuringCall;
    }

    public final void setRelockIdleSeconds(Integer relockIdleSeconds) {
        this.relockIdleSeconds = relockIdleSeconds;
    }

    /**
     * Passing null makes differsFrom return true at the resolution check, whatever the stored
     * setting is.
     */
    public final void setResolution(Integer resolution) {
        this.resolution = resolution;
    }

    public final void setScreenOrientation(DisplayType screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public final void setShowNavigationNotifications(Boolean showNavigationNotifications) {
        this.showNavigationNotifications = showNavigationNotifications;
    }

    public final void setShowOverLockScreen(Boolean showOverLockScreen) {
        this.showOverLockScreen = showOverLockScreen;
    }

    public final void setShowToastMessages(Boolean showToastMessages) {
        this.showToastMessages = showToastMessages;
    }

    /**
     * Stored as given, and compared by reference with != in differsFrom.
     */
    public final void setSoftwareVideoDecoder(VideoDecoder softwareVideoDecoder) {
        this.softwareVideoDecoder = softwareVideoDecoder;
    }

    public final void setSpeedVolumeMode(QualityLevel speedVolumeMode) {
        this.speedVolumeMode = speedVolumeMode;
    }

    public final void setStaticAudioFocus(Boolean staticAudioFocus) {
        this.staticAudioFocus = staticAudioFocus;
    }

    public final void setStaticBSSID(String staticBSSID) {
        this.staticBSSID = staticBSSID;
    }

    public final void setStaticP2pBSSID(String staticP2pBSSID) {
        this.staticP2pBSSID = staticP2pBSSID;
    }

    /**
     * No range check. A null makes the stationStandDownMode check in differsFrom report a change.
     */
    public final void setStationStandDownMode(Integer stationStandDownMode) {
        this.stationStandDownMode = stationStandDownMode;
    }

    public final void setSyncMediaSessionAaMetadata(Boolean syncMediaSessionAaMetadata) {
        this.syncMediaSessionAaMetadata = syncMediaSessionAaMetadata;
    }

    /**
     * Any int is accepted, with no sign or range check here.
     */
    public final void setSystemVolumeOffset(Integer systemVolumeOffset) {
        this.systemVolumeOffset = systemVolumeOffset;
    }

    public final void setUsbWirelessDongle(Boolean usbWirelessDongle) {
        this.usbWirelessDongle = usbWirelessDongle;
    }

    public final void setUseAAudioOutput(Boolean useAAudioOutput) {
        this.useAAudioOutput = useAAudioOutput;
    }

    public final void setUseAacAudio(Boolean useAacAudio) {
        this.useAacAudio = useAacAudio;
    }

    public final void setUseGps(Boolean useGps) {
        this.useGps = useGps;
    }

    public final void setUseLibusb(Boolean useLibusb) {
        this.useLibusb = useLibusb;
    }

    public final void setUseSystemHotspot(Boolean useSystemHotspot) {
        this.useSystemHotspot = useSystemHotspot;
    }

    public final void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public final void setVideoFitMode(ScaleMode videoFitMode) {
        this.videoFitMode = videoFitMode;
    }

    public final void setViewMode(RendererType viewMode) {
        this.viewMode = viewMode;
    }

    public final void setVolumeKeysToPhone(Boolean volumeKeysToPhone) {
        this.volumeKeysToPhone = volumeKeysToPhone;
    }

    public final void setWaitForWifi(Boolean waitForWifi) {
        this.waitForWifi = waitForWifi;
    }

    /**
     * Compared with the raw "wait-for-wifi-timeout" value. Setting 10 while the key is absent
     * therefore compares as unchanged.
     */
    public final void setWaitForWifiTimeout(Integer waitForWifiTimeout) {
        this.waitForWifiTimeout = waitForWifiTimeout;
    }

    public final void setWifiConnectionMode(ConnectionMode2 wifiConnectionMode) {
        this.wifiConnectionMode = wifiConnectionMode;
    }

    public final void setWifiDirectBand(Integer wifiDirectBand) {
        this.wifiDirectBand = wifiDirectBand;
    }

    /**
     * Stores the identity reference without copying. differsFrom compares it through
     * equalsNullSafe.
     */
    public final void setWifiDirectGroupIdentity(StoredP2pIdentity wifiDirectGroupIdentity) {
        this.wifiDirectGroupIdentity = wifiDirectGroupIdentity;
    }

    /**
     * differsFrom checks this through KeyLogUtils.prefEquals on "wifi-direct-identity-user-set"
     * with default false, not through an accessor.
     */
    public final void setWifiDirectIdentityUserSet(Boolean wifiDirectIdentityUserSet) {
        this.wifiDirectIdentityUserSet = wifiDirectIdentityUserSet;
    }

    /**
     * Last setter. Like the rest, it only replaces the held value and triggers no save.
     */
    public final void setWifiDirectStableIdentity(Boolean wifiDirectStableIdentity) {
        this.wifiDirectStableIdentity = wifiDirectStableIdentity;
    }
}
