/*
 * Bundles nine unrelated one-argument callbacks into one class: the constructor stores an integer
 * tag and three captured objects, and invoke switches on the tag to decide how to cast them and
 * what to do with the argument. Tags 0, 2, 4, 5 and 6 forward to settings-fragment handlers, 1
 * posts a result at most once, 3 reports a handoff outcome, 7 cleans up an accepted socket, and
 * any other tag logs a received RFCOMM payload. Each tag must be paired with captured values of
 * exactly the types its case casts to, or invoke throws ClassCastException.
 */
package unnamed;

import kotlin.enums.EnumEntries;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.content.Context;

import com.evtavan.openheadunit.main.DeviceSpecificSettingsFragment;
import com.evtavan.openheadunit.main.Esp32RelaySettingsFragment;
import com.evtavan.openheadunit.main.SettingsFragment;
import com.welt.openheadunit.R;

import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Callback whose behaviour is selected by {@link #switchId}; the three captured values depend on it. */
public final class TaggedCallback implements Function1 {
    public final int switchId;
    public final Object first;
    public final Object second;
    public final Object third;
    public TaggedCallback(Object list, Object settings, Object profiles, int tag) {
        this.switchId = tag;
        this.first = list;
        this.second = settings;
        this.third = profiles;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.switchId) {
            case 0:
                DeviceSpecificSettingsFragment.showHeadUnitModelPicker((List) this.first, (DeviceSpecificSettingsFragment) this.second, (DeviceProfile) this.third, (String) value);
                return Unit.INSTANCE;
            case 1:
                // The flag lives in the shared BooleanHolder, so once it is set, any other
                // callback holding the same holder also skips posting.
                BooleanHolder posted = (BooleanHolder) this.first;
                GattClient client = (GattClient) this.second;
                Function1 callback = (Function1) this.third;
                ResultUtil result = (ResultUtil) value;
                // Only the first result is forwarded to the callback.
                if (!posted.value) {
                    posted.value = true;
                    client.handler.post(new MessageTask(13, callback, result));
                }
                return Unit.INSTANCE;
            case 2:
                return Esp32RelaySettingsFragment.onDeviceSelected((Esp32RelaySettingsFragment) this.first, (String) this.second, (String) this.third, (String) value);
            case 3:
                NativeAaConnection this$0 = (NativeAaConnection) this.first;
                ValueHolder4 carrier = (ValueHolder4) this.second;
                Object selectionId = this.third;
                RequestOutcome outcome = (RequestOutcome) value;
                // A null outcome becomes -1; otherwise its ordinal indexes
                // SwitchMapHolder.outcomeCodes. Codes 1 to 4 select waiting_existing_bluetooth,
                // bluetooth_busy, wake_unconfirmed and wake_not_sent in turn, and anything else,
                // -1 included, selects hct_aa_handoff_unavailable.
                int code = outcome == null ? -1 : SwitchMapHolder.outcomeCodes[outcome.ordinal()];
                // Message shown for each handoff outcome.
                int resId = code != 1
                        ? code != 2
                        ? code != 3 ? code != 4 ? R.string.hct_aa_handoff_unavailable : R.string.hct_aa_wake_not_sent
                        : R.string.hct_aa_wake_unconfirmed : R.string.hct_aa_bluetooth_busy
                        : R.string.hct_aa_waiting_existing_bluetooth;
                Object carrierValue = carrier.value;
                // The throw null after throwUninitialized ensures execution never continues past
                // an unset carrier, even if that helper were to return.
                if (carrierValue == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("carrier");
                    throw null;
                }
                // Reference equality makes a callback from an older route do nothing: the handoff
                // is finished and the message shown only while this same session is still the
                // connection's route and the connection is running with a handoff active.
                if (this$0.carrierRoute == (NativeChannelSession) carrierValue && this$0.running && NativeAaConnection.isHandoffActive(this$0)) {
                    NativeAaConnection.finishHandoff(this$0, selectionId);
                    Context context = this$0.context;
                    String string = context.getString(resId);
                    // getClass() fails fast with NullPointerException if getString returned null.
                    string.getClass();
                    DexFormat.showMessage(context, string, 1, true);
                }
                return Unit.INSTANCE;
            case 4:
                return SettingsFragment.onWifiRadioTypeSelected((SettingsFragment) this.first, (ArrayList) this.second, (WifiRadioType) this.third, (String) value);
            case 5:
                return SettingsFragment.onListItemSelected((ArrayList) this.first, (SettingsFragment) this.second, (ArrayList) this.third, (String) value);
            case 6:
                return SettingsFragment.onEnumEntrySelected((EnumEntries) this.first, (SettingsFragment) this.second, (String[]) this.third, (String) value);
            case 7:
                Socket accepted = (Socket) this.first;
                SocketServer server = (SocketServer) this.second;
                InetAddress addr = (InetAddress) this.third;
                Throwable it = (Throwable) value;
                // Close failures are ignored so the map cleanup below always runs.
                try {
                    accepted.close();
                } catch (Exception e) {
                }
                synchronized (server.clientSockets) {
                    // Removing only when the map still holds this exact socket keeps a newer
                    // connection registered for the same address.
                    if (server.clientSockets.get(addr) == accepted) {
                        server.clientSockets.remove(addr);
                    }
                }
                return Unit.INSTANCE;
            default:
                IntHolder frameCount = (IntHolder) this.first;
                IntHolder totalBytes = (IntHolder) this.second;
                ValueHolder4 preview = (ValueHolder4) this.third;
                byte[] payload = (byte[]) value;
                // getClass() rejects a null payload before any counter changes.
                payload.getClass();
                // The IntHolders are shared, so frame and byte totals accumulate across every
                // payload this callback sees.
                frameCount.value++;
                totalBytes.value += payload.length;
                StringBuilder append = new StringBuilder("ZbtProbe: [RX] ").append((String) preview.value).append(" RFCOMM ").append(payload.length).append(" bytes ");
                int intValue = payload.length;
                String str = "(too short to be a WPP frame)";
                // A payload reads as WPP only when the 4-byte header gives a type from 1 to 11 and
                // a declared length equal to the bytes after the header; a 10-byte payload
                // declaring type 3 and length 6 reads as WPP type 3, 6 byte payload.
                if (intValue >= 4) {
                    byte[] head = ByteArrays.copyRange(0, 4, payload);
                    int payloadLength = CarProtocolUtils.readWppPayloadLength(head);
                    int i = CarProtocolUtils.readWppMessageType(head);
                    boolean isTypePlausible = 1 <= i && i < 12;
                    boolean isLengthConsistent = payloadLength == payload.length - 4;
                    str = (!isTypePlausible || !isLengthConsistent) ? KeyLogUtils.buildMessage(i, payloadLength, "(not WPP framing: type ", ", declares ", " of ").append(payload.length - 4).append(')').toString() : "(reads as WPP type " + i + ", " + payloadLength + " byte payload)";
                }
                StringBuilder line = append.append(str).append(' ');
                int truncateLimit = Integer.MAX_VALUE;
                // No array length exceeds Integer.MAX_VALUE, so the whole payload is always dumped
                // and the ellipsis suffix below is never added.
                byte[] hintBytes = payload.length > truncateLimit ? ByteArrays.copyRange(0, truncateLimit, payload) : payload;
                TaggedFunction hexVisualizer = new TaggedFunction(18);
                String hexDump = kotlin.collections.ArraysKt.joinToString(hintBytes, " ", "", "", -1, "...", hexVisualizer);
                if (payload.length > truncateLimit) {
                    hexDump = FragmentHelpers.appendAndBuild(FragmentHelpers.newBuilderWith(hexDump, " \u2026 ("), payload.length, " bytes)");
                }
                KeyLogUtils.logInfoBuilder(line, hexDump);
                return Unit.INSTANCE;
        }
    }
}
