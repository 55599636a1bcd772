/*
 * Static helpers for a head-unit app. They inspect, classify and open USB devices, read the
 * network addresses behind a running session, and smooth over Android version differences in
 * drawing, drawables, animators and window bars. The USB path starts in readDeviceDescriptor,
 * which reduces a UsbDevice to interface class triples and bulk-pair flags; classifyUsbDevice,
 * describeUsbAttachment and needsPairing build on that. For the native session, openInternal opens
 * the device, selects a configuration and claims the usbmux interface, returning a StateHolder
 * that openNcmDevice later consumes to claim CDC NCM interfaces and build the network link. Both
 * open paths turn every failure into a StreamException and rethrow it through sneakyThrow, so
 * callers receive it unchecked, and the only mutable shared state is the nativeDrawableEnabled
 * switch.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.Sequence;
import kotlin.text.MatchResult;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.core.content.ContextCompat;
import kotlin.text.Regex;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowInsetsControllerCompat;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Property;
import android.util.Size;
import android.util.SizeF;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.ActionBarContainer;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.app.UsbAttachedActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.welt.openheadunit.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;

/**
 * Holds only static members and serves as a namespace; being abstract, it is never instantiated
 * directly.
 */
public abstract class UsbDeviceUtils {

    /**
     * Process-wide switch for loadDrawableCompat. It starts true and is set to false the first
     * time loadDrawableWithTheme throws NoClassDefFoundError; after that, every call goes straight
     * to the DrawableResources fallback. It is volatile so a change made on one thread is seen by
     * others, and nothing in this class ever sets it back to true.
     */
    public static volatile boolean nativeDrawableEnabled = true;

    public static final androidx.collection.LruCache cache = new androidx.collection.LruCache(22);

    public static final int[] STATE_LIST_ANIMATOR_ATTRS = { android.R.attr.stateListAnimator };

    /**
     * Collects the facts a caller needs to decide how to react to a newly attached device: whether
     * its ids are a supported pair, whether it exposes MTP or an NCM function, whether
     * UsbAttachedActivity is enabled, whether the system is automotive, the SDK level, two
     * settings flags and permission-request timing. The package manager queries are wrapped so
     * their failures only leave a flag false. pendingDevices is simply passed through to
     * UsbPermissionManager.isPending.
     */
    public static UsbAttachmentInfo describeUsbAttachment(
            Context context,
            AppSettings appSettings,
            UsbDevice device,
            RequestSource attachmentContext,
            ArrayList pendingDevices
    ) {
        // The descriptor summary is read once and reused for both the MTP scan and
        // CarPlayDescriptors.hasNcmFunction.
        UsbDeviceInfo deviceInfo = readDeviceDescriptor(device);
        boolean activityEnabled = false;

        try {
            int state = context.getPackageManager()
                    .getComponentEnabledSetting(new ComponentName(context, UsbAttachedActivity.class));
            // PackageManager reports 1 for an explicitly enabled component and 0 for the manifest
            // default, and both count as enabled. Disabled states, and any exception from the
            // lookup, leave the flag false.
            activityEnabled = state == 1 || state == 0;
        } catch (Exception ignored) {
        }

        boolean automotive = false;
        try {
            // The feature is queried only from API 21. Below that, or when the query throws,
            // automotive stays false.
            if (Build.VERSION.SDK_INT >= 21
                    && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                automotive = true;
            } else {
                automotive = false;
            }
        } catch (Exception ignored) {
        }

        boolean knownAdapter = isKnownAdapter(device);
        ArrayList interfaces = deviceInfo.interfaces;
        boolean hasMtp = false;
        if (!interfaces.isEmpty()) {
            for (Object element : interfaces) {
                UsbInterfaceDescriptor desc = (UsbInterfaceDescriptor) element;
                // MTP is recognised either by the standard still-image triple 6/1/1 or by a
                // vendor-specific 255/255/0 interface whose name is exactly "MTP", and the first
                // match ends the scan. Below API 21 readDeviceDescriptor stores a null name, so
                // only the first form can match there.
                if (desc.ifaceClass == 6 && desc.subclass == 1 && desc.protocol == 1 ||
                        desc.ifaceClass == 255 && desc.subclass == 255 && desc.protocol == 0 && Intrinsics.areEqual(desc.name, "MTP")) {
                    hasMtp = true;
                    break;
                }
            }
        }
        boolean hasNcm = CarPlayDescriptors.hasNcmFunction(deviceInfo);
        int sdkInt = Build.VERSION.SDK_INT;
        boolean usbOptionEnabled = appSettings.isUsbOptionEnabled();

        UsbPermissionManager pendingManager = UsbPermissionManager.instance;
        String deviceName = device.getDeviceName();
        long now = UsbPermissionManager.nowMillis();
        Long askAge;
        // The age of the last permission request is read while holding the UsbPermissionManager
        // monitor. For example, a request recorded at 10000 ms with now at 12500 ms gives 2500. A
        // device that was never asked about gives null rather than 0, so "never" stays distinct
        // from "just now".
        synchronized (pendingManager) {
            PendingRequest asked = (PendingRequest) UsbPermissionManager.requests.get(deviceName);
            Long askedAt = asked != null ? Long.valueOf(asked.time) : null;
            askAge = askedAt != null ? Long.valueOf(now - askedAt.longValue()) : null;
        }
        // nowMillis is called a second time here, so sinceStart and askAge can be measured against
        // slightly different instants.
        Long sinceStart = pendingManager.elapsedSinceStart(UsbPermissionManager.nowMillis());
        String deviceName2 = device.getDeviceName();
        boolean pendingPermissionFlag = pendingManager.isPending(deviceName2, pendingDevices);
        // A missing preference defaults to true, so automatic permission requests stay on unless
        // the stored value says otherwise.
        boolean autoRequestFlag = appSettings.getPreferences().getBoolean("auto-request-usb-permission", true);

        return new UsbAttachmentInfo(
                knownAdapter, hasMtp, hasNcm, activityEnabled, automotive, sdkInt, usbOptionEnabled, askAge, sinceStart,
                pendingPermissionFlag, attachmentContext, autoRequestFlag
        );
    }

    /**
     * Classifies the transport of a connected session as USB, Wi-Fi, Wi-Fi Direct or other, and
     * attaches a frequency. Any exception while inspecting Wi-Fi state or network interfaces is
     * logged and yields a SessionLink of kind OTHER instead of propagating.
     */
    public static SessionLink readSessionLink(App app, Releasable connection) {
        // p2p starts true, and every path that does not end on a local interface whose name starts
        // with "p2p" clears it. It therefore stays true only for that one case.
        boolean p2p = true;
        if (connection.overUsb) {
            // USB sessions skip all network inspection and report frequency 0, with neither the
            // Wi-Fi nor the p2p flag set.
            return SessionLink.create(true, 0, false, false);
        }
        String interfaceName = null;
        InetAddress localAddress = null;
        try {
            // If the socket's local address cannot be read, localAddress stays null, which rules
            // out both Wi-Fi and p2p below.
            localAddress = connection.socket.getLocalAddress();
        } catch (Exception ignored) {
        }
        SessionLink link;
        try {
            Object systemService = app.getApplicationContext().getSystemService("wifi");
            // getSystemService may return null or an object of another type; the instanceof check
            // makes both cases mean "no Wi-Fi info".
            WifiManager wifiManager = systemService instanceof WifiManager ? (WifiManager) systemService : null;
            WifiInfo connectionInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            Inet4Address ipv4Address = localAddress instanceof Inet4Address ? (Inet4Address) localAddress : null;
            byte[] addressBytes = ipv4Address != null ? ipv4Address.getAddress() : null;
            int wifiIp = connectionInfo != null ? connectionInfo.getIpAddress() : 0;

            // the session runs over Wi-Fi when its local address is the Wi-Fi address (little-endian int)
            boolean onWifi = false;
            // The comparison needs a 4-byte IPv4 address and a non-zero Wi-Fi address. IPv6 local
            // addresses, and a Wi-Fi address of 0 (no connection), leave onWifi false without
            // comparing.
            if (addressBytes != null && addressBytes.length == 4 && wifiIp != 0) {
                onWifi = true;
                IntProgression octets = new IntRange(0, 3);
                if (!(octets instanceof Collection) || !((Collection) octets).isEmpty()) {
                    Iterator iterator = octets.iterator();
                    while (((IntIterator) iterator).hasNext()) {
                        int index = ((IntIterator) iterator).nextInt();
                        if ((addressBytes[index] & 0xff) != (wifiIp >> index * 8 & 0xff)) {
                            onWifi = false;
                            break;
                        }
                    }
                }
            }

            // The owning network interface is looked up only when the address is not the Wi-Fi
            // one. Its name, lowercased with Locale.ROOT, must start with "p2p" for the session to
            // count as Wi-Fi Direct; a null interface or name clears p2p.
            if (!onWifi && localAddress != null) {
                NetworkInterface networkInterface = NetworkInterface.getByInetAddress(localAddress);
                if (networkInterface != null) {
                    interfaceName = networkInterface.getName();
                }
                if (interfaceName != null) {
                    String lowerName = interfaceName.toLowerCase(Locale.ROOT);
                    if (!StringsKt.startsWith(lowerName, "p2p", false)) {
                        p2p = false;
                    }
                } else {
                    p2p = false;
                }
            } else {
                p2p = false;
            }

            int frequency;
            // Wi-Fi sessions report the current connection frequency, which is 0 below API 21 or
            // without connection info. P2p sessions use the fixed WifiDefaults.P2P_FREQUENCY, and
            // everything else reports 0.
            if (onWifi) {
                if (Build.VERSION.SDK_INT >= 21 && connectionInfo != null) {
                    frequency = connectionInfo.getFrequency();
                } else {
                    frequency = 0;
                }
            } else if (p2p) {
                frequency = (Integer) WifiDirectManager.channelList.get(0);
            } else {
                frequency = 0;
            }
            link = SessionLink.create(false, frequency, onWifi, p2p);
        } catch (Exception e) {
            Log4.debug("SessionLinkReader: could not read the session's link: " + e.getMessage());
            link = new SessionLink(LinkKind.OTHER);
        }
        return link;
    }

