/*
 * Dispatches a two-argument callback by kind. Kind 0 evaluates a Bluetooth pairing request and
 * returns a PairingResult. Kind 1 forwards a request outcome to the projection session's stored
 * connection, and kind 2 posts a microphone task to the controller's handler. Any other kind
 * handles an incoming ZBT module message. The owner and payload are cast anew on every call, so
 * the constructor's caller must pair each kind with the matching types, or invoke fails with a
 * ClassCastException.
 */
package unnamed;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.protocol.proto.Bluetooth;
import com.evtavan.openheadunit.aap.protocol.proto.Common;

import java.util.ArrayList;
import java.util.Set;

public final class SwitchedCallback implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public SwitchedCallback(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                App app = (App) this.owner;
                BluetoothProfileHelper bluetoothProfileHelper = (BluetoothProfileHelper) this.payload;
                Bluetooth.BluetoothPairingRequest bluetoothPairingRequest = (Bluetooth.BluetoothPairingRequest) first;
                String expectedAddress = (String) second;
                // When Bluetooth is unavailable the call returns at once, and the adapter is never
                // read.
                if (BluetoothDeviceChecks.getAdapter(app) == null) {
                    return new PairingResult(Common.MessageStatus.STATUS_BLUETOOTH_UNAVAILABLE, false);
                }
                BluetoothAdapter adapter = BluetoothDeviceChecks.getAdapter(app);
                String localBluetoothAddress;
                if (adapter != null) {
                    try {
                        localBluetoothAddress = adapter.getAddress();
                        // The local address is kept only when it is non-null and
                        // AddressParser.parse with true accepts it. Any failure while reading it
                        // leaves null, so the policy sees no local address instead of an
                        // exception; only a SecurityException is logged.
                        if (localBluetoothAddress == null || !BluetoothPairingValidator.isValidAddress(localBluetoothAddress)) {
                            localBluetoothAddress = null;
                        }
                    } catch (SecurityException e) {
                        AppLog.w("BluetoothHelper: SecurityException reading adapter address");
                        localBluetoothAddress = null;
                    } catch (Exception e) {
                        localBluetoothAddress = null;
                    }
                } else {
                    localBluetoothAddress = null;
                }
                // A SecurityException from isEnabled, getBondedDevices or the profile lookup gives
                // the same unavailable status as the early return above.
                try {
                    boolean bluetoothEnabled = adapter != null && adapter.isEnabled();
                    Set bondedAddresses;
                    // Bonded devices are read only when the adapter is enabled, the local address
                    // is valid and it matches expectedAddress. Otherwise the shared empty set is
                    // used, so the loop below has nothing to match and connectedAddresses stays
                    // null.
                    if (bluetoothEnabled && BluetoothPairingValidator.isValidAddress(localBluetoothAddress)
                            && StringUtils.equalsIgnoreCase(localBluetoothAddress, expectedAddress)) {
                        Iterable<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                        // The bonded collection's size serves only as the list's initial capacity.
                        ArrayList<String> addresses = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(bondedDevices, 10));
                        for (BluetoothDevice device : bondedDevices) {
                            addresses.add(device.getAddress());
                        }
                        bondedAddresses = kotlin.collections.CollectionsKt.toSet(addresses);
                    } else {
                        bondedAddresses = SetsKt.emptySet();
                    }
                    Set connectedAddresses = null;
                    // Connected devices are only looked up when the requesting phone is already bonded.
                    for (Object bonded : bondedAddresses) {
                        if (StringUtils.equalsIgnoreCase((String) bonded, bluetoothPairingRequest.getPhoneAddress())) {
                            // The bonded set comes from the adapter only when bluetoothEnabled is
                            // true, which needs a non-null adapter; this check makes that explicit
                            // before the call below.
                            if (adapter == null) {
                                throw new IllegalStateException("Required value was null.");
                            }
                            // The lookup stops at the first bonded address that matches the phone,
                            // so it runs at most once per request.
                            connectedAddresses = bluetoothProfileHelper.fetchConnectedAddresses(app, adapter);
                            break;
                        }
                    }
                    // connectedAddresses arrives as null when the phone was not found among the
                    // bonded devices, which the policy can tell apart from an empty connected set.
                    return BluetoothPairingValidator.validatePairing(bluetoothPairingRequest.getPhoneAddress(),
                            bluetoothPairingRequest.getPairingMethod(), expectedAddress, localBluetoothAddress,
                            bluetoothEnabled, bondedAddresses, connectedAddresses);
                } catch (SecurityException e) {
                    return new PairingResult(Common.MessageStatus.STATUS_BLUETOOTH_UNAVAILABLE, false);
                }
            case 1:
                ProjectionSessionManager projectionSessionManager = (ProjectionSessionManager) this.owner;
                ValueHolder4 physicalHolder = (ValueHolder4) this.payload;
                RequestOutcome requestOutcome = (RequestOutcome) first;
                ConditionSupplier resultCallback = (ConditionSupplier) second;
                // getClass() serves as a null check: a null callback throws a NullPointerException
                // before any state is read.
                resultCallback.getClass();
                // The connection is read from the holder at each invoke rather than at
                // construction, so it reflects whatever was stored by then.
                HandoffConnection handoffConnection = (HandoffConnection) physicalHolder.value;
                if (handoffConnection != null) {
                    projectionSessionManager.onTransportEvent(handoffConnection, new SearchAction2(18, resultCallback, requestOutcome));
                    return Unit.INSTANCE;
                }
                // With no stored connection the helper is called with "physical", and the throw
                // null after it keeps the branch from falling through.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("physical");
                throw null;
            case 2:
                MicrophoneController microphoneController = (MicrophoneController) this.owner;
                MutexRequest mutexRequest = (MutexRequest) this.payload;
                // Unboxing the Long throws a NullPointerException if first is null.
                long longValue = ((Long) first).longValue();
                EventSink eventSink = (EventSink) second;
                eventSink.getClass();
                // The task runs later on the controller's handler, so invoke returns before any
                // microphone work happens.
                microphoneController.executor.execute(new MicrophoneTask(longValue, eventSink, mutexRequest, microphoneController));
                return Unit.INSTANCE;
            default:
                ZbtSession zbtSession = (ZbtSession) this.owner;
                ZbtChannel zbtChannel = (ZbtChannel) this.payload;
                int messageId = ((Integer) first).intValue();
                byte[] payloadBytes = (byte[]) second;
                payloadBytes.getClass();
                // All checks and updates to the session and channel happen under the session lock,
                // so channel switches and close cannot interleave with them.
                synchronized (zbtSession.lock) {
                    // Messages from a channel that is no longer current, or that arrive after
                    // close, are dropped without counting or logging.
                    if (zbtSession.current == zbtChannel && !zbtSession.closed) {
                        zbtSession.rxCount++;
                        AppLog.i("NativeAA: [ZBT] [RX] id=0x" + Integer.toHexString(messageId) + " "
                                + HeadUnitUtils.describeSafely(messageId, payloadBytes));
                        ParsedMessage parseFields = HeadUnitUtils.parseFields(payloadBytes);
                        // A null state means the fields did not form a complete link state. The
                        // stored observation is left untouched, and only ids 260 and 268 log that.
                        LinkState state = LinkStateParse.parse(messageId, parseFields);
                        if (state == null) {
                            if (messageId == 260 || messageId == 268) {
                                AppLog.d("NativeAA: [ZBT] incomplete link state ignored; preserving the current observation.");
                            }
                            return Unit.INSTANCE;
                        }
                        // The previous state is captured before it is overwritten, because the
                        // announce decision below compares against it.
                        LinkState previousState = zbtSession.latestState;
                        zbtChannel.lastState = state;
                        zbtSession.latestState = state;
                        if (parseFields != null) {
                            Integer linkStatus = parseFields.readLongAsInteger(3);
                            // Field 3 equal to 0 while a reconnect is pending clears both
                            // reconnect flags, so a later reconnect request can proceed.
                            if (linkStatus != null && linkStatus.intValue() == 0 && zbtChannel.reconnectRequested) {
                                zbtChannel.reconnectRequested = false;
                                zbtChannel.reconnectAllowed = false;
                                AppLog.i("NativeAA: [ZBT] module reported link disconnected after phone data; a new reconnect request is allowed.");
                            }
                        }
                        // reportEvent fires on every connected state, including repeats; only the
                        // announcement below is deduplicated.
                        if (state.isConnected()) {
                            zbtChannel.phoneConnected = true;
                            zbtSession.reportEvent("module reports an Android Auto phone connected");
                        }
                        // Announce only a newly connected phone, or a different phone than the one already connected.
                        boolean announce = false;
                        if (state.isConnected()) {
                            announce = true;
                            // For example, a previous connected state at one address followed by
                            // the same address after normalize means no announcement, and a
                            // different address means one. A null address on either side also
                            // suppresses it.
                            if (previousState != null && previousState.isConnected()) {
                                String previousAddress = previousState.address;
                                String currentAddress = state.address;
                                if (previousAddress == null || currentAddress == null
                                        || LinkStateParse.normalize(previousAddress).equals(LinkStateParse.normalize(currentAddress))) {
                                    announce = false;
                                }
                            }
                        }
                        if (announce) {
                            String label = state.label;
                            AppLog.i("NativeAA: [ZBT] the phone" + (label != null ? " (" + label + ")" : "") + " arrived on the module.");
                            // onConnected is invoked while the session lock is still held.
                            zbtSession.onConnected.invoke();
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
