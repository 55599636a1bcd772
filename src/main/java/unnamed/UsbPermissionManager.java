/*
 * Keeps a USB permission dialog for one device from reopening too soon. requestPermission asks
 * UsbDeviceUtils how to treat the device; only an ASK answer goes on to tryRequest, which records
 * a PendingRequest of time and fresh UUID under the device name, and then to
 * UsbManager.requestPermission with an intent carrying that id. The static maps are guarded by the
 * singleton's monitor; entries for devices missing from the current name list are pruned on each
 * record or pending check, and releaseRequest or forget drop them.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.evtavan.openheadunit.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public final class UsbPermissionManager {
    public static final UsbPermissionManager instance = new UsbPermissionManager();
    /** The same manager, under the name the Displays settings use. */
    public static final UsbPermissionManager INSTANCE = instance;
    /**
     * Device name to its latest PendingRequest; at most one entry per name.
     */
    public static final HashMap requests = new HashMap();
    public static final HashSet deniedDevices = new HashSet();
    public static final HashMap pendingAsks = new HashMap();
    /**
     * While null, elapsedSinceStart returns null.
     */
    public static Long startTimeMs;

    public static String newRequestId() {
        String uuid = UUID.randomUUID().toString();
        uuid.getClass();
        return uuid;
    }

    public static long nowMillis() {
        // Monotonic milliseconds from System.nanoTime, meaningful only as differences;
        // 5,000,000,000 ns gives 5000.
        return System.nanoTime() / 1000000L;
    }

    public final synchronized boolean releaseRequest(String device_name, String request_id) {
        request_id.getClass();
        PendingRequest pendingRequest = (PendingRequest) requests.get(device_name);
        // Removes only when the stored id equals request_id, so a completion with an older id
        // cannot clear a newer request; no entry gives false.
        if (java.util.Objects.equals(pendingRequest != null ? pendingRequest.requestId : null, request_id)) {
            requests.remove(device_name);
            return true;
        }
        return false;
    }

    public final synchronized boolean recordRequest(String device_name, ArrayList preceding_names, String request_id, long now) {
        request_id.getClass();
        HashMap hashmap = requests;
        Set devs_set = ListUtils.toSet(preceding_names);
        // Pruning keys to preceding_names drops requests for devices no longer listed, so they
        // cannot block a later attach.
        hashmap.keySet().retainAll(devs_set);
        // An existing entry is left untouched and false is returned.
        if (hashmap.containsKey(device_name)) {
            return false;
        }
        hashmap.put(device_name, new PendingRequest(now, request_id));
        return true;
    }

    public final synchronized boolean isPending(String device_name, ArrayList preceding_names) {
        HashMap hashmap = requests;
        Set devs_set = ListUtils.toSet(preceding_names);
        // Same pruning as recordRequest, so this query also changes the shared map.
        hashmap.keySet().retainAll(devs_set);
        return hashmap.containsKey(device_name);
    }

    public final void requestPermission(Context context, UsbDevice usbDevice) {
        context.getClass();
        usbDevice.getClass();
        // With no UsbManager service the method does nothing.
        Object systemService = context.getSystemService("usb");
        UsbManager usbManager = null;
        if (systemService instanceof UsbManager) {
            usbManager = (UsbManager) systemService;
        }
        if (usbManager != null) {
            App.Companion appCore = App.Companion;
            AppSettings settings = ServiceContainer.resolve(context).settings;
            Collection vs = usbManager.getDeviceList().values();
            vs.getClass();
            ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(vs, 10));
            // Appends every attached device's name; tryRequest prunes stale requests against this
            // list.
            Iterator it = vs.iterator();
            while (it.hasNext()) {
                destination.add(((UsbDevice) it.next()).getDeviceName());
            }
            RequestSource source = RequestSource.USER;
            TaggedHolder resolve2 = DexFormat.resolve(UsbDeviceUtils.describeUsbAttachment(context, settings, usbDevice, source, destination));
            Log4.info("UsbLauncher: permission for " + UsbDeviceUtils.describeVidPid(usbDevice) + " at " + usbDevice.getDeviceName() + ": " + resolve2);
            // Only an ASK decision opens the system dialog; any other decision is only logged.
            if (((PromptState) resolve2.secondary) == PromptState.ASK) {
                String newRequestId = newRequestId();
                String deviceName2 = usbDevice.getDeviceName();
                deviceName2.getClass();
                // False means this device's request is still inside its 3000 ms window, so no
                // second dialog opens.
                if (!tryRequest(this, deviceName2, destination, source, newRequestId)) {
                    Log4.info("UsbPermissionAsks: a dialog for " + usbDevice.getDeviceName() + " opened under 3000ms ago; not opening a second");
                    return;
                }
                Log4.info("UsbPermissionAsks: Requesting USB permission for ".concat(UsbDeviceUtils.describeVidPid(usbDevice)));
                // If the platform call throws, the entry is released under the same id so the next
                // attempt is not held back by the window.
                try {
                    usbManager.requestPermission(usbDevice, HeadUnitUtils3.createUsbPermissionIntent(context, newRequestId));
                } catch (Exception e) {
                    String deviceName4 = usbDevice.getDeviceName();
                    deviceName4.getClass();
                    releaseRequest(deviceName4, newRequestId);
                    KeyLogUtils.logWarningException(e, new StringBuilder("UsbPermissionAsks: the permission request failed: "));
                }
            }
        }
    }

    public final synchronized Long elapsedSinceStart(long now) {
        Long l = startTimeMs;
        // Example: start 10000 and now 12500 give 2500.
        return l != null ? Long.valueOf(now - l.longValue()) : null;
    }

    /**
     * Clears every record for the name, so the device starts over with no pending, denied or asked
     * state.
     */
    public final synchronized void forget(String device_name) {
        requests.remove(device_name);
        pendingAsks.remove(device_name);
        deniedDevices.remove(device_name);
    }

    public static boolean tryRequest(UsbPermissionManager instance, String deviceName, ArrayList preceding_names, RequestSource requestSource, String request_id) {
        long nowMillis = nowMillis();
        // Holding the monitor across the reentrant recordRequest and the replacement makes check
        // and update one atomic step.
        synchronized (instance) {
            request_id.getClass();
            if (!instance.recordRequest(deviceName, preceding_names, request_id, nowMillis)) {
                HashMap hashmap = requests;
                HashMap map_diff = hashmap;
                PendingRequest pendingRequest = (PendingRequest) map_diff.get(deviceName);
                if (pendingRequest != null) {
                    long j = pendingRequest.time;
                    // Only a USER request may replace an existing entry, and only after 3000 ms:
                    // with an entry at 10000, a call at 12500 returns false and one at 13000
                    // replaces it and returns true.
                    if (requestSource == RequestSource.USER && nowMillis - j >= 3000) {
                        hashmap.put(deviceName, new PendingRequest(nowMillis, request_id));
                        return true;
                    }
                    return false;
                }
                return false;
            }
        }
        return true;
    }

    public static void registerDetachReceiver(App app) {
        UsbAttachReceiver the_broadcast_receiver = new UsbAttachReceiver();
        IntentFilter usb_detach_filter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED");
        // Receives the platform's USB_DEVICE_DETACHED broadcast through UsbAttachReceiver.
        androidx.core.content.ContextCompat.registerReceiver(app, the_broadcast_receiver, usb_detach_filter, androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