    /**
     * Finds, in the raw descriptors, the MAC address string index belonging to the given control
     * interface, fetches that string descriptor and parses it into six bytes. It returns null when
     * the descriptors are unavailable, or when no Ethernet functional descriptor with a non-zero
     * index follows that interface. It also returns null when the string transfer is short or not
     * a string descriptor, or when the text does not hold exactly 12 hex digits.
     */
    public static byte[] getNcmMacAddress(UsbDeviceConnection connection, int controlInterfaceId) throws IOException {
        byte[] rawDesc = connection.getRawDescriptors();
        if (rawDesc == null) return null;

        byte[] raw = rawDesc;
        // string index of the MAC address in the control interface's Ethernet functional descriptor
        Integer macStringIndex;

        int pos = 0;
        int curInterface = -1;
        // Each descriptor starts with its length byte and then its type byte, and pos advances by
        // that length. curInterface remembers the number of the most recent interface descriptor,
        // so a functional descriptor is attributed to the interface it follows.
        while (true) {
            int next = pos + 2;
            if (next <= raw.length) {
                byte descriptorLength = raw[pos];
                int len = descriptorLength & 0xff;

                byte descType = raw[pos + 1];
                int type = descType & 0xff;

                int descriptorEnd;
                // A length under 2, or one that runs past the end of the buffer, marks malformed
                // data. Control then falls through to the null result, which avoids both an
                // endless loop and an out-of-range read.
                if (len >= 2 && (descriptorEnd = pos + len) <= raw.length) {
                    if (type == 4 && len >= 9) {
                        // Byte 2 of an interface descriptor (type 4, at least 9 bytes) is its
                        // interface number.
                        curInterface = raw[next] & 255;
                        pos = descriptorEnd;
                        continue;
                    }

                    // class-specific interface descriptor (36) with the Ethernet Networking subtype (15)
                    if (type != 36 || len < 4
                            || curInterface != controlInterfaceId
                            || (raw[next] & 255) != 15) {
                        pos = descriptorEnd;
                        continue;
                    }

                    // Byte 3 of the Ethernet functional descriptor is the string index of the MAC
                    // address. Index 0 means there is no string, and that ends the walk with null
                    // rather than searching further.
                    int index = raw[pos + 3] & 255;
                    macStringIndex = index;
                    if (index != 0) {
                        break;
                    }
                }
            }

            // Reached when fewer than 2 bytes remain, when a descriptor is malformed, or when the
            // MAC string index was zero.
            macStringIndex = null;
            break;
        }

        if (macStringIndex == null) return null;
        int strIdx = macStringIndex;

        byte[] raw2 = new byte[256];
        // A standard GET_DESCRIPTOR request: 128 is a standard device-to-host request and 6 is
        // GET_DESCRIPTOR. In wValue, the high byte 3 selects a string descriptor and the low byte
        // holds its index, so index 5 gives 0x0305. 1033 (0x0409) is the US English language id,
        // with a 256-byte buffer and a 1000 ms timeout.
        int res = connection.controlTransfer(
                128,
                6,
                strIdx | 0x300,
                1033,
                raw2,
                256,
                1000
        );
        // The reply must hold at least the 2-byte header plus one UTF-16 character, and byte 1
        // must be 3, the string descriptor type.
        if (res < 4 || (raw2[1] & 255) != 3) return null;

        int available = raw2[0] & 255;
        // Decoding stops at the smaller of the descriptor's own length and the bytes actually
        // received, so a short transfer never reads leftover buffer bytes. For example, bLength 26
        // with res 26 decodes 24 bytes, which is twelve UTF-16 characters.
        int chars = Math.min(available, res);

        if (chars < 4) return null;
        String decoded = new String(raw2, 2, chars - 2, CharsetConstants2.UTF_16LE);

        StringBuilder hexBuilder = new StringBuilder();
        int index = 0;
        int argLen = decoded.length();
        // Every non-hex character, such as a ':' or '-' separator, is dropped before the length
        // check. So "12:34:56:78:9A:BC" and "123456789ABC" parse to the same six bytes.
        while (index < argLen) {
            char c = decoded.charAt(index);
            index += 1;
            if (Character.digit(c, 16) >= 0) {
                hexBuilder.append(c);
            }
        }
        String hex = hexBuilder.toString();

        if (hex.length() != 12) return null;

        byte[] mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            String pair = hex.substring(i * 2, i * 2 + 2);
            ProjectionUtils.checkRadix(16);
            // Each two-digit pair is parsed as base 16 and narrowed to a byte, so "9A" becomes 154
            // and is stored as -102.
            mac[i] = (byte) Integer.parseInt(pair, 16);
        }
        return mac;
    }

    /**
     * Passing a long chooses the MediaCodec overload that renders the buffer at that timestamp in
     * nanoseconds, rather than the boolean render-or-discard overload.
     */
    public static void releaseOutputBufferAt(MediaCodec codec, int index, long renderTimestampNs) {
        codec.releaseOutputBuffer(index, renderTimestampNs);
    }

    public static int saveLayerAlphaCompat(Canvas canvas, float left, float top, float right, float bottom, int alpha) {
        // Above API 21 the overload without flags is used. Otherwise 31, the value of
        // Canvas.ALL_SAVE_FLAG, is passed as the save flags. The returned save count is what a
        // later restoreToCount needs.
        return Build.VERSION.SDK_INT > 21
                ? canvas.saveLayerAlpha(left, top, right, bottom, alpha)
                : canvas.saveLayerAlpha(left, top, right, bottom, alpha, 31);
    }

    /**
     * Picks one IN and one OUT endpoint from the interface and returns them as a pair; either half
     * may be null. Endpoints are first copied into a list and reduced to inbound and bulk flags. A
     * first pass then accepts only bulk endpoints, and if either direction is still missing, a
     * second pass accepts any type. The earliest index wins in each direction, and a direction
     * filled in the first pass is kept.
     */
    public static ValuePair findBulkEndpointPair(UsbInterface usbInterface) {
        IntProgression indexRange = RangesKt.until(0, usbInterface.getEndpointCount());
        ArrayList endpoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indexRange, 10));
        Iterator iterator = indexRange.iterator();
        while (true) {
            IntIterator indexIterator = (IntIterator) iterator;
            if (!indexIterator.hasNext()) {
                break;
            }
            endpoints.add(usbInterface.getEndpoint(indexIterator.nextInt()));
        }
        ArrayList flags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(endpoints, 10));
        int size = endpoints.size();
        int i = 0;
        while (i < size) {
            UsbEndpoint endpoint = (UsbEndpoint) endpoints.get(i);
            i++;
            flags.add(new EndpointInfo(endpoint.getDirection() == 128, endpoint.getAddress(), endpoint.getType() == 2, endpoint.getType() == 3));
        }
        // first pass takes bulk endpoints only, second pass any endpoint
        Integer inIndex = null;
        Integer outIndex = null;
        for (Boolean bulkOnly : Arrays.asList(new Boolean[]{Boolean.TRUE, Boolean.FALSE})) {
            boolean requireBulk = bulkOnly;
            int flagCount = flags.size();
            for (int index = 0; index < flagCount; index++) {
                EndpointInfo endpointFlags = (EndpointInfo) flags.get(index);
                if (!requireBulk || endpointFlags.isBulk) {
                    if (endpointFlags.isInbound) {
                        if (inIndex == null) {
                            inIndex = index;
                        }
                    } else if (outIndex == null) {
                        outIndex = index;
                    }
                }
            }
            // For endpoints [interrupt IN, bulk OUT], the first pass finds only the OUT at index
            // 1. The second pass then takes the interrupt IN at index 0, giving (endpoint 0,
            // endpoint 1). An interface with no endpoints returns (null, null).
            if (inIndex != null && outIndex != null) {
                break;
            }
        }
        UsbEndpoint inEndpoint = inIndex != null ? (UsbEndpoint) endpoints.get(inIndex.intValue()) : null;
        UsbEndpoint outEndpoint = outIndex != null ? (UsbEndpoint) endpoints.get(outIndex.intValue()) : null;
        return new ValuePair(inEndpoint, outEndpoint);
    }

    public static void applyCheckMarkTintList(android.widget.CheckedTextView checkMarkTarget, ColorStateList tintList) {
        checkMarkTarget.setCheckMarkTintList(tintList);
    }

    public static void applyCheckMarkTintMode(android.widget.CheckedTextView target, PorterDuff.Mode mode) {
        target.setCheckMarkTintMode(mode);
    }

    /**
     * Builds a state list animator for the app bar's elevation. An enabled, liftable bar that is
     * not lifted animates to 0, any other enabled bar animates to the given elevation, and a
     * disabled bar drops to 0 with no animation. States are tried in order and the first match
     * wins, so the not-lifted entry must stay ahead of the plain enabled entry or it would never
     * apply.
     */
    public static void applyElevationStateAnimator(AppBarLayout appBarLayout, float elevation) {
        int res = R.integer.app_bar_elevation_anim_duration;
        int duration = appBarLayout.getResources().getInteger(res);
        StateListAnimator sla = new StateListAnimator();
        // The negated attribute matches only when state_lifted is absent.
        int[] liftedLiftable = new int[]{android.R.attr.state_enabled, R.attr.state_liftable, -R.attr.state_lifted};
        sla.addState(liftedLiftable, ObjectAnimator.ofFloat(appBarLayout, "elevation", 0F).setDuration(duration));
        int[] enabled = new int[]{android.R.attr.state_enabled};
        sla.addState(enabled, ObjectAnimator.ofFloat(appBarLayout, "elevation", elevation).setDuration(duration));
        // The empty state set matches every state, so it must remain last as the fallback.
        sla.addState(new int[0], ObjectAnimator.ofFloat(appBarLayout, "elevation", 0F).setDuration(0L));
        appBarLayout.setStateListAnimator(sla);
    }

    /**
     * Returns an IPv4 address of the device as dotted text, or null. From API 21 it first asks
     * ConnectivityManager, and the Wi-Fi connection address is used only when that yields nothing
     * or throws. Failures in either lookup are logged, not thrown.
     */
    public static String getLocalIpAddress(Context context) {
        String hotspotAddress = null;

        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Object systemService = context.getApplicationContext().getSystemService("connectivity");
                // The cast is unchecked. A service of another type throws ClassCastException,
                // which the catch turns into a logged null.
                ConnectivityManager manager = (ConnectivityManager) systemService;
                Network[] networks = manager.getAllNetworks();
                // The networks array is wrapped in a sequence (empty when there are none)
                // and passed through the two NetworkLookup stages. Only the first string that
                // comes out is taken.
                NetworkLookup nl = new NetworkLookup(manager, 0);
                Sequence zip = SequencesKt.mapNotNull(SequencesKt.filter(ArraysKt.asSequence(networks), nl), new NetworkLookup(manager, 1));
                Iterator addresses = zip.iterator();
                hotspotAddress = (String) (!addresses.hasNext() ? null : addresses.next());
            } catch (Exception error) {
                KeyLogUtils.logException(error, new StringBuilder("NetworkAddresses: ConnectivityManager lookup failed: "));
                hotspotAddress = null;
            }
        }

        if (hotspotAddress == null) {
            try {
                Object systemService = context.getApplicationContext().getSystemService("wifi");
                WifiInfo wifiInfo = ((WifiManager) systemService).getConnectionInfo();
                int ipInt = wifiInfo != null ? wifiInfo.getIpAddress() : 0;
                if (ipInt != 0) {
                    hotspotAddress = (ipInt & 255) + "." + (ipInt >> 8 & 255) + "." + (ipInt >> 16 & 255) + "." + (ipInt >> 24 & 255);
                }
            } catch (Exception error) {
                KeyLogUtils.logException(error, new StringBuilder("NetworkAddresses: WifiManager lookup failed: "));
            }
        }

        return hotspotAddress;
    }

    /**
     * Returns null instead of throwing when the USB service is missing or of another type.
     */
    public static UsbManager getUsbManager(Context context) {
        Object systemService = context.getSystemService(Context.USB_SERVICE);
        return systemService instanceof UsbManager
                ? (UsbManager) systemService
                : null;
    }

    /**
     * Returns true as soon as any attached device has a vendor/product pair that
     * CodePoints.isSupportedPair accepts. No devices, a missing manager or device list, or any
     * exception while reading the bus all give false; an exception also logs a warning.
     */
    public static boolean hasKnownUsbDevice(ContextWrapper contextWrapper) {
        try {
            UsbManager usbManager = getUsbManager(contextWrapper);
            if (usbManager == null) return false;
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (deviceList == null) return false;
            Collection<UsbDevice> devices = deviceList.values();
            if (devices == null || devices.isEmpty()) return false;
            for (UsbDevice usbDevice : devices) {
                if (CodePoints.isSupportedPair(usbDevice.getVendorId(), usbDevice.getProductId())) return true;
            }

            return false;
        } catch (Exception exception) {
            KeyLogUtils.logWarningException(exception, new StringBuilder("UsbDeviceCompat: Could not read the USB bus: "));
            return false;
        }
    }

    /**
     * Makes the window draw behind the system bars, sets both bar colors and picks the icon
     * appearance. It does nothing below API 21. A null or zero backgroundColor falls back to the
     * theme's colorBackground, which itself defaults to opaque black (-16777216 is 0xFF000000).
     */
    public static void applyWindowBarColors(Window window, Integer backgroundColor) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 21) {
            return;
        }
        boolean useThemeBackground = backgroundColor == null || backgroundColor.intValue() == 0;
        int colorBgDefault = HeadunitUtils.resolveAttrColorOrDefault(window.getContext(), android.R.attr.colorBackground, -16777216);
        if (useThemeBackground) {
            backgroundColor = colorBgDefault;
        }
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
        Context statusContext = window.getContext();
        // Below API 23 the status bar gets the theme's statusBarColor with alpha 128; from API 23
        // it gets 0, which is fully transparent. The navigation bar follows the same rule with API
        // 27 as the threshold.
        int statusBarColorDefault = sdkInt < 23 ? ColorUtils.setAlphaComponent(HeadunitUtils.resolveAttrColorOrDefault(statusContext, android.R.attr.statusBarColor, -16777216), 128) : 0;
        Context navContext = window.getContext();
        int navBarColorDefault = sdkInt < 27 ? ColorUtils.setAlphaComponent(HeadunitUtils.resolveAttrColorOrDefault(navContext, android.R.attr.navigationBarColor, -16777216), 128) : 0;
        window.setStatusBarColor(statusBarColorDefault);
        window.setNavigationBarColor(navBarColorDefault);

        int background = backgroundColor;
        // A color counts as light when ColorUtils.calculateLuminance exceeds 0.5. The status bar decision
        // uses the bar's own color when it is tinted and the page background when it is
        // transparent. For example, a white background (luminance 1.0) with a transparent bar on
        // API 23 or later sets lightStatusBar to true.
        boolean lightBackground = background != 0 && ColorUtils.calculateLuminance(background) > 0.5;
        boolean lightStatusBar = statusBarColorDefault != 0 && ColorUtils.calculateLuminance(statusBarColorDefault) > 0.5
                || statusBarColorDefault == 0 && lightBackground;
        View statusDecorView = window.getDecorView();
        new WindowInsetsControllerCompat(window, statusDecorView).setAppearanceLightStatusBars(lightStatusBar);

        // the navigation bar is judged against the theme background, not the given color
        boolean lightThemeBackground = colorBgDefault != 0 && ColorUtils.calculateLuminance(colorBgDefault) > 0.5;
        boolean lightNavBar = navBarColorDefault != 0 && ColorUtils.calculateLuminance(navBarColorDefault) > 0.5
                || navBarColorDefault == 0 && lightThemeBackground;
        View navDecorView = window.getDecorView();
        new WindowInsetsControllerCompat(window, navDecorView).setAppearanceLightNavigationBars(lightNavBar);
    }

    /**
     * Builds a display name from the vendor and product ids plus the manufacturer and product
     * strings. From API 21 the strings come from UsbDevice. Below that they are looked up in
     * sysfs, by matching the bus and device numbers parsed from the device path against each
     * device directory's busnum and devnum files.
     */
    public static String describeUsbDevice(UsbDevice usbDevice) {
        if (Build.VERSION.SDK_INT >= 21) {
            String manufacturerName = usbDevice.getManufacturerName();
            String productName = usbDevice.getProductName();
            return HeadunitUtils.buildDeviceName(usbDevice.getVendorId(), usbDevice.getProductId(), manufacturerName, productName);
        }
        Regex devicePattern = UsbDeviceFiles.USB_DEVICE_PATH_PATTERN;
        String deviceName = usbDevice.getDeviceName();
        File devicesDir = new File("/sys/bus/usb/devices");
        // Groups 1 and 2 of USB_DEVICE_PATH_PATTERN are read as the bus and device numbers. A
        // device name that does not match skips the sysfs scan and leaves both strings null.
        MatchResult match = devicePattern.matchEntire(deviceName);

        ValuePair busAndDevice;
        if (match != null) {
            Integer bus = Integer.parseInt(match.getGroupValues().get(1));
            Integer dev = Integer.parseInt(match.getGroupValues().get(2));
            busAndDevice = new ValuePair(bus, dev);
        } else {
            busAndDevice = null;
        }

        ManufacturerProduct manufacturerProduct = null;
        if (busAndDevice != null) {
            int busNumber = ((Number) busAndDevice.first).intValue();
            int deviceNumber = ((Number) busAndDevice.second).intValue();
            File[] deviceDirs = null;
            try {
                // listFiles returns null when the directory cannot be listed, and a
                // SecurityException is treated the same way; either way no strings are found.
                deviceDirs = devicesDir.listFiles();
            } catch (SecurityException ignored) {
            }

            if (deviceDirs != null) {
                for (File dir : deviceDirs) {
                    String busText = UsbDeviceFiles.readNonEmptyText(new File(dir, "busnum"));
                    Integer candidateBus = busText != null ? StringsKt.toIntOrNull(busText, 10) : null;
                    // A directory whose busnum file is unreadable, empty or non-numeric is skipped
                    // without error.
                    if (candidateBus == null || candidateBus.intValue() != busNumber) {
                        continue;
                    }

                    String devText = UsbDeviceFiles.readNonEmptyText(new File(dir, "devnum"));
                    Integer candidateDevice = devText != null ? StringsKt.toIntOrNull(devText, 10) : null;
                    if (candidateDevice != null && candidateDevice.intValue() == deviceNumber) {
                        String manufacturer = UsbDeviceFiles.readNonEmptyText(new File(dir, "manufacturer"));
                        String product = UsbDeviceFiles.readNonEmptyText(new File(dir, "product"));
                        // The first directory whose bus and device numbers both match ends the
                        // scan. If that directory has neither string, manufacturerProduct stays
                        // null.
                        if (manufacturer != null || product != null) {
                            manufacturerProduct = new ManufacturerProduct(manufacturer, product);
                        }
                        break;
                    }
                }
            }
        }

        String vendor = manufacturerProduct != null ? manufacturerProduct.manufacturer : null;
        String product = manufacturerProduct != null ? manufacturerProduct.product : null;
        return HeadunitUtils.buildDeviceName(usbDevice.getVendorId(), usbDevice.getProductId(), vendor, product);
    }

    /**
     * Builds a Bundle from key/value pairs, picking the typed put method from each value's runtime
     * class. Keys are cast to String, so a pair with a non-String key throws ClassCastException.
     * An unsupported type throws IllegalArgumentException naming the type and the key, and the
     * partly filled bundle is discarded.
     */
    public static final Bundle toBundle(ValuePair... pairs) {
        Bundle bundle = new Bundle(pairs.length);
        for (ValuePair pair : pairs) {
            String key = (String) pair.first;
            Object value = pair.second;
            if (value == null) {
                // A null value is stored with putString, which records the key with a null value
                // whatever type was intended.
                bundle.putString(key, null);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Byte) {
                bundle.putByte(key, ((Number) value).byteValue());
            } else if (value instanceof Character) {
                bundle.putChar(key, (Character) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Float) {
                bundle.putFloat(key, ((Number) value).floatValue());
            } else if (value instanceof Integer) {
                bundle.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                bundle.putLong(key, ((Number) value).longValue());
            } else if (value instanceof Short) {
                bundle.putShort(key, ((Number) value).shortValue());
            } else if (value instanceof Bundle) {
                // Bundle is tested before Parcelable because a Bundle is itself Parcelable, so
                // nested bundles go through putBundle.
                bundle.putBundle(key, (Bundle) value);
            } else if (value instanceof CharSequence) {
                bundle.putCharSequence(key, (CharSequence) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof boolean[]) {
                // Primitive arrays are not Object[] instances, so each needs its own branch ahead
                // of the Object[] test.
                bundle.putBooleanArray(key, (boolean[]) value);
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            } else if (value instanceof char[]) {
                bundle.putCharArray(key, (char[]) value);
            } else if (value instanceof double[]) {
                bundle.putDoubleArray(key, (double[]) value);
            } else if (value instanceof float[]) {
                bundle.putFloatArray(key, (float[]) value);
            } else if (value instanceof int[]) {
                bundle.putIntArray(key, (int[]) value);
            } else if (value instanceof long[]) {
                bundle.putLongArray(key, (long[]) value);
            } else if (value instanceof short[]) {
                bundle.putShortArray(key, (short[]) value);
            } else if (value instanceof Object[]) {
                Class<?> componentType = value.getClass().getComponentType();
                // The array's declared component type decides, not its contents. String is tested
                // before CharSequence because a String[] is also a CharSequence[], so it is stored
                // with putStringArray.
                if (Parcelable.class.isAssignableFrom(componentType)) {
                    bundle.putParcelableArray(key, (Parcelable[]) value);
                } else if (String.class.isAssignableFrom(componentType)) {
                    bundle.putStringArray(key, (String[]) value);
                } else if (CharSequence.class.isAssignableFrom(componentType)) {
                    bundle.putCharSequenceArray(key, (CharSequence[]) value);
                } else if (Serializable.class.isAssignableFrom(componentType)) {
                    bundle.putSerializable(key, (Serializable) value);
                } else {
                    // An Object[] holding only strings still reaches this throw, because its
                    // component type is Object, which is neither Parcelable, CharSequence nor
                    // Serializable.
                    throw new IllegalArgumentException("Illegal value array type " + componentType.getCanonicalName()
                            + " for key \"" + key + "\"");
                }
            } else if (value instanceof Serializable) {
                // This test comes after every array and Parcelable branch, so only the remaining
                // Serializable objects, such as enums, reach putSerializable.
                bundle.putSerializable(key, (Serializable) value);
            } else if (Build.VERSION.SDK_INT >= 18 && value instanceof IBinder) {
                bundle.putBinder(key, (IBinder) value);
            } else if (Build.VERSION.SDK_INT >= 21 && value instanceof Size) {
                BundleHelper.putSize(bundle, key, (Size) value);
            } else if (Build.VERSION.SDK_INT >= 21 && value instanceof SizeF) {
                BundleHelper.putSizeF(bundle, key, (SizeF) value);
            } else {
                throw new IllegalArgumentException("Illegal value type " + value.getClass().getCanonicalName() + " for key \"" + key + '"');
            }
        }
        return bundle;
    }

    public static boolean canApplyDrawableTheme(Drawable.ConstantState constantState) {
        return constantState.canApplyTheme();
    }

    /**
     * Snapshots the identifying fields of a device. Manufacturer, product and serial are read only
     * on API 21 or later, and blank strings become null. Any exception from a getter, such as the
     * SecurityException getSerialNumber can raise without permission, also leaves that field null,
     * so the result is always built.
     */
    public static UsbRecoveryDevice buildDeviceInfo(UsbDevice device) {
        boolean apiTwentyOne = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        String deviceName = device.getDeviceName();
        int vendorId = device.getVendorId();
        int productId = device.getProductId();
        String serial = null;

        String manufacturer;
        if (apiTwentyOne) {
            try {
                manufacturer = device.getManufacturerName();
                if (manufacturer == null || StringsKt.isBlank(manufacturer)) manufacturer = null;
            } catch (Exception e) {
                manufacturer = null;
            }
        } else {
            manufacturer = null;
        }

        String product;
        if (apiTwentyOne) {
            try {
                product = device.getProductName();
                if (product == null || StringsKt.isBlank(product)) product = null;
            } catch (Exception e) {
                product = null;
            }
        } else {
            product = null;
        }

        if (apiTwentyOne) {
            try {
                String serialNumber = device.getSerialNumber();
                if (!(serialNumber == null || StringsKt.isBlank(serialNumber))) serial = serialNumber;
            } catch (Exception ignored) {
            }
        }

        return new UsbRecoveryDevice(vendorId, productId, deviceName, manufacturer, product, serial);
    }

    /**
     * Reduces each interface that the device reports to its class, subclass, protocol and name,
     * whether it has a bulk IN and a bulk OUT endpoint, and how many other endpoints it has.
     * Interfaces keep the getInterface order, so index 0 of the list is the first interface
     * reported.
     */
    public static UsbDeviceInfo readDeviceDescriptor(UsbDevice usbDevice) {
        ArrayList interfaces = new ArrayList<>(usbDevice.getInterfaceCount());
        int interfaceCount = usbDevice.getInterfaceCount();
        for (int interfaceIndex = 0; interfaceIndex < interfaceCount; ++interfaceIndex) {
            UsbInterface usbInterface = usbDevice.getInterface(interfaceIndex);
            int endpointCount = usbInterface.getEndpointCount();
            int extraEndpoints = 0;
            boolean bulkInFound = false;
            boolean bulkOutFound = false;

            // the first bulk-in and bulk-out endpoints form the pair, every other endpoint is extra
            for (int endpointIndex = 0; endpointIndex < endpointCount; ++endpointIndex) {
                UsbEndpoint ep = usbInterface.getEndpoint(endpointIndex);
                boolean inbound = ep.getDirection() == 128;
                if (ep.getType() == 2) {
                    if (inbound && !bulkInFound) {
                        bulkInFound = true;
                        continue;
                    }
                    if (!inbound && !bulkOutFound) {
                        bulkOutFound = true;
                        continue;
                    }
                }
                // Example: bulk IN, bulk OUT, interrupt IN and a second bulk IN give hasBulkIn and
                // hasBulkOut true and extraEndpoints 2. The second bulk IN counts as extra because
                // only the first one of each direction forms the pair.
                extraEndpoints++;
            }

            int interfaceClass = usbInterface.getInterfaceClass();
            int subclass = usbInterface.getInterfaceSubclass();
            int protocol = usbInterface.getInterfaceProtocol();
            // Interface names exist only from API 21. Earlier the name is null, so checks
            // elsewhere that compare names never match there.
            String name = Build.VERSION.SDK_INT >= 21 ? usbInterface.getName() : null;
            UsbInterfaceDescriptor info = new UsbInterfaceDescriptor(interfaceClass, subclass, protocol, extraEndpoints, name, bulkInFound, bulkOutFound);

            interfaces.add(info);
        }
        return new UsbDeviceInfo(usbDevice.getVendorId(),
                usbDevice.getProductId(),
                usbDevice.getDeviceClass(),
                usbDevice.getDeviceSubclass(),
                usbDevice.getDeviceProtocol(),
                interfaces
        );
    }

    /**
     * Lists the interface's endpoints and returns the first whose address equals the given one.
     * The address includes the direction bit, so 0x81 and 0x01 are different endpoints. If none
     * matches it throws NoSuchElementException, which openInternal catches as an ordinary failure.
     */
    public static UsbEndpoint findEndpointByAddress(UsbInterface usbInterface, int address) {
        IntProgression indexRange = RangesKt.until(0, usbInterface.getEndpointCount());
        ArrayList endpoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indexRange, 10));
        Iterator iterator = indexRange.iterator();
        while (((IntIterator) iterator).hasNext()) {
            endpoints.add(usbInterface.getEndpoint(((IntIterator) iterator).nextInt()));
        }
        for (Object item : endpoints) {
            if (((UsbEndpoint) item).getAddress() == address) {
                return (UsbEndpoint) item;
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Does the same lookup as findEndpointByAddress, but a missing endpoint becomes a
     * StreamException that names the address in hex; 129, for example, gives "0x81". openNcmDevice
     * uses it to confirm that endpoints recorded in the snapshot still exist on the live
     * interface.
     */
    public static UsbEndpoint requireEndpointByAddress(
            UsbInterface usbInterface,
            int address) throws StreamException {
        IntProgression indexRange = RangesKt.until(0, usbInterface.getEndpointCount());

        ArrayList endpoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indexRange, 10));

        Iterator iterator = indexRange.iterator();
        while (((IntIterator) iterator).hasNext()) {
            endpoints.add(usbInterface.getEndpoint(((IntIterator) iterator).nextInt()));
        }

        UsbEndpoint endpoint = null;
        for (Object item : endpoints) {
            UsbEndpoint usbEndpoint = (UsbEndpoint) item;
            if (usbEndpoint.getAddress() == address) {
                endpoint = usbEndpoint;
                break;
            }
        }

        if (endpoint != null) {
            return endpoint;
        }
        ProjectionUtils.checkRadix(16);
        String hex = Integer.toString(address, 16);
        throw new StreamException("the NCM data interface has no endpoint 0x" + hex + " now");
    }

    /**
     * Decides whether a device should be treated as a phone and gives a short reason with the
     * verdict. Checks run in a fixed order and the first decisive one returns. Vendor 1452 is
     * refused, supported pairs accepted, HeadunitClassifier matches refused, device classes in
     * CodePoints.groupTwo refused, and one specific bare-bulk layout refused. Interface-based
     * rules then accept or refuse, and anything left over is refused.
     */
    public static UsbClassification classifyUsbDevice(UsbDevice device) {
        UsbDeviceInfo info = readDeviceDescriptor(device);
        int productId = info.productId;
        int deviceClass = info.deviceClass;
        ArrayList interfaces = info.interfaces;
        int vendorId = info.vendorId;
        // This check runs first, so a device with vendor 1452 is refused even if its pair would be
        // supported.
        if (vendorId == 1452) {
            return new UsbClassification("Apple VID", false);
        }
        if (CodePoints.isSupportedPair(vendorId, productId)) {
            return new UsbClassification("already in accessory mode", true);
        }

        ArrayList interfaceIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(interfaces, 10));
        for (Object element : interfaces) {
            UsbInterfaceDescriptor descriptor = (UsbInterfaceDescriptor) element;
            interfaceIds.add(new InterfaceId(descriptor.ifaceClass, descriptor.subclass, descriptor.protocol, descriptor.name));
        }

        HeadUnitType headUnitType = HeadunitClassifier.classify(interfaceIds, vendorId, productId);
        if (headUnitType != null) {
            return new UsbClassification(headUnitType + " second-screen adapter, not a phone", false);
        }
        if (CodePoints.groupTwo.contains(deviceClass)) {
            // The class is formatted as two uppercase hex digits, so class 9 reads "0x09".
            String format = String.format("0x%02X", Arrays.copyOf(new Object[]{Integer.valueOf(deviceClass)}, 1));
            return new UsbClassification("device class " + format + " is not a phone", false);
        }
        // For vendor 4884 with product 5408, only the first interface is examined. The device is
        // refused when it has device class 0 and that interface is vendor-specific 255/255/0 with
        // exactly one bulk pair and no other endpoints. The same ids with any other layout
        // continue to the later rules.
        if (vendorId == 4884 && productId == 5408) {
            UsbInterfaceDescriptor interfaceDescriptor = (UsbInterfaceDescriptor) ListUtils.firstOrNull(interfaces);
            if (interfaceDescriptor != null && deviceClass == 0
                    && interfaceDescriptor.ifaceClass == 255 && interfaceDescriptor.subclass == 255 && interfaceDescriptor.protocol == 0
                    && interfaceDescriptor.hasBulkIn && interfaceDescriptor.hasBulkOut && interfaceDescriptor.extraEndpoints == 0) {
                return new UsbClassification("Carlinkit box on its own protocol (bare bulk pair), not a phone", false);
            }
        }

        // Any interface matching one of the listed class triples accepts the device at once.
        // Interfaces are scanned in order, so the first match supplies the reason.
        for (Object element : interfaces) {
            UsbInterfaceDescriptor interfaceDescriptor = (UsbInterfaceDescriptor) element;
            int ifaceClass = interfaceDescriptor.ifaceClass;
            int protocol = interfaceDescriptor.protocol;
            int subclass = interfaceDescriptor.subclass;
            String reason = "MTP";
            if (ifaceClass == 255 && subclass == 66 && protocol == 1) {
                reason = "ADB";
            } else if (ifaceClass == 224 && subclass == 1 && protocol == 3) {
                reason = "RNDIS";
            } else if (ifaceClass == 6 && subclass == 1 && protocol == 1) {
                reason = "PTP";
            } else if (ifaceClass == 239 && subclass == 4 && protocol == 1) {
                reason = "RNDIS over Ethernet";
            } else if (ifaceClass != 8 || subclass != 6 || protocol != 1) {
                reason = null;
            }
            if (reason != null) {
                return new UsbClassification(reason, true);
            }
        }

        // Only the first vendor-specific 255/255/0 interface with a bulk pair is consulted, and it
        // settles the outcome. Its name can select the accessory or MTP reason. Otherwise the
        // device is refused if its own class is 255, or if any interface is CDC (class 2) with a
        // subclass in CodePoints.groupOne. Anything else is accepted, with the interface name
        // quoted in the reason.
        for (Object element : interfaces) {
            UsbInterfaceDescriptor interfaceDescriptor = (UsbInterfaceDescriptor) element;
            if (interfaceDescriptor.ifaceClass == 255 && interfaceDescriptor.subclass == 255 && interfaceDescriptor.protocol == 0
                    && interfaceDescriptor.hasBulkIn && interfaceDescriptor.hasBulkOut) {
                String name = interfaceDescriptor.name;
                if (Intrinsics.areEqual(name, "Android Accessory Interface")) {
                    return new UsbClassification("AOAP", true);
                }
                if (Intrinsics.areEqual(name, "MTP")) {
                    return new UsbClassification("MTP", true);
                }
                if (deviceClass == 255) {
                    return new UsbClassification("vendor-class device, not a phone", false);
                }
                if (!interfaces.isEmpty()) {
                    for (Object other : interfaces) {
                        UsbInterfaceDescriptor otherDescriptor = (UsbInterfaceDescriptor) other;
                        if (otherDescriptor.ifaceClass == 2 && CodePoints.groupOne.contains(otherDescriptor.subclass)) {
                            return new UsbClassification("CDC network adapter", false);
                        }
                    }
                }
                // A null or blank name is reported as "nothing" instead of a quoted empty string.
                String word = name != null && !StringsKt.isBlank(name) ? KeyLogUtils.concatStringChar("'", name, '\'') : "nothing";
                String reason = KeyLogUtils.appendStringChar(new StringBuilder("AOAP (vendor interface named "), word, ')');
                return new UsbClassification(reason, true);
            }
        }

        // only CDC-ACM and CDC data interfaces
        if (!interfaces.isEmpty()) {
            // The device is refused only when every interface is CDC ACM (class 2, subclass 2) or
            // CDC data (class 10). A device with no interfaces skips this test and falls through
            // to "no Android interface".
            boolean serialOnly = true;
            for (Object element : interfaces) {
                UsbInterfaceDescriptor interfaceDescriptor = (UsbInterfaceDescriptor) element;
                int ifaceClass = interfaceDescriptor.ifaceClass;
                if ((ifaceClass != 2 || interfaceDescriptor.subclass != 2) && ifaceClass != 10) {
                    serialOnly = false;
                    break;
                }
            }
            if (serialOnly) {
                return new UsbClassification("CDC-ACM serial device, not a phone", false);
            }
        }

        return new UsbClassification("no Android interface", false);
    }

    public static File codeCacheDirectory(Context context) {
        return context.getCodeCacheDir();
    }

    /**
     * Loads a drawable for compatContext, trying loadDrawableWithTheme while nativeDrawableEnabled
     * is set. A NoClassDefFoundError switches that path off for the rest of the process and falls
     * back. An IllegalStateException is rethrown when both contexts have the same package name,
     * and otherwise answered through CoroutineUtil.getDrawable. The final fallback loads through
     * DrawableResources with the given theme, or with compatContext's own theme when none is
     * given.
     */
    public static Drawable loadDrawableCompat(Context context, Context compatContext, int resourceId, Resources.Theme theme) {
        try {
            if (UsbDeviceUtils.nativeDrawableEnabled) {
                return UsbDeviceUtils.loadDrawableWithTheme(compatContext, resourceId, theme);
            }
        } catch (NoClassDefFoundError error) {
            UsbDeviceUtils.nativeDrawableEnabled = false;
        } catch (IllegalStateException error) {
            if (context.getPackageName().equals(compatContext.getPackageName())) {
                throw error;
            }
            return ContextCompat.getDrawable(compatContext, resourceId);
        } catch (Resources.NotFoundException ignored) {
        }

        Resources.Theme resolvedTheme = theme == null ? compatContext.getTheme() : theme;
        return androidx.core.content.res.ResourcesCompat.getDrawable(compatContext.getResources(), resourceId, resolvedTheme);
    }

    public static void getDrawableOutline(
            Drawable drawable,
            Outline outline
    ) {
        drawable.getOutline(outline);
    }

    public static void getOutlineCompat(Drawable drawable, Outline outline) {
        drawable.getOutline(outline);
    }

    public static Resources getThemeResources(Resources.Theme theme) {
        return theme.getResources();
    }

    /**
     * Formats the device ids as "VID: xxxx PID: yyyy", truncating each id to its low 16 bits and
     * printing the high byte before the low byte. Vendor 0x1234, for example, is split into 0x12
     * and 0x34 and joined. From API 21, a manufacturer or product name that is not blank goes in
     * front, with the id text in parentheses.
     */
    public static String describeVidPid(UsbDevice usbDevice) {
        int vendorId = usbDevice.getVendorId();
        int productId = usbDevice.getProductId();
        short vendorShort = (short) vendorId;
        byte b1 = (byte) (vendorShort >> 8 & 0xFF);
        byte b2 = (byte) (vendorShort & 0xFF);
        String hexVendor = ServiceContainer.toHexByte(b1).concat(ServiceContainer.toHexByte(b2));
        short productShort = (short) productId;
        byte b3 = (byte) (productShort >> 8 & 0xFF);
        byte b4 = (byte) (productShort & 0xFF);
        String hexProduct = ServiceContainer.toHexByte(b3).concat(ServiceContainer.toHexByte(b4));
        String descriptorHex = "VID: " + hexVendor + " PID: " + hexProduct;

        if (Build.VERSION.SDK_INT >= 21) {
            String manufacturer = usbDevice.getManufacturerName();
            // A blank name becomes null, so a whitespace-only string never counts as a name.
            if (manufacturer != null && StringsKt.isBlank(manufacturer)) manufacturer = null;

            String productName = usbDevice.getProductName();
            if (productName != null && StringsKt.isBlank(productName)) productName = null;

            if (manufacturer != null || productName != null) {
                String vendorProduct = manufacturer == null ? productName
                        : productName == null ? manufacturer
                        : ListUtils.joinToString(ByteArrays.asList(new String[]{manufacturer, productName}), " ", null, 62);
                return vendorProduct + " (" + descriptorHex + ")";
            }
        }
        return descriptorHex;
    }

    public static void invalidateContainerOutline(ActionBarContainer container) {
        container.invalidateOutline();
    }

    /**
     * Returns true only for devices that classifyUsbDevice accepts and that PairingCheck.isPaired
     * does not report as paired. Refused devices never need pairing.
     */
    public static boolean needsPairing(Context context, UsbDevice device) {
        if (classifyUsbDevice(device).accepted) {
            if (!PairingCheck.isPaired(context, device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies to a single device the same supported-pair test that hasKnownUsbDevice runs across
     * the whole bus.
     */
    public static boolean isKnownAdapter(UsbDevice usbDevice) {
        int vendorId = usbDevice.getVendorId();
        int productId = usbDevice.getProductId();
        return CodePoints.isSupportedPair(vendorId, productId);
    }

    /**
     * From API 21, a non-null theme is applied by wrapping the context in an OverlayContextWrapper
     * and giving it the theme's resource configuration, so the drawable is resolved against that
     * theme. Otherwise the context is used unchanged.
     */
    public static Drawable loadDrawableWithTheme(Context context, int resourceId, Resources.Theme theme) {
        if (theme != null && Build.VERSION.SDK_INT >= 21) {
            androidx.appcompat.view.ContextThemeWrapper themedContext = new androidx.appcompat.view.ContextThemeWrapper(context, theme);
            themedContext.applyOverrideConfiguration(theme.getResources().getConfiguration());
            context = themedContext;
        }

        return ContextCompat.getDrawable(context, resourceId);
    }

    /**
     * Wires the collaborators of a CarPlaySessionManager from the application context. They are
     * USB host access with the callback, two file stores in the no-backup files directory,
     * preference and power state from the shared ServiceContainer, and suppliers for screen status,
     * subnet health, display size, safe area and cutout. Returns null below API 21, where
     * getNoBackupFilesDir does not exist.
     */
    public static CarPlaySessionManager createCarPlayServices(
            Context context,
            AapServiceAction aapServiceAction,
            AapServiceCallback aapServiceCallback) {
        if (Build.VERSION.SDK_INT < 21) return null;
        // The application context is used so these long-lived objects do not hold on to an
        // activity.
        Context applicationContext = context.getApplicationContext();
        ServiceContainer store = ServiceContainer.from(applicationContext);
        Object systemService = applicationContext.getSystemService("usb");
        UsbManager usbManager = (UsbManager) systemService;
        DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();

        UsbHostAccess access = new UsbHostAccess(usbManager, aapServiceCallback);
        // Both stores live under the no-backup files directory, which Android leaves out of
        // automatic backups.
        TypedHolder pairingCredentials = new TypedHolder(new File(applicationContext.getNoBackupFilesDir(), "carplay/pair"), 20);
        PairingStore pairingStore = new PairingStore(new File(applicationContext.getNoBackupFilesDir(), "carplay/airplay"));
        StateHolder preferences = new StateHolder(store.videoDecoder);
        StateHolder powerAssertion = new StateHolder(store.settings, null, applicationContext);
        ConditionSupplier screenShareStatus = new ConditionSupplier(14, applicationContext, aapServiceAction);
        NetworkInfoUtils lanSubnetHealth = new NetworkInfoUtils(28);
        // Both size suppliers read the same DisplayMetrics object and differ only in their
        // selector argument.
        MetricsSupplier screenSize = new MetricsSupplier(displayMetrics, 2);
        MetricsSupplier safeArea = new MetricsSupplier(displayMetrics, 3);
        StateFactory cutout = new StateFactory(applicationContext, store, 1);
        return new CarPlaySessionManager(
                access,
                pairingCredentials,
                pairingStore,
                preferences,
                powerAssertion,
                screenShareStatus,
                lanSubnetHealth,
                screenSize,
                safeArea,
                cutout);
    }

    /**
     * Snapshots every configuration of the device as IndexedItems keyed by configuration id. Each
     * interface, with every alternate setting as its own entry, is stored with its id, setting,
     * class triple and endpoints. The snapshot holds only plain values, so selection code can work
     * without live USB objects; openInternal and openNcmDevice later map the chosen entries back
     * to live objects by id and setting.
     */
    public static ArrayList readConfigurations(UsbDevice device) {
        IntProgression configIndicesRange = RangesKt.until(0, device.getConfigurationCount());
        ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(configIndicesRange, 10));

        Iterator configIt = configIndicesRange.iterator();
        while (true) {
            IntIterator configIterator = (IntIterator) configIt;
            if (!configIterator.hasNext()) {
                return result;
            }
            UsbConfiguration config = device.getConfiguration(configIterator.nextInt());
            int configId = config.getId();
            IntProgression interfaceRange = RangesKt.until(0, config.getInterfaceCount());
            ArrayList interfaces = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(interfaceRange, 10));
            Iterator ifaceIt = interfaceRange.iterator();

            while (((IntIterator) ifaceIt).hasNext()) {
                UsbInterface usbInterface = config.getInterface(((IntIterator) ifaceIt).nextInt());
                int interfaceId = usbInterface.getId();
                int alternateSetting = usbInterface.getAlternateSetting();
                int interfaceClass = usbInterface.getInterfaceClass();
                int subclass = usbInterface.getInterfaceSubclass();
                int protocol = usbInterface.getInterfaceProtocol();

                IntProgression endpointRange = RangesKt.until(0, usbInterface.getEndpointCount());
                ArrayList endpointList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(endpointRange, 10));
                Iterator epIterator = endpointRange.iterator();

                while (((IntIterator) epIterator).hasNext()) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(((IntIterator) epIterator).nextInt());
                    int address = endpoint.getAddress();
                    boolean isInbound = endpoint.getDirection() == 128;
                    boolean isBulk = endpoint.getType() == 2;
                    int transferType = endpoint.getType();
                    // Each endpoint keeps its direction (128 means IN), its address, whether it is
                    // bulk (type 2) and whether it is interrupt (type 3).
                    endpointList.add(new EndpointInfo(isInbound, address, isBulk, transferType == 3));
                }

                interfaces.add(new UsbInterfaceInfo(interfaceId, alternateSetting, interfaceClass, subclass, protocol, endpointList));
            }
            result.add(new IndexedItems(configId, interfaces));
        }
    }

    public static ObjectAnimator createPathAnimator(
            Object target,
            Property property,
            Path path
    ) {
        // From API 21, ObjectAnimator follows the Path directly through ofObject. Below that, a
        // float running from 0 to 1 is animated through a PathPositionProperty wrapping the
        // property and the path.
        return Build.VERSION.SDK_INT >= 21
                ? ObjectAnimator.ofObject(target, property, null, path)
                : ObjectAnimator.ofFloat(target, new PathPositionProperty(property, path), 0F, 1F);
    }

    /**
     * Claims the CDC NCM functions of the selected configuration and returns a ValuePair
     * holding the link and the MAC read from the descriptors. The holder must carry the UsbDevice
     * in mData, the configuration snapshot in mState and the open connection in mHandler, as the
     * casts require. Candidates come from the snapshot and are resolved against the live
     * configuration; each is then claimed, configured and wrapped in a UsbNcmLink. Any failure
     * closes the links already opened and surfaces as a StreamException.
     */
    public static ValuePair openNcmDevice(StateHolder holder, LogBuffer callback) {
        try {
            // This delay is passed to every pause between claim and select attempts.
            Long retryDelay = 100L;
            UsbDevice device = (UsbDevice) holder.mData;
            IndexedItems configurationItems = (IndexedItems) holder.mState;
            int configurationId = configurationItems.index;
            ArrayList allInterfaces = configurationItems.items;

            // CDC NCM control interfaces
            ArrayList commInterfaces = new ArrayList<>();
            for (Object element : allInterfaces) {
                UsbInterfaceInfo info = (UsbInterfaceInfo) element;
                if (info.interfaceClass == 2
                        && info.interfaceSubclass == 13) {
                    commInterfaces.add(element);
                }
            }

            ArrayList candidates = new ArrayList<>(commInterfaces.size());
            for (Object commElement : commInterfaces) {
                UsbInterfaceInfo commIf = (UsbInterfaceInfo) commElement;

                ArrayList commDataMatches = new ArrayList<>();
                for (Object dataElement : allInterfaces) {
                    UsbInterfaceInfo dataIfInfo = (UsbInterfaceInfo) dataElement;
                    // A data interface pairs with a control interface only when it is CDC data
                    // (class 10), its id is exactly one above the control id, and
                    // CarPlayDescriptors.findBulkEndpoints finds a bulk pair on it. So control 2
                    // pairs with any alternate setting of interface 3 that has bulk endpoints.
                    if (dataIfInfo.interfaceClass == 10
                            && dataIfInfo.interfaceId == commIf.interfaceId + 1
                            && CarPlayDescriptors.findBulkEndpoints(dataIfInfo) != null) {
                        commDataMatches.add(dataElement);
                    }
                }

                // prefer alternate setting 1
                UsbInterfaceInfo dataIfInfo = null;
                if (!commDataMatches.isEmpty()) {
                    Object minCandidate = commDataMatches.get(0);
                    // The ranking key is 0 for alternate setting 1 and 1 for any other setting.
                    // The strict comparison keeps the earliest entry among equal keys. So settings
                    // [0, 1, 2] pick setting 1, while [2, 3] pick setting 2 because it comes
                    // first.
                    int minAlt = ((UsbInterfaceInfo) minCandidate).alternateSetting == 1 ? 0 : 1;
                    for (int i = 1; i < commDataMatches.size(); i++) {
                        Object candidate = commDataMatches.get(i);
                        int alt = ((UsbInterfaceInfo) candidate).alternateSetting == 1 ? 0 : 1;
                        if (minAlt > alt) {
                            minAlt = alt;
                            minCandidate = candidate;
                        }
                    }
                    dataIfInfo = (UsbInterfaceInfo) minCandidate;
                }

                if (dataIfInfo == null) {
                    // The fallback of taking any class-10 interface with a bulk pair runs only
                    // when there is a single control interface. With several control interfaces, a
                    // data interface could otherwise be paired with the wrong one.
                    if (commInterfaces.size() == 1) {
                        ArrayList vendorDataCandidates = new ArrayList<>();
                        for (Object dataElement : allInterfaces) {
                            UsbInterfaceInfo vendorIf = (UsbInterfaceInfo) dataElement;
                            if (vendorIf.interfaceClass == 10 && CarPlayDescriptors.findBulkEndpoints(vendorIf) != null) {
                                vendorDataCandidates.add(dataElement);
                            }
                        }

                        UsbInterfaceInfo chosenVendor = null;
                        if (!vendorDataCandidates.isEmpty()) {
                            Object best = vendorDataCandidates.get(0);
                            int bestAlt = ((UsbInterfaceInfo) best).alternateSetting == 1 ? 0 : 1;
                            for (int i = 1; i < vendorDataCandidates.size(); i++) {
                                Object candidate = vendorDataCandidates.get(i);
                                int alt = ((UsbInterfaceInfo) candidate).alternateSetting == 1 ? 0 : 1;
                                if (bestAlt > alt) {
                                    best = candidate;
                                    bestAlt = alt;
                                }
                            }
                            chosenVendor = (UsbInterfaceInfo) best;
                        }
                        dataIfInfo = chosenVendor;
                    } else {
                        dataIfInfo = null;
                    }
                }

                if (dataIfInfo != null) {
                    ValuePair bulkPair = CarPlayDescriptors.findBulkEndpoints(dataIfInfo);
                    if (bulkPair != null) {
                        EndpointInfo bulkIn = (EndpointInfo) bulkPair.first;
                        EndpointInfo bulkOut = (EndpointInfo) bulkPair.second;

                        // the single interrupt-in endpoint of the control interface, if there is exactly one
                        List endpoints = commIf.endpoints;
                        Object foundInterruptIn = null;
                        boolean foundMatch = false;
                        int endpointCount = endpoints.size();
                        int endpointIndex = 0;
                        while (true) {
                            if (endpointIndex < endpointCount) {
                                Object epElement = endpoints.get(endpointIndex);
                                endpointIndex++;
                                EndpointInfo epInfo = (EndpointInfo) epElement;
                                if (!epInfo.isInbound || !epInfo.isInterrupt) {
                                    continue;
                                }
                                if (!foundMatch) {
                                    foundInterruptIn = epElement;
                                    foundMatch = true;
                                    continue;
                                }
                            } else if (foundMatch) {
                                break;
                            }
                            foundInterruptIn = null;
                            break;
                        }
                        EndpointInfo interruptIn = (EndpointInfo) foundInterruptIn;

                        // Each candidate records the snapshot control and data interfaces together
                        // with the bulk IN and OUT endpoint infos, whose addresses are resolved on
                        // the live interface later.
                        candidates.add(new NcmCandidate(commIf, dataIfInfo, bulkIn, bulkOut));
                    }
                }
            }

            if (candidates.isEmpty()) {
                // Nothing has been opened yet, so this exception skips the link cleanup below and
                // reaches the final sneakyThrow unchanged.
                throw new StreamException("the iPhone configuration has no NCM function");
            }

            IntProgression configRange = RangesKt.until(0, device.getConfigurationCount());
            ArrayList configs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(configRange, 10));
            Iterator configIt = configRange.iterator();
            while (((IntIterator) configIt).hasNext()) {
                configs.add(device.getConfiguration(((IntIterator) configIt).nextInt()));
            }

            // The snapshot's configuration id is looked up again among the device's live
            // configurations. If the device no longer reports it, opening fails with a
            // StreamException.
            UsbConfiguration usbConfig = null;
            for (Object config : configs) {
                if (((UsbConfiguration) config).getId() == configurationId) {
                    usbConfig = (UsbConfiguration) config;
                    break;
                }
            }
            if (usbConfig == null) {
                String message = "the iPhone has no configuration " + configurationId + " now";
                throw new StreamException(message);
            }

            IntProgression interfaceRange = RangesKt.until(0, usbConfig.getInterfaceCount());
            // These are the live interfaces of that configuration, one entry per id and alternate
            // setting, used to map snapshot entries to claimable UsbInterface objects.
            ArrayList liveInterfaces = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(interfaceRange, 10));
            Iterator interfaceIt = interfaceRange.iterator();
            while (((IntIterator) interfaceIt).hasNext()) {
                liveInterfaces.add(usbConfig.getInterface(((IntIterator) interfaceIt).nextInt()));
            }

            UsbDeviceConnection connection = (UsbDeviceConnection) holder.mHandler;

            // prefer candidates whose control interface has an interrupt-in endpoint
            ArrayList withInterrupt = new ArrayList<>();
            for (Object element : candidates) {
                // findNcmInterface throws StreamException if a candidate's control interface is no
                // longer listed, and that aborts the whole open at this point.
                UsbInterface controlInterface = findNcmInterface(liveInterfaces, ((NcmCandidate) element).control);
                IntProgression endpointRange = RangesKt.until(0, controlInterface.getEndpointCount());
                if (endpointRange instanceof Collection && ((Collection) endpointRange).isEmpty()) {
                    continue;
                }
                Iterator endpointIt = endpointRange.iterator();
                while (((IntIterator) endpointIt).hasNext()) {
                    UsbEndpoint endpoint = controlInterface.getEndpoint(((IntIterator) endpointIt).nextInt());
                    if (endpoint.getType() == 3 && endpoint.getDirection() == 128) {
                        withInterrupt.add(element);
                        break;
                    }
                }
            }
            // When no candidate has an interrupt IN endpoint, all candidates are kept instead of
            // none.
            if (!withInterrupt.isEmpty()) {
                candidates = withInterrupt;
            }

            ArrayList links = new ArrayList<>(candidates.size());
            Exception failure;
            int candidateCount = candidates.size();
            int candidateIndex = 0;
            // hostMac keeps the first MAC read from any candidate's descriptors; later reads never
            // replace it.
            byte[] hostMac = null;

            // Each pass handles one candidate. An error while resolving the candidate's live
            // interfaces and endpoints aborts the whole loop. An error during claiming and setup
            // releases what that candidate claimed and moves on, unless it is the only candidate.
            ncmLoop:
            while (true) {
                if (candidateIndex < candidateCount) {
                    NcmCandidate candidate;
                    UsbInterface control;
                    UsbInterface data;
                    UsbInterface dataAltZero;
                    UsbEndpoint inEndpoint;
                    UsbEndpoint outEndpoint;
                    UsbEndpoint interruptEndpoint;
                    ArrayList claimed;
                    try {
                        candidate = (NcmCandidate) candidates.get(candidateIndex);
                        candidateIndex++;
                        control = findNcmInterface(liveInterfaces, candidate.control);
                        data = findNcmInterface(liveInterfaces, candidate.data);

                        // Looks up alternate setting 0 of the same data interface id, which is
                        // selected before the NTB requests further down.
                        UsbInterface zeroSetting = null;
                        for (Object element : liveInterfaces) {
                            UsbInterface usbInterface = (UsbInterface) element;
                            if (usbInterface.getId() == candidate.data.interfaceId && usbInterface.getAlternateSetting() == 0) {
                                zeroSetting = usbInterface;
                                break;
                            }
                        }
                        dataAltZero = zeroSetting;

                        inEndpoint = requireEndpointByAddress(data, candidate.inEndpoint.address);
                        outEndpoint = requireEndpointByAddress(data, candidate.outEndpoint.address);

                        IntProgression endpointRange = RangesKt.until(0, control.getEndpointCount());
                        ArrayList controlEndpoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(endpointRange, 10));
                        Iterator endpointIt = endpointRange.iterator();
                        while (((IntIterator) endpointIt).hasNext()) {
                            controlEndpoints.add(control.getEndpoint(((IntIterator) endpointIt).nextInt()));
                        }
                        UsbEndpoint interruptIn = null;
                        for (Object element : controlEndpoints) {
                            UsbEndpoint endpoint = (UsbEndpoint) element;
                            if (endpoint.getType() == 3 && endpoint.getDirection() == 128) {
                                interruptIn = endpoint;
                                break;
                            }
                        }
                        interruptEndpoint = interruptIn;
                        // claimed lists interfaces in claim order. On failure they are released
                        // newest first; on success the list goes to NcmTransport.
                        claimed = new ArrayList<>(2);
                    } catch (Exception error) {
                        failure = error;
                        break;
                    }

                    Exception cause;
                    byte[] mac = hostMac;
                    try {
                        byte[] readMac = getNcmMacAddress(connection, candidate.control.interfaceId);
                        // A MAC read here is kept only while hostMac is still null, so the first
                        // successful read wins across candidates.
                        mac = readMac == null || hostMac != null ? hostMac : readMac;

                        ControlClaimPause controlPause = ControlClaimPause.INSTANCE;
                        // Up to 5 claim attempts are made, with a pause after each of the first
                        // four failures, so at most four pauses of retryDelay. Passing true to
                        // claimInterface lets Android detach a kernel driver bound to the
                        // interface.
                        int attempt = 1;
                        Integer claimedOnAttempt;
                        while (true) {
                            if (connection.claimInterface(control, true)) {
                                claimedOnAttempt = attempt;
                                break;
                            }
                            if (attempt < 5) {
                                controlPause.pause(retryDelay);
                            }
                            if (attempt == 5) {
                                claimedOnAttempt = null;
                                break;
                            }
                            attempt++;
                        }
                        if (claimedOnAttempt == null) {
                            throw new StreamException("Android could not claim NCM control " + control.getId(), null, 0);
                        }
                        claimed.add(control);

                        // When control and data share an id, only one claim is made, so claimed
                        // never holds the same interface twice.
                        if (data.getId() != control.getId()) {
                            ControlClaimPause dataPause = ControlClaimPause.INSTANCE;
                            int dataAttempt = 1;
                            Integer dataClaimedOnAttempt;
                            while (true) {
                                if (connection.claimInterface(data, true)) {
                                    dataClaimedOnAttempt = dataAttempt;
                                    break;
                                }
                                if (dataAttempt < 5) {
                                    dataPause.pause(retryDelay);
                                }
                                if (dataAttempt == 5) {
                                    dataClaimedOnAttempt = null;
                                    break;
                                }
                                dataAttempt++;
                            }
                            if (dataClaimedOnAttempt == null) {
                                throw new StreamException("Android could not claim NCM data " + data.getId(), null, 0);
                            }
                            claimed.add(data);
                        }

                        // Setting 0 is selected first so the NTB size requests are sent with the
                        // data setting inactive; the candidate's own setting is selected only
                        // afterwards. Errors here are ignored because the later setInterface(data)
                        // is the step that must succeed.
                        if (dataAltZero != null) {
                            try {
                                connection.setInterface(dataAltZero);
                            } catch (Throwable ignored) {
                            }
                        }

                        // GET_NTB_PARAMETERS
                        byte[] ntbParams = new byte[28];
                        int controlId = control.getId();
                        // 161 is a class-specific request from device to host, addressed to the
                        // control interface through wIndex, and 28 bytes is the full NTB parameter
                        // structure. A shorter reply skips size negotiation and logs ntbInMax as
                        // -1.
                        int ntb = connection.controlTransfer(161, 128, 0, controlId, ntbParams, 28, 1000);
                        int ntbInMax;
                        int setSize;
                        if (ntb < 28) {
                            setSize = 0;
                            ntbInMax = -1;
                        } else {
                            // Bytes 4 to 7 are read little-endian as the maximum input NTB size.
                            // For bytes 00 00 01 00 this gives 65536, which is above 16384, so the
                            // size is lowered.
                            ntbInMax = ntbParams[4] & 0xff | (ntbParams[5] & 0xff) << 8 | (ntbParams[6] & 0xff) << 16
                                    | (ntbParams[7] & 0xff) << 24;
                            if (ntbInMax <= 16384) {
                                setSize = 0;
                            } else {
                                // SET_NTB_INPUT_SIZE to 16384
                                byte[] sizeBytes = new byte[8];
                                sizeBytes[0] = 0;
                                // Putting 64 in byte 1 makes the little-endian value 64 × 256 =
                                // 16384.
                                sizeBytes[1] = 64;
                                sizeBytes[2] = 0;
                                sizeBytes[3] = 0;
                                sizeBytes[4] = 0;
                                sizeBytes[5] = 0;
                                sizeBytes[6] = 0;
                                sizeBytes[7] = 0;
                                // The request is first sent with a 4-byte payload, and a negative
                                // result retries with the 8-byte form, whose trailing bytes are
                                // zero. setSize only reaches the log, so a failed size request
                                // does not stop the open.
                                setSize = connection.controlTransfer(33, 134, 0, control.getId(), sizeBytes, 4, 1000);
                                if (setSize < 0) {
                                    setSize = connection.controlTransfer(33, 134, 0, control.getId(), sizeBytes, 8, 1000);
                                }
                            }
                        }

                        ControlClaimPause selectPause = ControlClaimPause.INSTANCE;
                        int selectAttempt = 1;
                        Integer selectedOnAttempt;
                        while (true) {
                            // Selecting the candidate's data setting, the one with the bulk pair,
                            // activates the data path. It is retried like the claims, and if every
                            // attempt fails this candidate is aborted.
                            if (connection.setInterface(data)) {
                                selectedOnAttempt = selectAttempt;
                                break;
                            }
                            if (selectAttempt < 5) {
                                selectPause.pause(retryDelay);
                            }
                            if (selectAttempt == 5) {
                                selectedOnAttempt = null;
                                break;
                            }
                            selectAttempt++;
                        }
                        if (selectedOnAttempt == null) {
                            throw new StreamException("Android could not select NCM data " + data.getId() + "/"
                                    + data.getAlternateSetting(), null, 0);
                        }

                        // SET_ETHERNET_PACKET_FILTER
                        int filter = connection.controlTransfer(33, 67, 14, control.getId(), null, 0, 1000);
                        // The ntb, setSize and filter results are only logged here; a failed
                        // filter request does not abort the open.
                        StringBuilder builder = new StringBuilder()
                                .append("CarPlayNative: NCM claimed (control ")
                                .append(control.getId()).append(", data ")
                                .append(data.getId()).append('/')
                                .append(data.getAlternateSetting()).append(", ntb=")
                                .append(ntb).append(", ntbInMax=")
                                .append(ntbInMax).append(", setSize=").append(setSize)
                                .append(", filter=").append(filter)
                                .append(", intEp=");
                        int interruptAddress = interruptEndpoint != null ? interruptEndpoint.getAddress() : -1;
                        Log4.info(builder.append(interruptAddress).append(')').toString());

                        // The transport takes ownership of the claimed list. From here, cleanup
                        // closes the link instead of releasing those interfaces directly.
                        NcmTransferTable transport = new NcmTransferTable(connection, inEndpoint, outEndpoint, interruptEndpoint, control.getId(), claimed);
                        int maxPacketSize = inEndpoint.getMaxPacketSize();
                        // A max packet size of 0 or less falls back to 512.
                        int packetSize = maxPacketSize > 0 ? maxPacketSize : 512;
                        UsbNcmLink link = new UsbNcmLink(transport, packetSize, callback);
                        // Each link is stored paired with its control interface id.
                        links.add(new ValuePair(Integer.valueOf(control.getId()), link));
                        hostMac = mac;
                        continue;
                    } catch (Exception error) {
                        cause = error;
                    }
                    // hostMac also keeps a MAC read by a candidate that failed later in its setup.
                    hostMac = mac;

                    // release what this candidate claimed, newest first
                    Iterator releaseOrder;
                    try {
                        // Release walks claimed backwards, so the data interface is released
                        // before the control interface.
                        releaseOrder = claimed.listIterator(claimed.size());
                    } catch (Exception error) {
                        failure = error;
                        break;
                    }
                    while (true) {
                        UsbInterface claimedInterface;
                        try {
                            if (!((java.util.ListIterator) releaseOrder).hasPrevious()) {
                                if (candidates.size() == 1) {
                                    // With a single candidate, its own error is rethrown once
                                    // every claimed interface has been released. The catch below
                                    // makes it the final failure, so the caller sees the real
                                    // cause rather than "could not claim any NCM interface".
                                    throw cause;
                                }
                                Log4.warn("CarPlayNative: skipping NCM control " + control.getId() + " (" + cause.getMessage()
                                        + ")");
                                break;
                            }
                            claimedInterface = (UsbInterface) ((java.util.ListIterator) releaseOrder).previous();
                        } catch (Exception error) {
                            failure = error;
                            break ncmLoop;
                        }
                        try {
                            // Release errors are ignored so that one failing release does not stop
                            // the others.
                            connection.releaseInterface(claimedInterface);
                        } catch (Throwable ignored) {
                        }
                    }
                    continue;
                }

                try {
                    if (links.isEmpty()) {
                        throw new StreamException("Android could not claim any NCM interface", null, 0);
                    }
                    Log4.info("CarPlayNative: NCM host MAC " + (hostMac != null ? "read from the descriptor" : "not in the descriptor"));
                    // A single link is returned as it is; several are combined in a MultiNcmLink
                    // built from the id/link pairs.
                    BlockStore link = links.size() == 1
                            ? (BlockStore) ((ValuePair) ListUtils.firstOf(links)).second
                            : new MultiNcmLink(links);
                    return new ValuePair(link, hostMac);
                } catch (Exception error) {
                    failure = error;
                    break;
                }
            }

            // On failure, every link built so far is closed, ignoring errors, before the exception
            // leaves.
            for (Object element : links) {
                ValuePair pair = (ValuePair) element;
                try {
                    ((UsbNcmLink) pair.second).close();
                } catch (Throwable ignored) {
                }
            }
            // A StreamException passes through unchanged. Anything else is wrapped with its simple
            // class name, for example "NCM open failed (NoSuchElementException)".
            StreamException streamFailure = failure instanceof StreamException ? (StreamException) failure : null;
            if (streamFailure == null) {
                streamFailure = new StreamException("NCM open failed (" + failure.getClass().getSimpleName() + ")", failure, 0);
            }
            throw streamFailure;
        } catch (Throwable thrown) {
            // Every throwable, including the StreamExceptions built above, leaves through
            // sneakyThrow, so the method declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Opens the device and selects the configuration chosen by
     * CarPlayDescriptors.findCarPlayConfiguration. It then claims that configuration's usbmux
     * interface and returns a StateHolder with the device, connection, configuration snapshot and
     * a UsbmuxSession. On any failure it releases the interface if it was claimed, closes the
     * connection and throws a StreamException through sneakyThrow. The connection passes to the
     * returned holder only on success.
     */
    public static StateHolder openInternal(UsbManager usbManager,
                                           UsbDevice device) {
        try {
            UsbDeviceConnection connection = usbManager.openDevice(device);
            if (connection == null) {
                // openDevice returns null when the device cannot be opened; there is nothing to
                // close yet.
                throw new StreamException("the iPhone could not be opened", null, 0);
            }
            UsbInterface usbInterface;
            Exception error;
            attempt:
            {
                IndexedItems configurationItems;
                int configurationId;
                UsbEndpoint usbmuxIn;
                UsbEndpoint usbmuxOut;
                try {
                    configurationItems = CarPlayDescriptors.findCarPlayConfiguration(readConfigurations(device));
                    if (configurationItems == null) {
                        throw new StreamException("the iPhone shows no CarPlay configuration");
                    }
                    configurationId = configurationItems.index;
                    IntProgression configIndicesRange = RangesKt.until(0, device.getConfigurationCount());
                    ArrayList configs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(configIndicesRange, 10));
                    Iterator configIt = configIndicesRange.iterator();
                    while (((IntIterator) configIt).hasNext()) {
                        configs.add(device.getConfiguration(((IntIterator) configIt).nextInt()));
                    }
                    UsbConfiguration cfg = null;
                    for (Object config : configs) {
                        if (((UsbConfiguration) config).getId() == configurationId) {
                            cfg = (UsbConfiguration) config;
                            break;
                        }
                    }
                    if (cfg == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    // A failed setConfiguration is logged and ignored, and claiming is still
                    // attempted on that configuration's interfaces.
                    if (!connection.setConfiguration(cfg)) {
                        Log4.warn("CarPlayNative: setConfiguration " + configurationId + " failed; claiming anyway");
                    }
                    UsbInterfaceInfo usbmuxIfInfo = CarPlayDescriptors.findUsbmuxInterface(configurationItems);
                    if (usbmuxIfInfo == null) {
                        throw new StreamException("no usbmux interface");
                    }
                    ValuePair usbmuxEndpoints = CarPlayDescriptors.findUsbmuxBulkPair(usbmuxIfInfo);
                    if (usbmuxEndpoints == null) {
                        throw new StreamException("no usbmux bulk pair");
                    }
                    // findPreferredBulkEndpoints gives (OUT, IN).
                    EndpointInfo usbmuxBulkIn = (EndpointInfo) usbmuxEndpoints.second;
                    EndpointInfo usbmuxBulkOut = (EndpointInfo) usbmuxEndpoints.first;

                    IntProgression actualIfRange = RangesKt.until(0, cfg.getInterfaceCount());
                    ArrayList actualInterfaces = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(actualIfRange, 10));
                    Iterator actualIfIt = actualIfRange.iterator();
                    while (((IntIterator) actualIfIt).hasNext()) {
                        actualInterfaces.add(cfg.getInterface(((IntIterator) actualIfIt).nextInt()));
                    }
                    UsbInterface usbmuxIf = null;
                    for (Object candidate : actualInterfaces) {
                        UsbInterface ui = (UsbInterface) candidate;
                        // The match uses both id and alternate setting, because the live
                        // configuration lists each setting as a separate UsbInterface.
                        if (ui.getId() == usbmuxIfInfo.interfaceId
                                && ui.getAlternateSetting() == usbmuxIfInfo.alternateSetting) {
                            usbmuxIf = ui;
                            break;
                        }
                    }
                    if (usbmuxIf == null) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    usbInterface = usbmuxIf;

                    usbmuxIn = findEndpointByAddress(usbInterface, usbmuxBulkIn.address);
                    usbmuxOut = findEndpointByAddress(usbInterface, usbmuxBulkOut.address);

                    // Claiming is the last step of this block, so any failure here or earlier
                    // leaves usbInterface null and only the connection is closed.
                    if (!connection.claimInterface(usbInterface, true)) {
                        throw new StreamException("Android could not claim the usbmux interface", null, 0);
                    }
                } catch (Exception e) {
                    error = e;
                    // A null usbInterface marks that nothing was claimed, so the cleanup below
                    // skips releaseInterface.
                    usbInterface = null;
                    break attempt;
                }

                try {
                    Log4.info("CarPlayNative: usbmux claimed (configuration " + configurationId + ", " +
                            ListUtils.joinToString(configurationItems.items, ",", new NetworkPayloadCodec(6), 30) + ")");

                    IntProgression configRange = RangesKt.until(0, device.getConfigurationCount());
                    ArrayList configs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(configRange, 10));
                    Iterator it = configRange.iterator();
                    while (((IntIterator) it).hasNext()) {
                        configs.add(device.getConfiguration(((IntIterator) it).nextInt()));
                    }

                    // cpConfig is the live configuration whose id is 4, or null if the device has
                    // none; it is passed to UsbmuxSession as it is.
                    UsbConfiguration cpConfig = null;
                    for (Object c : configs) {
                        if (((UsbConfiguration) c).getId() == 4) {
                            cpConfig = (UsbConfiguration) c;
                            break;
                        }
                    }

                    return new StateHolder(device, connection, configurationItems, new UsbmuxSession(
                            connection,
                            usbInterface,
                            usbmuxIn,
                            usbmuxOut,
                            cpConfig));
                } catch (Exception e) {
                    error = e;
                }
            }

            // Reached only on failure. After a successful claim, the interface is released before
            // the connection is closed.
            if (usbInterface != null) {
                try {
                    connection.releaseInterface(usbInterface);
                } catch (Throwable ignored) {
                }
            }
            connection.close();

            StreamException streamEx = error instanceof StreamException ? (StreamException) error : null;
            // As in openNcmDevice, a StreamException passes through and any other error is wrapped
            // with its simple class name.
            throw streamEx == null
                    ? new StreamException("the iPhone USB open failed (" + error.getClass().getSimpleName() + ")", error, 0)
                    : streamEx;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps a snapshot interface back to the live UsbInterface with the same id and alternate
     * setting. If the device no longer lists it, throws a StreamException naming "id/setting", for
     * example "3/1".
     */
    public static final UsbInterface findNcmInterface(ArrayList interfaces, UsbInterfaceInfo interfaceInfo) throws StreamException {
        int alternateSetting = interfaceInfo.alternateSetting;
        int interfaceId = interfaceInfo.interfaceId;

        UsbInterface found = null;
        for (Object element : interfaces) {
            UsbInterface usbInterface = (UsbInterface) element;
            if (usbInterface.getId() == interfaceId && usbInterface.getAlternateSetting() == alternateSetting) {
                found = usbInterface;
                break;
            }
        }

        if (found == null) {
            throw new StreamException("the iPhone configuration has no NCM interface " + interfaceId + "/" + alternateSetting + " now");
        }
        return found;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is rethrown unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)", which tells
        // the compiler that the path ends there.
        throw (T) thrown;
    }
}
