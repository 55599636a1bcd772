/*
 * One callback type whose kind field picks among five behaviours, each casting receiver to the
 * object it acts on and using number as that branch's integer argument. Kind 0 answers a sensor
 * request with a success or invalid-sensor response and returns whether the transport accepted it.
 * Kinds 1 and 2 pass the selected string to a fragment's handleSelection. Kind 3 reduces a
 * frequency list to the live frequency and updates hotspot state under its lock. Any other kind
 * stores a device address and may request group info.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.net.wifi.p2p.WifiP2pManager;

import com.evtavan.openheadunit.aap.protocol.proto.Common;
import com.evtavan.openheadunit.aap.protocol.proto.Sensors;
import com.evtavan.openheadunit.main.DarkModeFragment;
import com.evtavan.openheadunit.main.KeymapFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DispatchCallback implements Function1 {
    /**
     * Chooses the branch in invoke; receiver must have the type that branch casts to, or invoke
     * throws ClassCastException.
     */
    public final int kind;
    public final Object receiver;
    public final int number;

    /**
     * Always builds a kind 0 callback, so receiver is the SessionHolder used to reply to a sensor
     * request.
     */
    public DispatchCallback(int number, SessionHolder receiver) {
        this.kind = 0;
        this.receiver = receiver;
        this.number = number;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean isOpen;
        switch (this.kind) {
            case 0:
                isOpen = false;
                SessionHolder holder = (SessionHolder) this.receiver;
                int n = this.number;
                boolean granted = (Boolean) obj;
                // A true argument gives STATUS_SUCCESS; false gives STATUS_INVALID_SENSOR.
                AapMessage2 msg = new AapMessage2(n, 32770, Sensors.SensorResponse.newBuilder().setStatus(granted ? Common.MessageStatus.STATUS_SUCCESS : Common.MessageStatus.STATUS_INVALID_SENSOR).build());
                Log4.info(msg.toString());
                AapTransport transport = holder.transport;
                // The checks short-circuit, so send is attempted only when the transport is not
                // stopping, is connected and has a listener; the result is true only if send also
                // returns true.
                isOpen = !transport.stopping && !transport.closed && transport.listener != null && transport.send(msg) ? true : isOpen;
                return isOpen;
            case 1:
                DarkModeFragment darkModeFragment = (DarkModeFragment) this.receiver;
                return DarkModeFragment.handleSelection(darkModeFragment, this.number, (String) obj);
            case 2:
                KeymapFragment keymapFragment = (KeymapFragment) this.receiver;
                return KeymapFragment.handleSelection(keymapFragment, this.number, (String) obj);
            case 3: {
                P2pGroup hotspot = (P2pGroup) this.receiver;
                int requestId = this.number;
                List<?> frequencies = (List<?>) obj;
                // The live frequency is the lowest positive value reported
                ArrayList<Object> positive = new ArrayList<>();
                // For [0, 5180, 2437] the positives are [5180, 2437], and the loop below keeps
                // 2437; an empty or all-zero list leaves lowest null, so frequency becomes 0.
                for (Object value : frequencies) {
                    if (((Number) value).intValue() > 0) {
                        positive.add(value);
                    }
                }
                Iterator<Object> iterator = positive.iterator();
                Comparable lowest;
                if (!iterator.hasNext()) {
                    lowest = null;
                } else {
                    lowest = (Comparable) iterator.next();
                    while (iterator.hasNext()) {
                        Comparable candidate = (Comparable) iterator.next();
                        if (lowest.compareTo(candidate) > 0) {
                            lowest = candidate;
                        }
                    }
                }
                Integer lowestFrequency = (Integer) lowest;
                int frequency = 0;
                if (lowestFrequency != null) {
                    frequency = lowestFrequency;
                }
                WifiBand4 band;
                synchronized (hotspot.lock) {
                    HotspotState state = hotspot.state;
                    // A stale request id or an unchanged frequency returns early, so nothing is
                    // stored or logged twice.
                    if (requestId != state.requestId || frequency == state.frequency) {
                        return Unit.INSTANCE;
                    }
                    state.frequency = frequency;
                    int bands = hotspot.state.bands;
                    // Bit 0 marks the 2.4 GHz band
                    if (bands <= 0) {
                        band = WifiBand4.UNKNOWN;
                    } else if ((bands & 1) != 0) {
                        band = WifiBand4.BAND_24;
                    } else {
                        band = WifiBand4.ABOVE_24;
                    }
                    // The shared cap flag is changed only while a reservation is held, and inside
                    // the lock so it matches the stored frequency.
                    if (hotspot.reservation != null) {
                        WifiBandCapability.cap24Ghz = LocalHotspotHelper.isFrequencyAllowed(band, frequency);
                    }
                }
                // A frequency of 0 means no positive value was reported, so nothing is logged or
                // recorded.
                if (frequency != 0) {
                    LogHelper.appendAndLog("LocalHotspot: live frequency " + frequency + " MHz, 2.4 GHz cap ",
                            LocalHotspotHelper.isFrequencyAllowed(band, frequency) ? "applied" : "not forced");
                    AppSettings store = hotspot.capabilityStore;
                    // Only values above 4000 MHz set the preference, and only the first time,
                    // because of the isRadioSeenAbove24Ghz check.
                    if (frequency > 4000 && !store.isRadioSeenAbove24Ghz()) {
                        store.getPrefs().edit().putBoolean("radio-seen-above-24ghz", true).apply();
                        LogHelper.appendAndLog(new StringBuilder("WifiBandCapability: this unit's WiFi radio was seen on ")
                                .append(frequency), " MHz");
                    }
                }
                return Unit.INSTANCE;
            }
            default:
                Log4.info("WifiDirectManager: Updated localDeviceAddress via requestDeviceInfo: " + ((String) obj));
                WifiDirectManager wifiDirect = (WifiDirectManager) this.receiver;
                wifiDirect.localDeviceAddress = (String) obj;
                // When isStale returns true, the group info request is skipped.
                if (wifiDirect.isStale(this.number, "the group info request")) {
                    break;
                }
                WifiP2pManager.Channel channel = wifiDirect.channel;
                if (channel != null) {
                    WifiP2pManager manager = wifiDirect.manager;
                    if (manager != null) {
                        // wifiDirect is passed as the listener, so the group info result is
                        // delivered back to the same manager.
                        manager.requestGroupInfo(channel, wifiDirect);
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * Kind 0 through 3 pick the named branches; any other value reaches the default branch, which
     * needs a WifiDirectManager receiver and a String argument.
     */
    public DispatchCallback(int n, int kind, Object co) {
        this.kind = kind;
        this.receiver = co;
        this.number = n;
    }
}
