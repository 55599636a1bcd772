/*
 * Decides, when invoked as a Supplier, whether to wake a Bluetooth device that holds a hands-free
 * link but has not started Android Auto, and records any wake on the shared
 * NativeAaHandshakeManager. It reads a stored wake-damage verdict and an arming count from
 * preferences, then checks the address, busy state, wake budget and timing, and returns
 * Boolean.TRUE only when it woke. A successful wake bumps the manager's wake counter and
 * timestamp, shields the device address for 30 seconds and may restart the background
 * WakeDamageCheck probe.
 */
package unnamed;

import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CompletableDeferred;
import kotlin.jvm.functions.Function0;
import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

public final class NativeAaWakeCheck implements Function0 {
    public final NativeAaHandshakeManager manager;
    public final BluetoothDevice device;
    public final HandsFreeLink link;
    public final Long linkSince;
    public final long now;

    public NativeAaWakeCheck(NativeAaHandshakeManager manager, BluetoothDevice device, HandsFreeLink link, Long linkSince, long now) {
        this.manager = manager;
        this.device = device;
        this.link = link;
        this.linkSince = linkSince;
        this.now = now;
    }

    @Override
    public final Object invoke() {
        WakeDamageVerdict unknown = WakeDamageVerdict.UNKNOWN;
        NativeAaHandshakeManager manager = this.manager;
        BluetoothDevice device = this.device;
        HandsFreeLink link = this.link;
        Long linkSince = this.linkSince;
        long now = this.now;
        HandsFreeState linkState = link.state;
        long linkSinceMillis = linkSince;
        int verdictIndex = manager.settings.getPrefs().getInt("native-aa-wake-damage-verdict", 0);
        // The verdict is stored as an ordinal; an index outside WakeDamageVerdict.entries yields
        // null and is treated as UNKNOWN.
        WakeDamageVerdict verdict = (WakeDamageVerdict) ListUtils.getOrNull(verdictIndex, WakeDamageVerdict.entries);
        if (verdict == null) {
            verdict = unknown;
        }
        int armings = manager.settings.getPrefs().getInt("native-aa-wake-armings-without-session", 0);
        WakeDamageVerdict destructive = WakeDamageVerdict.DESTRUCTIVE;
        // A destructive verdict only allows waking after enough armings without a session
        boolean wakeAllowed = verdict != destructive || armings >= 5;
        boolean anyDevice = manager.anyDeviceAllowed;
        String address = device.getAddress();
        String savedAddress = manager.settings.getSavedDeviceAddress();
        boolean addressMatches;
        // Unless any device is allowed, both addresses are compared trimmed and
        // case-insensitively, and an empty address on either side never matches.
        if (!anyDevice) {
            String trimmed;
            if (address != null) {
                trimmed = kotlin.text.StringsKt.trim((CharSequence) address).toString();
            } else {
                trimmed = null;
            }
            if (trimmed == null) {
                trimmed = "";
            }
            addressMatches = trimmed.length() == 0 || savedAddress.length() == 0 ? false : trimmed.equalsIgnoreCase(kotlin.text.StringsKt.trim((CharSequence) savedAddress).toString());
        } else {
            addressMatches = true;
        }
        boolean busy = manager.wifiLink.isBusy() || manager.hasActiveSession() || manager.hasPendingConnection();
        long lastWakeAt = manager.lastWakeAt;
        int wakeCount = manager.wakeCount;
        long waited;
        // Every gate must pass: the link is TARGET_CONNECTED, fewer than 2 wakes so far, a known
        // link start, at least 90 s on the link and at least 60 s since the last wake; example:
        // link start 10000 and now 110000 give waited 100000, logged as 100s.
        if (!(wakeAllowed && linkState == HandsFreeState.TARGET_CONNECTED && addressMatches && !busy && wakeCount < 2 && linkSinceMillis > 0L
                && (waited = now - linkSinceMillis) >= 90000L && (lastWakeAt <= 0L || now - lastWakeAt >= 60000L))) {
            return Boolean.FALSE;
        }
        manager.wakeCount++;
        manager.lastWakeAt = now;
        StringBuilder builder = new StringBuilder("NativeAA: waking ");
        String name = device.getName();
        AppLog.info(builder.append(name == null ? "unnamed" : name).append(" (").append(device.getAddress())
                .append(") despite the hands-free link \u2014 it has not started Android Auto in ")
                .append(waited / 1000L)
                .append("s, and a link that never changes raises no event for the phone to notice. Wake ").append(manager.wakeCount)
                .append(" of 2; the link is left alone for 30s to come back.").toString());
        // Keyed by address, with an elapsedRealtime deadline 30000 ms ahead.
        manager.leaveAloneUntil.put(device.getAddress(), SystemClock.elapsedRealtime() + 30000L);
        int armingsNow = manager.settings.getPrefs().getInt("native-aa-wake-armings-without-session", 0);
        // Armings are read again after the wake; any existing probe job is cancelled before the
        // new one is launched, so the manager keeps a single probe reference.
        if (verdict == unknown || verdict == destructive && armingsNow >= 5) {
            boolean hadSession = manager.hadSession;
            kotlinx.coroutines.Job completer = manager.wakeProbeJob;
            if (completer != null) {
                completer.cancel(null);
            }
            manager.wakeProbeJob = CoroutineUtil.launch(2, new CoroutineName("NativeAa-WakeProbe"), manager.scope, new WakeDamageCheck(manager, hadSession));
        }
        return Boolean.TRUE;
    }
}
