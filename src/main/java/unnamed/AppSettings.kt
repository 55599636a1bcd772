/*
 * The app's settings store over the "settings" SharedPreferences file. Each accessor reads one key
 * with its default, so an absent key reads as the default and a removed key (reset) falls back to
 * it. Screens write single keys through the preferences and then call notifyChanged, which bumps
 * a version key so every SharedPreferences listener (such as ScreenConfigSync's) sees a change.
 * preferences, getPrefs, prefs, sharedPreferences and preferences() are one handle under the names
 * that the callers use.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import com.evtavan.openheadunit.main.HomePrimaryPolicy

class AppSettings(context: Context) {

    val preferences: SharedPreferences =
        (context.applicationContext ?: context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    val prefs: SharedPreferences
        get() = preferences

    fun preferences(): SharedPreferences = preferences

    fun prefs(): SharedPreferences = preferences

    fun sharedPreferences(): SharedPreferences = preferences

    /** Bumps the settings version, so listeners on the preferences file are told of the change. */
    fun notifyChanged() {
        preferences.edit().putLong(KEY_VERSION, preferences.getLong(KEY_VERSION, 0L) + 1).apply()
    }

    /** The user's car-key map (Settings > Key mapping): key code to the action that replaces the key. */
    fun getKeyMappings(): Map<Int, GestureAction> = decodeKeyMappings(preferences.getString(KEY_MAPPINGS_PREF, null))

    /** How many times the app has started, counted by App.onCreate. */
    fun getStartCount(): Int = preferences.getInt(KEY_START_COUNT, 0)

    // Home screen and start-up.
    /** The transports offered on home, stored comma separated ("usb,wifi,self"); all by default. */
    fun getConnectionModes(): List<HomePrimaryPolicy.Connection> =
        (preferences.getString("connection-modes", null) ?: "usb,wifi,self").split(',')
            .mapNotNull { name -> HomePrimaryPolicy.Connection.entries.firstOrNull { it.name.equals(name.trim(), true) } }

    /** The wireless connection mode, stored by name ("wifi-connection-mode"); AUTO by default. */
    val connectionMode: ConnectionMode2
        get() = preferences.getString("wifi-connection-mode", null)
            ?.let { name -> ConnectionMode2.entries.firstOrNull { it.name == name } } ?: ConnectionMode2.AUTO

    /** How the phone and the unit meet over Wi-Fi, stored by name; COMMON_WIFI by default. */
    fun getStrategy(): ConnectionStrategy =
        preferences.getString("helper-connection-strategy", null)
            ?.let { name -> ConnectionStrategy.entries.firstOrNull { it.name == name } } ?: ConnectionStrategy.COMMON_WIFI

    /** The transport of the last session: "usb", "wifi", "nearby" or "" before any. */
    fun getConnectionType(): String = preferences.getString("connection-type", "") ?: ""

    fun isAndroidAutoEnabled(): Boolean = preferences.getBoolean("android-auto-enabled", true)

    /** Whether conflicting OEM projection apps are turned off when the app starts (CoroutineTask stage 6). */
    fun isAutoKillOemAppsEnabled(): Boolean = preferences.getBoolean("auto-kill-oem-apps", false)
    /** Whether a USB attempt of the given mode may run: USB attempts run while Android Auto is on. */
    fun isEnabled(mode: Any?): Boolean = isAndroidAutoEnabled()

    /** The orientation the projection screens ask for, stored by name ("screen-orientation"); AUTO by default. */
    fun getDisplayType(): DisplayType =
        preferences.getString("screen-orientation", null)
            ?.let { name -> DisplayType.entries.firstOrNull { it.name == name } } ?: DisplayType.AUTO

    /** The same "screen-orientation" setting in the layout code's terms; AUTO by default. */
    fun getOrientationSetting(): OrientationSetting =
        preferences.getString("screen-orientation", null)
            ?.let { name -> OrientationSetting.entries.firstOrNull { it.name == name } } ?: OrientationSetting.AUTO

    /** Whether dialogs are flipped for a head-up display that shows the screen mirrored ("hudMirroring"). */
    fun isMirrored(): Boolean = preferences.getBoolean("hudMirroring", false)

    fun isSingleUsbAutoConnectEnabled(): Boolean = preferences.getBoolean("single-usb-auto-connect", false)

    fun isLastSessionAutoConnectEnabled(): Boolean = preferences.getBoolean("auto-connect-last-session", false)

    fun isAutoConnectEnabled(): Boolean =
        isSingleUsbAutoConnectEnabled() || isLastSessionAutoConnectEnabled() ||
            preferences.getBoolean("auto-start-self-mode", false)

    /** The auto-connect steps in the order they are tried, stored comma separated. */
    fun autoConnectOrder(): List<String> =
        (preferences.getString("auto-connect-order", null) ?: DEFAULT_AUTO_CONNECT_ORDER)
            .split(',').map { it.trim() }.filter { it.isNotEmpty() }

    fun isFloatingButtonEnabled(): Boolean = preferences.getBoolean("enable-floating-button", false)

    /** Base URL of the release API that the update check asks (runs and tests point it at this machine). */
    fun getUpdateServerUrl(): String = preferences.getString("update-server-url", "https://api.github.com") ?: "https://api.github.com"

    /** On Ola units, the dash's volume steps go to the phone as volume keys. */
    fun getAutoOlaVolume(): Boolean = preferences.getBoolean("auto-ola-volume", true)

    /** What the log capture asks logcat for: the chosen log level (log-level, a LogLevel ordinal). */
    fun logCaptureOptions(): LogExportRequest =
        LogExportRequest.forLevel(LogLevel.values().getOrElse(preferences.getInt("log-level", 0)) { LogLevel.INFO })

    /** Whether GPS fixes are sent to the phone. */
    fun isLocationSharingEnabled(): Boolean = preferences.getBoolean("location-sharing-enabled", true)

    /** The apps that get their own copy of each navigation update (Settings > Maps). */
    fun getNavigationUpdateSharePackages(): Set<String> = preferences.getStringSet(KEY_NAVIGATION_SHARE_PACKAGES, null) ?: emptySet()

    /** Whether the phone's next maneuver is also posted as a notification ("show-navigation-notifications"). */
    fun navigationNotificationsEnabled(): Boolean = preferences.getBoolean("show-navigation-notifications", true)

    /** The last saved fix (last-loc-latitude/-longitude, stored as raw double bits); 0, 0 before any. */
    fun getLastLocation(): android.location.Location = android.location.Location("saved").apply {
        latitude = java.lang.Double.longBitsToDouble(preferences.getLong("last-loc-latitude", 0L))
        longitude = java.lang.Double.longBitsToDouble(preferences.getLong("last-loc-longitude", 0L))
    }

    /** "Allow external configuration": automation intents may change settings and logging. */
    fun isExternalConfigAllowed(): Boolean = preferences.getBoolean("allow-external-configuration", false)

    // Screen and projection.
    fun getInsetLeft(): Int = preferences.getInt("inset-left", 0)

    fun getInsetTop(): Int = preferences.getInt("inset-top", 0)

    fun getInsetRight(): Int = preferences.getInt("inset-right", 0)

    fun getInsetBottom(): Int = preferences.getInt("inset-bottom", 0)

    fun getDpi(): Int = preferences.getInt("dpi", 0)

    fun getResolutionId(): Int = preferences.getInt("resolution", 0)

    /** The frame rate the projection asks the phone for ("fps-limit"); 30 by default. */
    fun getFpsLimit(): Int = preferences.getInt("fps-limit", 30)

    /** The car is right-hand drive ("right-hand-drive", off by default), so the phone lays out its screen for that side. */
    fun isRightHandDrive(): Boolean = preferences.getBoolean("right-hand-drive", false)

    /** The theme chosen in settings ("app-theme", an AppTheme name); SYSTEM by default. */
    fun getAppTheme(): AppTheme =
        preferences.getString("app-theme", null)?.let { name -> AppTheme.entries.firstOrNull { it.name == name } } ?: AppTheme.SYSTEM

    fun getVideoCodec(): String = preferences.getString("video-codec", "h264") ?: "h264"

    /** The codec's name as the media handler compares it ("H.264" or "H.265"). */
    fun getVideoCodecName(): String = if (getVideoCodec() == "h265") "H.265" else "H.264"

    /** Settings > Video decoder: the device's MediaCodec or the bundled FFmpeg decoder. */
    fun getDecoderSource(): DecoderSource = DecoderSource.fromKey(preferences.getString("decoder-source", null))

    fun isFfmpegEnabled(): Boolean = preferences.getBoolean("ffmpeg-enabled", false)

    /** Whether the phone may open the car microphone (Settings > Microphone). */
    fun isMicrophoneEnabled(): Boolean = preferences.getBoolean("microphone-enabled", true)

    /** What Exit in Android Auto does (Settings > Android Auto exit action). */
    fun getExitTarget(): AaExitAction = AaExitAction.fromKey(preferences.getString("aaExitAction", null))

    fun getScalePercent(): Int = preferences.getInt("scale-percent", 100)

    // Second screen and aux display outputs: the second-screen names read what Settings > Displays stores.
    fun getSecondScreenDisplayId(): Int = getAuxDisplayId()

    fun getAuxDisplayId(): Int = preferences.getInt("aux-display-id", -1)

    fun getAuxNetworkPort(): Int = preferences.getInt("aux-network-port", 5290)

    fun getAuxRtpDestination(): String = preferences.getString("aux-rtp-destination", "") ?: ""

    fun getAuxRtpPort(): Int = preferences.getInt("aux-rtp-port", 5004)

    fun getAuxRtpRefreshSeconds(): Int = preferences.getInt("aux-rtp-refresh-seconds", 2)

    fun getServerPort(): Int = getAuxNetworkPort()

    fun getStreamHost(): String = getAuxRtpDestination()

    fun getStreamPort(): Int = getAuxRtpPort()

    fun getStreamIntervalSeconds(): Int = getAuxRtpRefreshSeconds()

    /** The second screen's output, stored by name under aux-output. */
    fun getVideoSourceType(): VideoSourceType =
        preferences.getString("aux-output", null)?.let { name -> VideoSourceType.entries.firstOrNull { it.name == name } } ?: VideoSourceType.ANDROID_DISPLAY

    fun getAuxDisplayRole(): AuxDisplayRole =
        preferences.getString("aux-display-role", null)?.let { name -> AuxDisplayRole.entries.firstOrNull { it.name == name } } ?: AuxDisplayRole.AUXILIARY

    fun getMs912xFormat(): Ms912xFormat =
        preferences.getString("ms912x-format", null)?.let { name -> Ms912xFormat.entries.firstOrNull { it.name == name } } ?: Ms912xFormat.RGB888

    /** The MS912x adapter's mode, stored by name under ms912x-mode. */
    fun getDisplayMode(): DisplayMode =
        preferences.getString("ms912x-mode", null)?.let { name -> DisplayMode.entries.firstOrNull { it.name == name } } ?: DisplayMode.MODE_1280x720

    /** The size a USB display reported when it was last probed; null before the first probe. */
    fun getUsbDisplaySize(): DisplayInfo2? {
        val width = preferences.getInt("usb-display-width", 0)
        val height = preferences.getInt("usb-display-height", 0)
        return if (width > 0 && height > 0) DisplayInfo2(width, height, preferences.getInt("usb-display-dpi", 160)) else null
    }

    fun getRemoteTarget(): String = preferences.getString("aux-remote-target", "") ?: ""

    // Audio: the per-stream volume offsets in percent, under the keys whose change runs
    // ServiceActionCoroutine action 9 (PreferenceChangeHandler).
    fun getChannel4GainPercent(): Int = preferences.getInt("navigation-volume-offset", 0)

    fun getChannel5GainPercent(): Int = preferences.getInt("assistant-volume-offset", 0)

    fun getChannel6GainPercent(): Int = preferences.getInt("media-volume-offset", 0)

    fun usesPhoneVolume(): Boolean = preferences.getBoolean("volume-keys-to-phone", false)

    /** Whether media, guidance and system sounds keep their own streams (else all use the media stream). */
    fun isSeparateAudioStreams(): Boolean = preferences.getBoolean("separate-audio-streams", false)

    fun getMediaAudioStream(): Int = preferences.getInt("media-audio-stream", AudioManager.STREAM_MUSIC)

    fun getGuidanceAudioStream(): Int = preferences.getInt("guidance-audio-stream", AudioManager.STREAM_MUSIC)

    fun getSystemAudioStream(): Int = preferences.getInt("system-audio-stream", AudioManager.STREAM_MUSIC)

    /** The stream that plays a phone audio channel (4 guidance, 5 system, else media): media's, unless kept separate. */
    fun audioStreamFor(channel: Int): Int = when {
        !isSeparateAudioStreams() -> getMediaAudioStream()
        channel == 4 -> getGuidanceAudioStream()
        channel == 5 -> getSystemAudioStream()
        else -> getMediaAudioStream()
    }

    fun isStaticAudioFocus(): Boolean = preferences.getBoolean("static-audio-focus", false)

    /** When the unit takes audio focus for playback, stored by value ("playback-focus-mode"); AUTO by default. */
    fun getPlaybackFocusMode(): ConnectionMode =
        ConnectionMode.byValue[preferences.getInt("playback-focus-mode", 0)] as ConnectionMode? ?: ConnectionMode.AUTO

    /** Settings > Audio: play through AAudio instead of AudioTrack ("use-aaudio-output"). */
    val aaudioEnabled: Boolean
        get() = preferences.getBoolean("use-aaudio-output", false)

    fun isAaudioEnabled(): Boolean = aaudioEnabled

    fun setAaudioEnabled(enabled: Boolean) {
        preferences.edit().putBoolean("use-aaudio-output", enabled).apply()
    }

    /** The speaker group the sinks play to; AAudio serves group 3 only. */
    val speakerGroup: Int
        get() = preferences.getInt("speaker-group", 3)

    /** Forces AudioTrack even where AAudio is enabled. */
    val forceAudioTrack: Boolean
        get() = preferences.getBoolean("force-audio-track", false)

    // Wireless.
    fun isRadioSeenAbove24Ghz(): Boolean = preferences.getBoolean("radio-seen-above-24ghz", false)

    fun getPersistAaProgram(): Boolean = preferences.getBoolean("persist-aa-program", false)

    fun getPersistAaSave(): Boolean = preferences.getBoolean("persist-aa-save", false)

    // Start-up and power (the auto-start screen's keys).
    fun startOnScreenOn(): Boolean = preferences.getBoolean("auto-start-on-screen-on", false)

    fun startOnPower(): Boolean = preferences.getBoolean("auto-start-on-power", false)

    fun checkUsbOnWake(): Boolean = preferences.getBoolean("usb-check-on-wake", true)

    /** The power-loss action: 0 keep running, 1 stop projection, 2 close the app, 3 screen off. */
    fun powerLossAction(): Int = preferences.getInt("power-loss-action", 0)

    fun powerLossActionEnabled(): Boolean = powerLossAction() != 0

    fun powerLossScreenOnly(): Boolean = powerLossAction() == 3

    fun powerLossDelaySeconds(): Int = preferences.getInt("power-loss-delay-seconds", 10)

    // Transports and features.
    fun isConfigured(): Boolean = preferences.getBoolean("onboarding-complete", false)

    fun isCapable(): Boolean = preferences.getBoolean("device-capable", true)

    fun isAudioEnabled(): Boolean = preferences.getBoolean("enable-audio-sink", true)

    /** How the projected video fits the screen ("video-fit-mode", a ScaleMode code; stretched when the older "stretch_to_fill" is set). */
    fun getScaleMode(): ScaleMode = ScaleMode.valueMap[preferences.getInt("video-fit-mode", if (preferences.getBoolean("stretch_to_fill", false)) 0 else 1)] as ScaleMode? ?: ScaleMode.CONTAIN

    fun isWirelessEnabled(): Boolean = preferences.getBoolean("wireless", false)

    fun isUsbOptionEnabled(): Boolean = preferences.getBoolean("usb-enabled", true)

    fun isHotspotPreferred(): Boolean = preferences.getBoolean("prefer-hotspot", false)

    fun isNativeHotspotAllowed(): Boolean = preferences.getBoolean("native-hotspot-allowed", true)

    fun isOemLauncherEnabled(): Boolean = preferences.getBoolean("enable-car-launcher", false)

    /** Stores whether this app is the car's Home launcher (set once the home role is granted). */
    fun setCarLauncherMode(enabled: Boolean) = preferences.edit().putBoolean("enable-car-launcher", enabled).apply()

    fun isSecondScreenEnabled(): Boolean = isAuxDisplayEnabled()

    /** The switches that the wireless connection decision reads (ProfileInstallerAdapter.evaluateRestrictions). */
    fun isDisabled30(): Boolean = preferences.getBoolean("disable-30", false)

    fun isNativeDisabled(): Boolean = preferences.getBoolean("native-aa-disabled", false)

    fun isDisabled50(): Boolean = preferences.getBoolean("disable-50", false)

    fun isPartialLockEnabled(): Boolean = preferences.getBoolean("partial-lock-enabled", false)

    fun isAuxDisplayEnabled(): Boolean = preferences.getBoolean("aux-display-enabled", false)

    fun isSwitchDriverEnabled(): Boolean = preferences.getBoolean("switch-driver-enabled", false)

    /** Keep an FYT unit's call screen off the projection during a call ("fyt-call-screen-fix", on by default). */
    fun isFytCallScreenFixEnabled(): Boolean = preferences.getBoolean("fyt-call-screen-fix", true)

    /** How the CarPlay screens use the window ("fullscreen-mode", a ScreenMode name); immersive by default. */
    fun getImmersiveMode(): ScreenMode =
        preferences.getString("fullscreen-mode", null)?.let { name -> ScreenMode.entries.firstOrNull { it.name == name } } ?: ScreenMode.IMMERSIVE

    /** Whether the car's media keys go to the CarPlay phone ("carplay-media-keys", an InputMode name). */
    fun getInputMode(): InputMode =
        preferences.getString("carplay-media-keys", null)?.let { name -> InputMode.entries.firstOrNull { it.name == name } } ?: InputMode.ALWAYS

    /** The Bluetooth address the unit last paired as, or null before any. */
    fun getSavedBtMac(): String? = preferences.getString("saved-bt-mac", null)

    /** The phone's address of the last native session, or null before any. */
    fun getSavedDeviceAddress(): String = preferences.getString("saved-device-address", null) ?: ""

    /** The stored day/night choice ("night-mode", a NightMode name); AUTO by default. */
    fun getNightMode(): NightMode =
        preferences.getString("night-mode", null)?.let { name -> NightMode.entries.firstOrNull { it.name == name } } ?: NightMode.AUTO

    fun setNightMode(mode: NightMode) {
        preferences.edit().putString("night-mode", mode.name).apply()
    }

    /** Lock the unit again when the projection stays untouched ("idle-lock-enabled", off by default), after idle-lock-seconds. */
    fun isIdleLockEnabled(): Boolean = preferences.getBoolean("idle-lock-enabled", false)

    fun getIdleLockSeconds(): Int = preferences.getInt("idle-lock-seconds", 60)

    /** The phones (Bluetooth addresses) whose connection starts projection by itself ("auto-start-devices"). */
    fun getAutoStartEntries(): Set<String> = preferences.getStringSet("auto-start-devices", null) ?: emptySet()

    /** The paired devices the phone lists keep to when any are listed ("bt-included-devices"), and those they leave out ("bt-excluded-devices"). */
    fun getIncludedDevices(): Set<String> = preferences.getStringSet("bt-included-devices", null) ?: emptySet()

    fun getExcludedDevices(): Set<String> = preferences.getStringSet("bt-excluded-devices", null) ?: emptySet()

    /** Which system bars the projection screen hides ("screen-mode", by name); IMMERSIVE by default. */
    fun getScreenMode(): ScreenMode =
        preferences.getString("screen-mode", null)?.let { name -> ScreenMode.entries.firstOrNull { it.name == name } } ?: ScreenMode.IMMERSIVE

    /** The projection's renderer (Quick settings, "renderer"), stored as its RendererType ordinal; SURFACE by default. */
    fun getRenderer(): RendererType = RendererType.values().getOrElse(preferences.getInt("renderer", 0)) { RendererType.SURFACE }

    fun setRenderer(renderer: RendererType) {
        preferences.edit().putInt("renderer", renderer.ordinal).apply()
    }

    /** Whether the renderer confirmation is still to be asked ("pending-renderer-confirm"); the banner clears it once up. */
    fun setBannerShown(pending: Boolean) {
        preferences.edit().putBoolean("pending-renderer-confirm", pending).apply()
    }

    // Session end.
    fun shouldFinishOnDisconnect(): Boolean = preferences.getBoolean("end_aa_on_disconnect", false)

    fun isFinishSuppressed(): Boolean = preferences.getBoolean("suppress-finish-on-disconnect", false)

    companion object {
        const val PREFS_NAME = "settings"
        const val KEY_START_COUNT = "start-count"
        const val KEY_VERSION = "settings-version"
        const val DEFAULT_AUTO_CONNECT_ORDER = "single-usb,last-session,self-mode"
        const val KEY_NAVIGATION_SHARE_PACKAGES = "navigation-update-share-packages"

        /** The gesture and night-overlay keys that the gestures screen's reset removes. */
        @JvmField
        val RESET_KEYS: List<String> = listOf(
            "gesture-edge-zone", "night-overlay-text-size", "night-overlay-background",
            "night-overlay-show-clock", "night-overlay-show-navigation", "night-overlay-show-track",
            "dim-opacity-percent",
        )
    }
}
