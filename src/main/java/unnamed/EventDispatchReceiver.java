/*
 * Routes every broadcast to one of nine handlers chosen by kind, each casting target to its own
 * host type: a status refresh, two location publishers, hard-key forwarding, a Bluetooth report
 * filter, a reconnect when the adapter turns on, a Wi-Fi state task, a hotspot-down handler and a
 * scan-rate monitor. The Bluetooth report path does the most work. Under the watcher's lock it
 * checks the extras and rejects anything malformed or for the wrong phone. Reports that pass go to
 * the watcher's sink. The handlers share no state with each other, and each touches only its own
 * target's fields.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CompletableDeferred;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;

import androidx.core.content.IntentCompat;

import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * One receiver class shared by several hosts: {@code kind} selects the handler,
 * {@code target} is the host object it works on.
 */
public final class EventDispatchReceiver extends BroadcastReceiver {

    /**
     * Picks the onReceive branch. Values 0 to 7 each have their own handler, and any other value
     * falls through to the scan-results branch.
     */
    public final int kind;
    /**
     * The chosen branch casts this to the type it expects, so pairing a kind with the wrong target
     * throws ClassCastException on the first broadcast.
     */
    public final Object target;

    public EventDispatchReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Runs the checks in a fixed order: phone_mac tracking, then the expected-address match, then
     * the connect state, then the SPP state and UUID list. Any failed check calls rejectReport and
     * stops. A report that passes every check goes to the report tracker (acquireSession).
     */
    private void onBluetoothReport(Context context, Intent intent) {
        BluetoothStatusObserver watcher = (BluetoothStatusObserver) target;
        // Every read and write of the watcher's fields happens under watcher.lock, so a close or a
        // second report cannot interleave with this one.
        synchronized (watcher.lock) {
            if (watcher.closed || !Objects.equals(intent.getAction(), "com.microntek.bt.report")) {
                return;
            }
            Object result;
            try {
                List keys = ListFactory.fromArray(new String[]{"connect_state", "spp_state", "phone_mac",
                        "connected_mac", "phone_uuids"});
                // The filter notes any report that carries a known key, before any checks run, so
                // reports rejected further down are still noted.
                for (Object key : keys) {
                    if (intent.hasExtra((String) key)) {
                        watcher.reportTracker.incrementSize();
                        break;
                    }
                }
                BluetoothStatusObserver.recordReport(watcher, intent);
                if (intent.hasExtra("phone_mac")) {
                    long mac = intent.getLongExtra("phone_mac", 0L);
                    String phoneMac;
                    // Only non-zero 48-bit values are MAC addresses.
                    if (1L <= mac && mac < 281474976710655L) {
                        // Example: the value 0x1A2B3C4D5E gives the 10-digit hex string
                        // 1a2b3c4d5e, which is padded to 12 characters before normalizeBluetoothAddress. The
                        // range check admits 1 up to, but not including, 0xFFFFFFFFFFFF, and
                        // anything outside it becomes null.
                        phoneMac = CarProtocolUtils.normalizeBluetoothAddress(StringsKt.padStart(Long.toString(mac, 16), 12, '0'));
                    } else {
                        phoneMac = null;
                    }
                    String previous = watcher.lastPhoneMac;
                    // Rejects when the address is invalid or differs from the last one seen; the
                    // first valid address, with no previous one, passes. lastPhoneMac is
                    // overwritten even with null, so the next report compares against this one.
                    if (phoneMac == null || previous != null && !previous.equals(phoneMac)) {
                        watcher.rejectReport();
                        watcher.lastPhoneMac = phoneMac;
                        return;
                    }
                    watcher.lastPhoneMac = phoneMac;
                }
                String expected = watcher.getPhoneAddress();
                // With an expected address set, any phone_mac or connected_mac present must name
                // that address; a report with neither extra still passes this block.
                if (expected != null) {
                    if (intent.hasExtra("phone_mac")) {
                        long mac = intent.getLongExtra("phone_mac", 0L);
                        String phoneMac;
                        if (1L <= mac && mac < 281474976710655L) {
                            phoneMac = CarProtocolUtils.normalizeBluetoothAddress(StringsKt.padStart(Long.toString(mac, 16), 12, '0'));
                        } else {
                            phoneMac = null;
                        }
                        if (!Objects.equals(phoneMac, expected)) {
                            watcher.rejectReport();
                            return;
                        }
                    }
                    if (intent.hasExtra("connected_mac")) {
                        String connected = intent.getStringExtra("connected_mac");
                        // A connected_mac extra that is present but not a readable string counts
                        // as a mismatch.
                        if (connected == null) {
                            watcher.rejectReport();
                            return;
                        }
                        if (!Objects.equals(CarProtocolUtils.normalizeBluetoothAddress(connected), expected)) {
                            // The unit may also report the address as a decimal number.
                            Number number = StringsKt.toLongOrNull(connected);
                            if (number == null) {
                                watcher.rejectReport();
                                return;
                            }
                            long value = number.longValue();
                            String connectedMac;
                            if (1L <= value && value < 281474976710655L) {
                                connectedMac = CarProtocolUtils.normalizeBluetoothAddress(
                                        StringsKt.padStart(Long.toString(value, 16), 12, '0'));
                            } else {
                                connectedMac = null;
                            }
                            if (!Objects.equals(connectedMac, expected)) {
                                watcher.rejectReport();
                                return;
                            }
                        }
                    }
                }
                List uuids;
                if (intent.hasExtra("phone_uuids")) {
                    List extra = intent.getStringArrayListExtra("phone_uuids");
                    // A present but null list becomes an empty list, which then fails the UUID check
                    // below and rejects the report.
                    uuids = extra == null ? Collections.EMPTY_LIST : extra;
                } else {
                    uuids = null;
                }
                Integer connectState;
                if (intent.hasExtra("connect_state")) {
                    // A present extra of another type reads as -1, and the range check below
                    // rejects it.
                    connectState = intent.getIntExtra("connect_state", -1);
                } else {
                    connectState = null;
                }
                Integer sppState;
                if (intent.hasExtra("spp_state")) {
                    sppState = intent.getIntExtra("spp_state", -1);
                } else {
                    sppState = null;
                }
                if (connectState != null) {
                    int state = connectState;
                    // Only connect states 1 to 5 pass. Values such as 0, 6 or -1 reject the
                    // report.
                    if (1 > state || state >= 6) {
                        watcher.rejectReport();
                        return;
                    }
                }
                // When an SPP state is given it must be 2, and when a UUID list is given it must
                // contain WIRELESS-ANDROID-AUTO-AA.
                if (sppState != null && sppState.intValue() != 2
                        || uuids != null && !uuids.contains("WIRELESS-ANDROID-AUTO-AA")) {
                    watcher.rejectReport();
                    return;
                }
                Bundle extras = intent.getExtras();
                // True when the report carries nothing but the UUID list.
                boolean uuidsOnly = Objects.equals(extras != null ? extras.keySet() : null,
                        Collections.singleton("phone_uuids"));
                // The report tracker gets the parsed values and an elapsedRealtime timestamp; a
                // null result means nothing new to pass on (a handoff already holds its slot).
                AaEvent report = watcher.reportTracker.acquireSession(uuids, connectState, sppState,
                        SystemClock.elapsedRealtime(), uuidsOnly);
                if (report != null) {
                    // The fresh-report callback runs before the report is offered to the sink.
                    watcher.getOnStart().invoke();
                    AppLog.info("NativeAA: [HCT] fresh AA report admitted");
                    watcher.getEventChannel().offer((WifiControlEvent.BluetoothReport) report);
                }
                // The pending SPP signal is completed only for a report that passed every check
                // above.
                if (sppState != null && sppState.intValue() == 2) {
                    CompletableDeferred sppReady = watcher.getPendingRequest();
                    if (sppReady != null) {
                        sppReady.complete(Unit.INSTANCE);
                    }
                }
                result = Unit.INSTANCE;
            } catch (Throwable e) {
                result = kotlin.ResultKt.createFailure(e);
            }
            // Any throwable from the steps above is wrapped and leads to a reject. The early
            // returns skip this check because they have already rejected.
            if (result instanceof kotlin.Result.Failure) {
                watcher.rejectReport();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                ((StatusWatcher) target).refresh();
                return;
            case 1: {
                LocationFeed feed = (LocationFeed) target;
                // Only the location action stages a new LocationUpdate carrying the feed's last
                // value and count. publish(true) runs for every broadcast this receiver gets.
                if (Objects.equals(intent.getAction(), "com.welt.openheadunit.LOCATION_UPDATE")) {
                    float value = feed.lastValue;
                    int count = feed.lastCount;
                    LocationUpdate update = new LocationUpdate(feed.source);
                    feed.pending = update;
                    update.value = value;
                    update.count = count;
                }
                feed.publish(true);
                return;
            }
            case 2: {
                KeyEvent event = IntentCompat.getParcelableExtra(intent, "event", KeyEvent.class);
                // Only ACTION_DOWN (0) and ACTION_UP (1) are forwarded, and down is true only for
                // ACTION_DOWN.
                if (event != null && (event.getAction() == 0 || event.getAction() == 1)) {
                    CarPlayNativeActivity activity = (CarPlayNativeActivity) target;
                    int keyCode = event.getKeyCode();
                    boolean down = event.getAction() == 0;
                    activity.sendKeyEvent(keyCode, down);
                }
                return;
            }
            case 3:
                onBluetoothReport(context, intent);
                return;
            case 4:
                // Acts only when the adapter reports STATE_ON (12) and the reconnector is both
                // active and awaiting the adapter. attempts is zeroed before reconnect is called.
                if (Objects.equals(intent != null ? intent.getAction() : null,
                        "android.bluetooth.adapter.action.STATE_CHANGED")
                        && (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 12
                        && (((BluetoothReconnector) target).active && ((BluetoothReconnector) target).awaitingAdapter))) {
                    BluetoothReconnector reconnector = (BluetoothReconnector) target;
                    reconnector.attempts = 0;
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // If no adapter is available, attempts is still reset but no reconnect is
                    // made.
                    if (adapter != null) {
                        ((BluetoothReconnector) target).reconnect(adapter, "now this unit's Bluetooth is back on");
                    }
                }
                return;
            case 5: {
                LocationFeed relay = (LocationFeed) target;
                // Same staging as the LocationFeed branch, applied to the relay's own fields.
                if (Objects.equals(intent.getAction(), "com.welt.openheadunit.LOCATION_UPDATE")) {
                    float value = relay.lastValue;
                    int count = relay.lastCount;
                    LocationUpdate update = new LocationUpdate(relay.source);
                    relay.pending = update;
                    update.value = value;
                    update.count = count;
                }
                relay.publish(true);
                return;
            }
            case 6: {
                WifiStateTracker tracker = (WifiStateTracker) target;
                // The work runs as a WifiStateTask(tracker, 2) on the shared EXECUTOR, not inside
                // onReceive.
                WifiStateTracker.EXECUTOR.execute(new WifiStateTask(tracker, 2));
                return;
            }
            case 7: {
                // Only hotspot state 11 (disabled) is handled; every other wifi_state value is
                // ignored.
                if (intent.getIntExtra("wifi_state", -1) == 11) {
                    AppLog.warn("SoftApCredentials: The hotspot went down \u2014 the credentials the phone was given are no longer valid.");
                    Function0 onHotspotDown = ((SoftApCredentials) target).onHotspotDown;
                    if (onHotspotDown != null) {
                        onHotspotDown.invoke();
                    }
                    ((SoftApCredentials) target).hotspotDownAt = System.currentTimeMillis();
                    // startedByUs and retries are cleared only for a hotspot this object started
                    // and is keeping, and only while CarProtocolUtils.activeHotspot is null.
                    // refresh(false) runs in either case.
                    if (((SoftApCredentials) target).startedByUs && ((SoftApCredentials) target).keepHotspot
                            && CarProtocolUtils.activeHotspot == null) {
                        AppLog.info("SoftApCredentials: the hotspot we started went down; asking for it again in 10s at the earliest.");
                        ((SoftApCredentials) target).startedByUs = false;
                        ((SoftApCredentials) target).retries = 0;
                    }
                    ((SoftApCredentials) target).refresh(false);
                }
                return;
            }
            default:
                if (Objects.equals(intent != null ? intent.getAction() : null, "android.net.wifi.SCAN_RESULTS")) {
                    StationScanMonitor monitor = (StationScanMonitor) target;
                    long now = System.currentTimeMillis();
                    // Locking on the monitor keeps scanTimes and windowStart changing together.
                    synchronized (monitor) {
                        // A windowStart of 0 means no window is open, so the first scan opens one.
                        if (monitor.windowStart == 0L) {
                            monitor.windowStart = now;
                        }
                        monitor.scanTimes.add(Long.valueOf(now));
                        long elapsed = now - monitor.windowStart;
                        // Summarise scan activity every 30 seconds.
                        if (elapsed >= 30000L) {
                            // Example: scans at 0, 12000 and 31000 ms. At 31000 the elapsed time
                            // of 31000 reaches the threshold, so all three times are summarised
                            // and the window restarts at 31000.
                            List times = ListUtils.toList(monitor.scanTimes);
                            String summary = CompatHelper.describeScans(times, elapsed, ScanSummary.DEFAULT);
                            if (summary != null) {
                                AppLog.info("StationScanMonitor: ".concat(summary));
                            }
                            monitor.scanTimes.clear();
                            monitor.windowStart = now;
                        }
                    }
                }
                return;
        }
    }
}
