/*
 * Decides whether to ask the head unit to reconnect hands-free audio to a target phone, and
 * submits that request when allowed. call reads the HFP status twice around a lookup of the
 * paired-device list in system settings, then classifies the two readings into a RequestOutcome.
 * Only REQUESTED goes further: under the owner's lock it rechecks that the owner is open and that
 * the state clock and active binder are unchanged, hands a deferred action to the wake request,
 * and on success sends a settings-access broadcast with the target address. Every other outcome is
 * returned unchanged.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HctWakeResolver implements Function1 {
    public final BluetoothStatusObserver owner;
    public final String targetAddress;
    public final boolean allowHfp;
    public final Function0 action;
    /**
     * Set to true by the submitted action only when its outcome source also reports REQUESTED.
     */
    public final AtomicBoolean reconnectPending;

    public HctWakeResolver(BluetoothStatusObserver owner, String targetAddress, boolean allowHfp, Function0 action, AtomicBoolean reconnectPending) {
        this.owner = owner;
        this.targetAddress = targetAddress;
        this.allowHfp = allowHfp;
        this.action = action;
        this.reconnectPending = reconnectPending;
    }

    @Override
    public final Object invoke(Object obj) {
        BluetoothStatusObserver owner = this.owner;
        String targetAddress = this.targetAddress;
        boolean allowHfp = this.allowHfp;
        Function0 action = this.action;
        AtomicBoolean reconnectPending = this.reconnectPending;
        HctWakeRequest hctWakeRequest = (HctWakeRequest) obj;
        // Taken before any status read; comparing it later detects a state change at any point
        // during this call.
        long epoch = owner.stateClock.get();
        IBinder statusBinder = owner.getStatusBinder(hctWakeRequest);
        PeerSnapshot before = owner.readStatus(hctWakeRequest, statusBinder, false);
        Context context = owner.context;
        ScanResult2 matchingParams;
        try {
            // If the settings value is missing or cannot be parsed, a fallback ScanResult2 with
            // an unavailable status is used instead of failing the call.
            matchingParams = AppUtils.parseDeviceList(Settings.System.getString(context.getContentResolver(), "MTC.BT.matchList"));
        } catch (Exception e) {
            matchingParams = new ScanResult2(CacheKind.HCT_PAIR_CACHE, MatchStatus.UNAVAILABLE, java.util.Collections.emptyList(), 0);
        }
        List pairedAddresses = CarProtocolUtils.singletonListOf(matchingParams);
        // Compared with isEqual against TRUE below, so any value other than TRUE, including null,
        // yields NOT_PAIRED.
        Boolean paired = new DeviceAddressFilter(pairedAddresses).checkAndroidCompatible(targetAddress);
        // The second read, after the settings lookup, shows whether the link moved while the list
        // was being read.
        PeerSnapshot after = owner.readStatus(hctWakeRequest, statusBinder, true);
        boolean epochUnchanged = epoch == owner.stateClock.get();
        RequestOutcome outcome;
        decision:
        {
            // Checks run in a fixed order: missing target address, then pairing, then range checks
            // on both readings, then HFP state.
            if (CarProtocolUtils.normalizeBluetoothAddress(targetAddress) == null) {
                outcome = RequestOutcome.NO_TARGET;
            } else if (!java.util.Objects.equals(paired, Boolean.TRUE)) {
                outcome = RequestOutcome.NOT_PAIRED;
            } else {
                long beforePeer = before.peer;
                int beforeHfp = before.hfp;
                long afterPeer = after.peer;
                int afterHfp = after.hfp;
                // HFP states must be in 0..5 and peers must fit in a 48-bit Bluetooth address
                if (beforeHfp >= 0 && beforeHfp < 6 && afterHfp >= 0 && afterHfp < 6 && 0L <= beforePeer && beforePeer < 281474976710656L && 0L <= afterPeer && afterPeer < 281474976710656L) {
                    // Both readings must be below 2; a state of 2 or more in either gives
                    // HFP_BUSY. Example: before 0, after 3 yields HFP_BUSY.
                    if (beforeHfp < 2 && afterHfp < 2) {
                        if (beforeHfp == 1 || afterHfp == 1) {
                            // With allowHfp false, a state of 1 in either reading stops here with
                            // HFP_ALREADY_CONNECTED.
                            if (!allowHfp) {
                                outcome = RequestOutcome.HFP_ALREADY_CONNECTED;
                                break decision;
                            }
                            if (beforeHfp == 1) {
                                String beforeAddress;
                                // A peer of 0 or the all-ones value 281474976710655 counts as no
                                // address; otherwise it is written in hex, left-padded to 12
                                // characters and normalized. Example: peer 0x1A2B gives "1a2b",
                                // padded to 12 characters.
                                if (1L <= beforePeer && beforePeer < 281474976710655L) {
                                    kotlin.text.CharsKt.checkRadix(16);
                                    String beforeHex = Long.toString(beforePeer, 16);
                                    beforeAddress = CarProtocolUtils.normalizeBluetoothAddress(StringsKt.padStart(beforeHex, 12, '0'));
                                } else {
                                    beforeAddress = null;
                                }
                                if (beforeAddress == null) {
                                    outcome = RequestOutcome.UNKNOWN_STATE;
                                    break decision;
                                }
                            }
                            if (afterHfp == 1) {
                                String afterAddress;
                                if (1L <= afterPeer && afterPeer < 281474976710655L) {
                                    kotlin.text.CharsKt.checkRadix(16);
                                    String afterHex = Long.toString(afterPeer, 16);
                                    afterAddress = CarProtocolUtils.normalizeBluetoothAddress(StringsKt.padStart(afterHex, 12, '0'));
                                } else {
                                    afterAddress = null;
                                }
                                if (afterAddress == null) {
                                    outcome = RequestOutcome.UNKNOWN_STATE;
                                    break decision;
                                }
                            }
                        }
                        // REQUESTED needs the clock, peer and HFP state all unchanged across both
                        // reads. Example: before hfp 0, after hfp 1 with allowHfp true and a valid
                        // after peer yields STATE_CHANGED.
                        if (epochUnchanged && beforePeer == afterPeer && beforeHfp == afterHfp) {
                            outcome = RequestOutcome.REQUESTED;
                        } else {
                            outcome = RequestOutcome.STATE_CHANGED;
                        }
                    } else {
                        outcome = RequestOutcome.HFP_BUSY;
                    }
                } else {
                    outcome = RequestOutcome.UNKNOWN_STATE;
                }
            }
        }
        // Decoded from the second reading with the same range rule, only to log whether the target
        // equals the current peer.
        long loggedPeer = after.peer;
        String peerAddress;
        if (1L <= loggedPeer && loggedPeer < 281474976710655L) {
            kotlin.text.CharsKt.checkRadix(16);
            String peerHex = Long.toString(loggedPeer, 16);
            peerAddress = CarProtocolUtils.normalizeBluetoothAddress(StringsKt.padStart(peerHex, 12, '0'));
        } else {
            peerAddress = null;
        }
        Log4.info("NativeAA: [HCT] wake status: hfp=" + before.hfp + "->" + after.hfp + ", peerStable=" + (before.peer == after.peer) + ", targetIsPeer=" + java.util.Objects.equals(peerAddress, targetAddress) + ", decision=" + outcome);
        RequestOutcome requested = RequestOutcome.REQUESTED;
        if (outcome == requested) {
            boolean submitted = false;
            Object lock = owner.lock;
            // The checks and the submit happen together under owner.lock: a closed owner gives
            // CLOSED, and a changed clock or binder gives STATE_CHANGED without submitting.
            synchronized (lock) {
                if (owner.closed) {
                    outcome = RequestOutcome.CLOSED;
                } else if (epoch == owner.stateClock.get() && owner.serviceBinder == statusBinder) {
                    ValueHolder4 outcomeHolder = new ValueHolder4();
                    // Preset to STATE_CHANGED, so a refused submit whose action never ran returns
                    // STATE_CHANGED; if the action ran, the holder carries the outcome it stored.
                    outcomeHolder.value = RequestOutcome.STATE_CHANGED;
                    if (hctWakeRequest.tryAdmit(new DeferredAction(outcomeHolder, action, reconnectPending, 7))) {
                        submitted = true;
                    } else {
                        outcome = (RequestOutcome) outcomeHolder.value;
                    }
                } else {
                    outcome = RequestOutcome.STATE_CHANGED;
                }
            }
            if (!submitted) {
                return outcome;
            }
            Log4.info("NativeAA: [HCT] submitting one settingsaccess=5 HFP reconnect");
            // Sent outside the lock and only after a successful submit; the address goes out with
            // its colons removed.
            owner.context.sendBroadcast(new Intent("com.microntek.settingsaccess").setPackage("android.microntek.mtcser").putExtra("accesstype", 5).putExtra("accesscommand", targetAddress.replace(":", "")));
            outcome = requested;
        }
        return outcome;
    }
}
