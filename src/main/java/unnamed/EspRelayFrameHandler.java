/*
 * Routes ESP32 relay events into the owning Esp32CarrierLoop, reading and updating its fields and
 * hooks. With kind 0 the argument is a RelayFrame, and its type picks the branch. A frame
 * is either answered straight away or queued into the open RelayStream. An address payload is
 * joined into peerName. Open and close events create or tear down the stream and set
 * requestAtMs (the opened hook is the owner's idleCheck). An error event is reduced to a numeric code. Any other kind passes a String straight
 * to onTransportError. Every path returns UnitObject.INSTANCE.
 */
package unnamed;

import android.os.SystemClock;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import java.util.ArrayList;

// Callbacks for the ESP32 relay. Kind selects the body: 0 handles relay frames and events,
// any other kind reports a transport error message.
public final class EspRelayFrameHandler implements Function1 {
    public final int kind;
    public final Esp32CarrierLoop owner;

    public EspRelayFrameHandler(Esp32CarrierLoop owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object a1) {
        switch (kind) {
            case 0: {
                Esp32CarrierLoop owner = this.owner;
                RelayFrame im = (RelayFrame) a1;
                // Codes not listed here fall to default and leave the owner unchanged.
                switch (im.type) {
                    case 65: {
                        // The count is raised before the session check, so every frame of this
                        // code adds one whether or not a session is open.
                        owner.frames++;
                        RelayStream s = owner.stream;
                        if (s == null || s.closed) {
                            // No open session: answer the frame on its own.
                            byte[] f = im.payload;
                            // When decode returns null, nothing is sent: the payload is only
                            // logged through ByteArrays.toHex.
                            byte[] inner = FrameCodec.decode(f);
                            if (inner != null) {
                                // The route report with 1 always goes out before outgoing runs.
                                // outgoing must return a Boolean, and false only logs a
                                // warning; the frame is not retried.
                                owner.statusSink.invoke(Integer.valueOf(1));
                                if (!((Boolean) owner.outgoing.invoke(inner)).booleanValue()) {
                                    AppLog.warn("NativeAA: [ESP32] idle reply failed");
                                }
                            } else {
                                String m = ArraysKt.joinToString(im.payload, "", "", "", -1, "...", new SessionCallbacks(5));
                                AppLog.error("NativeAA: [ESP32] [RX] unowned frame " + m);
                            }
                        } else {
                            // Session open: report the route, then queue the payload for it.
                            owner.statusSink.invoke(Integer.valueOf(1));
                            byte[] m = im.payload;
                            // closed is read again just before the add (the queue is unbounded), so
                            // a session that closed after the earlier check receives nothing. The
                            // route report above has still been sent.
                            if (!s.closed) {
                                s.buffer.add(m);
                            }
                        }
                        break;
                    }
                    case 34:
                        // A payload shorter than six bytes is ignored, and peerName keeps its
                        // previous value.
                        if (im.payload.length >= 6) {
                            byte[] bssid = im.payload;
                            // The first six bytes, joined as a colon-separated address.
                            Iterable octets = CollectionsKt.emptyList();
                            int i = 0;
                            // A longer payload is cut to its first six bytes: an 8-byte payload
                            // yields bytes 0 to 5. Exactly six bytes are copied whole in the
                            // branch below.
                            if (6 < bssid.length) {
                                ArrayList list = new ArrayList<>(6);
                                octets = list;
                                int length = bssid.length;
                                int taken = 0;
                                for (; i < length; i++) {
                                    list.add(Byte.valueOf(bssid[i]));
                                    if (++taken == 6) {
                                        break;
                                    }
                                }
                            } else {
                                int length = bssid.length;
                                if (length != 0) {
                                    if (length != 1) {
                                        ArrayList list = new ArrayList<>(bssid.length);
                                        octets = list;
                                        int length1 = bssid.length;
                                        for (; i < length1; i++) {
                                            list.add(Byte.valueOf(bssid[i]));
                                        }
                                    } else {
                                        octets = CollectionsKt.listOf(bssid[0]);
                                    }
                                }
                            }
                            // Each byte is rendered through SessionCallbacks(4) and the results
                            // are joined with colons, so six octets give five separators. The 30
                            // is passed through to ListUtils.join unchanged.
                            owner.peerName = ListUtils.join(octets, ":", new SessionCallbacks(4), 30);
                            StringBuilder phoneName = new StringBuilder("NativeAA: [ESP32] hands-free link up to ");
                            String phoneName2 = owner.peerName;
                            KeyLogUtils.logInfoBuilderChar(phoneName, phoneName2, '.');
                        }
                        break;
                    case 36: {
                        AppLog.info("NativeAA: [ESP32] the phone opened Android Auto on the ESP32 relay.");
                        RelayStream session = owner.stream;
                        // An existing open session is kept as it is. A closed one has close called
                        // on it and is replaced by a new RelayStream built on outgoing.
                        if (session == null || session.closed) {
                            if (session != null) {
                                session.close();
                            }
                            owner.stream = new RelayStream(owner.outgoing);
                        }
                        // requestAtMs takes the elapsed-realtime clock's value; the close branch below
                        // resets it to 0.
                        owner.requestAtMs.set(SystemClock.elapsedRealtime());
                        // This branch reports route 4, where the data-frame branch reports 1.
                        owner.statusSink.invoke(Integer.valueOf(4));
                        owner.idleCheck.invoke();
                        break;
                    }
                    case 37: {
                        AppLog.info("NativeAA: [ESP32] the phone closed the Android Auto channel.");
                        owner.requestAtMs.set(0L);
                        RelayStream session = owner.stream;
                        if (session != null) {
                            session.close();
                        }
                        // Clearing the field sends later frames of code 65 down the no-session
                        // path.
                        owner.stream = null;
                        break;
                    }
                    case 38: {
                        byte[] payload = im.payload;
                        int errorCode;
                        // The two bytes are read little-endian: payload {0x2A, 0x01} gives 0x012A
                        // = 298. A payload of fewer than two bytes reports -1.
                        if (payload.length >= 2) {
                            int low = payload[0] & 0xff;
                            errorCode = (payload[1] & 0xff) << 8 | low;
                        } else {
                            errorCode = -1;
                        }
                        owner.onTransportError("ESP32 relay EVT_ERROR code=" + errorCode);
                        break;
                    }
                    default:
                        break;
                }
                return Unit.INSTANCE;
            }
            // With any non-zero kind the argument is the error message itself.
            default: {
                Esp32CarrierLoop owner = this.owner;
                String code = (String) a1;
                owner.onTransportError(code);
                return Unit.INSTANCE;
            }
        }
    }
}
