/*
 * Drives a second video output from static state reached through one INSTANCE.
 * getPreferredVideoSize and setupUsbDisplay work out the size to use, either from the listed
 * displays or from a USB display probe stored in preferences. start builds an output of the kind
 * in outputType and stores it in output only after it starts; stop clears it. start and stop are
 * synchronized on the object they are called on.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;

import java.io.IOException;
import java.util.Iterator;
import java.util.Random;

/**
 * Holds and starts/stops the active {@link SecondScreenOutput}.
 */
public final class SecondScreenManager {

    public static final SecondScreenManager INSTANCE = new SecondScreenManager();

    /** The running output, or null if none. */
    public static volatile SecondScreenOutput output;

    /**
     * Selects which output start builds; when null, start does nothing.
     */
    public static volatile VideoSourceType outputType;

    public static final MutableStateFlow scope = HeadUnitUtils.stateOf(null);

    public static final MultiRoleAdapter flowSettings = new MultiRoleAdapter(scope, 7);

    /**
     * The video size for the configured second screen display, or null if that display
     * is not available.
     */
    public static DisplayInfo2 getPreferredVideoSize(ContextWrapper wrapper, AppSettings appSettings) {
        Object match;
        // The display that target resolution picks is excluded, so the second screen never shares
        // it.
        int targetDisplayId = DisplayTargets.resolveTarget(wrapper, appSettings).displayId;
        Iterator it = DisplayTargets.listDisplays(wrapper).iterator();
        do {
            if (!it.hasNext()) {
                match = null;
                break;
            }
            Object next = it.next();
            DisplayInfo3 display = (DisplayInfo3) next;
            // Takes the first listed display that has the configured second-screen id and is
            // usable.
            if (display.displayId == appSettings.getSecondScreenDisplayId() && display.usable && display.displayId != targetDisplayId) {
                match = next;
                break;
            }
        } while (true);
        DisplayInfo3 preferredSize = (DisplayInfo3) match;
        if (preferredSize == null) {
            return null;
        }
        int densityDpi = preferredSize.densityDpi;
        // Off the head-unit route, the display's own width, height and density are used.
        if (!usesAndroidDisplay(appSettings)) {
            return new DisplayInfo2(preferredSize.width, preferredSize.height, densityDpi);
        }
        // The stored cluster map height defaults to 480 and is clamped to the range 300 to 480.
        int height = HeadUnitUtils2.clampInt(
                appSettings.getPreferences().getInt("welt-cluster-map-height", 480),
                300,
                480);
        ClusterMapViewport viewport = ZbtChannelFactory.hdmiScreenBounds(preferredSize, height, 14);
        if (viewport == null) {
            return null;
        }
        // The width is fixed at 640, the height comes from the viewport and the density from the
        // display.
        return new DisplayInfo2(640, viewport.height, densityDpi);
    }


    /**
     * Whether the second screen is enabled on the {@link VideoSourceType#ANDROID_DISPLAY} route
     * for a head unit display.
     */
    public static boolean usesAndroidDisplay(AppSettings appSettings) {
        if (appSettings.isSecondScreenEnabled() && appSettings.getVideoSourceType() == VideoSourceType.ANDROID_DISPLAY) {
            return ZbtChannelFactory.isHeadUnit(appSettings.getSecondScreenDisplayId());
        }
        return false;
    }

    /**
     * Looks for an attached USB display, stores its reported size and density in the
     * preferences and returns the USB display size from the settings.
     *
     * @return the USB display size, or {@code null} if no USB display was found
     */
    public static DisplayInfo2 setupUsbDisplay(Context context, AppSettings settings) {
        // These USB calls require API 18; below that, no display is searched for.
        if (Build.VERSION.SDK_INT < 18) return null;

        Object systemService = context.getSystemService("usb");
        UsbManager manager = systemService instanceof UsbManager ? (UsbManager) systemService : null;
        if (manager == null) return null;
        UsbDeviceInterface usbDeviceInterface = null;
        Iterator<UsbDevice> it = manager.getDeviceList().values().iterator();
        // The labeled break stops at the first interface, across all devices, that passes
        // isHeaderStart.
        search:
        while (it.hasNext()) {
            UsbDevice detectedDevice = it.next();
            int interfaceCount = detectedDevice.getInterfaceCount();
            for (int i = 0; i < interfaceCount; i++) {
                UsbInterface intf = detectedDevice.getInterface(i);
                if (PacketHeader.isHeaderStart(intf.getInterfaceClass(), intf.getInterfaceSubclass(), intf.getInterfaceProtocol())) {
                    usbDeviceInterface = new UsbDeviceInterface(detectedDevice, intf);
                    break search;
                }
            }
        }
        if (usbDeviceInterface == null) {
            return null;
        }
        UsbInterface usbInterface = usbDeviceInterface.usbInterface;
        UsbDevice usbDevice = usbDeviceInterface.device;
        DisplayInfo2 displayInfo = null;
        // Without permission, or when openDevice fails, nothing is probed, yet the stored size is
        // still returned.
        if (manager.hasPermission(usbDevice)) {
            UsbDeviceConnection connection = manager.openDevice(usbDevice);
            if (connection != null) {
                try {
                    // Passing true forces the kernel driver off the interface. The finally block
                    // releases the interface and closes the connection even if claiming or reading
                    // throws.
                    displayInfo = connection.claimInterface(usbInterface, true)
                            ? UsbDisplayProbe.readDisplayInfo(connection, usbInterface)
                            : null;
                } finally {
                    connection.releaseInterface(usbInterface);
                    connection.close();
                }
            }
        }
        if (displayInfo != null) {
            int i2 = displayInfo.width;
            int i3 = displayInfo.height;
            int i4 = displayInfo.dpi;
            // A dpi outside 1 to 640, such as 0 or 720, is stored as 160.
            if (1 > i4 || i4 >= 641) {
                i4 = 160;
            }
            settings.getPreferences().edit().putInt("usb-display-width", i2).putInt("usb-display-height", i3).putInt("usb-display-dpi", i4).apply();
        }
        // The result is read back from the settings, so it may reflect an earlier probe.
        return settings.getUsbDisplaySize();
    }

    /**
     * Stops the running output, if any. Idempotent.
     */
    public final synchronized void stop() {
        // The state is reset before the null check, so it is cleared even when no output is
        // running.
        scope.setValue(null);
        SecondScreenOutput current = output;
        if (current == null) {
            return;
        }
        // output is cleared before stopping, so a failing stop still leaves no output and a later
        // start can build a new one.
        output = null;

        try {
            current.stop();
        } catch (Exception e) {
            AppLog.warn("SecondScreen: stopping the " + current.getType().name() + " output failed: " + e.getMessage());
        }
        AppLog.info("SecondScreen: the " + current.getType().name() + " output is closed");

    }

    /**
     * Starts the configured output if none is running yet. Idempotent: a second call while
     * running is a no-op.
     */
    public final synchronized void start(App app, AppSettings appSettings, DeferredAction3 pairingCallback) throws IOException {
        if (output != null) return;
        // start also returns when outputType is unset or its ordinal is 0.
        VideoSourceType videoSourceType = outputType;
        if (videoSourceType == null) {
            return;
        }
        int ordinal = videoSourceType.ordinal();
        SecondScreenOutput newOutput;
        // Ordinals 1 to 4 select, in order, a server on the configured port, a decoder-fed display
        // output, a USB display output and an RTP push to a stream host.
        switch (ordinal) {
            case 0:
                return;
            case 1:
                newOutput = new SecondScreenServer(appSettings.getServerPort());
                break;
            case 2:
                // The display output requires API 21.
                if (Build.VERSION.SDK_INT < 21) {
                    return;
                }
                DisplayMode displayMode = appSettings.getDisplayMode();
                VideoDecoder decoder = ServiceContainer.from(app).videoDecoder;
                Ms912xFormat colorFormat = appSettings.getMs912xFormat();
                // RGB888 is replaced by YUV422 in the 1920x1080 mode.
                Ms912xFormat effectiveFormat = displayMode == DisplayMode.MODE_1920x1080 && colorFormat == Ms912xFormat.RGB888
                        ? Ms912xFormat.YUV422
                        : colorFormat;
                newOutput = new DisplayVideoOutput(app, decoder, displayMode, effectiveFormat);
                break;
            case 3:
                if (Build.VERSION.SDK_INT < 18) {
                    return;
                }
                newOutput = new UsbDisplaySession(app);
                break;
            case 4:
                // An unparsable host leaves nothing started.
                byte[] host = DexFormat.parseAddress(appSettings.getStreamHost());
                if (host == null) {
                    return;
                }
                // The settings give the interval in seconds, and it is converted to milliseconds
                // here.
                newOutput = new RtpPushSender(new SocketBinder(app, host, appSettings.getStreamPort()), new Random(), (appSettings.getStreamIntervalSeconds() * 1000L), new DisplayDiagnostics(app, host, appSettings.getStreamPort()), new DispatchLambda(appSettings, 29));
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        newOutput.setKeyframeListener(pairingCallback);
        try {
            newOutput.start();
        } catch (Exception e) {
            // A failed start is logged and the new output dropped, so output stays null and
            // another call can try again.
            AppLog.error("SecondScreen: could not start the " + videoSourceType.name() + " output: " + e.getMessage());
            return;
        }

        output = newOutput;
        StringBuilder sb = new StringBuilder("SecondScreen: the ");
        sb.append(videoSourceType.name());
        sb.append(" output is open");
        AppLog.info(sb.toString());
    }
}
