/*
 * Routes one argument to one of about thirty small actions chosen by the opcode fixed at
 * construction: logging a message, formatting a value as text, releasing a resource, decoding
 * Base64 or filling a payload writer. invoke casts the argument to the type its opcode expects, so
 * a caller must pair each opcode with the matching argument type or get a ClassCastException.
 * Action-only opcodes return UnitObject.INSTANCE, while formatting and decoding opcodes return
 * their result directly. Any exception, including checked ones thrown by close(), leaves through
 * sneakyThrow unchanged.
 */
package unnamed;

import kotlin.text.MatchResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.util.Base64;

import com.evtavan.openheadunit.main.BluetoothDevicePicker;

import java.io.Closeable;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Locale;

public final class ActionDispatcher implements Function1 {
    /**
     * Selects the branch in invoke; negative values and anything above 28 fall into the default
     * branch, which requires a CsmPayloadWriter argument.
     */
    public final int opcode;

    public ActionDispatcher(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            Unit unitObject = Unit.INSTANCE;
            String tag;
            switch (this.opcode) {
                case 0:
                    Throwable error = (Throwable) obj;
                    // Calling getClass() on the cast argument throws NullPointerException for null
                    // before any logging or work happens; the other branches use the same guard.
                    error.getClass();
                    Log4.d("AA presentation update failed", error);
                    break;
                case 1:
                    AapMessage2 msg = (AapMessage2) obj;
                    msg.getClass();
                    Log4.format("AapTransport: %s", msg);
                    break;
                case 2:
                    String handshake = (String) obj;
                    handshake.getClass();
                    Log4.i("Handshake: " + handshake);
                    break;
                case 3:
                    String correction = (String) obj;
                    correction.getClass();
                    Log4.warn("Audio time correction: " + correction);
                    break;
                case 4:
                    String line = (String) obj;
                    line.getClass();
                    Log4.warn(line);
                    break;
                case 5:
                    AudioStreamInfo ch = (AudioStreamInfo) obj;
                    ch.getClass();
                    // Renders key=value, with "?" for a null value and a trailing "*" when the
                    // entry is not valid; e.g. key rate with a null value that is invalid gives
                    // "rate=?*".
                    return ch.key + "=" + (ch.value != null ? ch.value : "?") + (ch.valid ? "" : "*");
                case 6:
                    String tz = (String) obj;
                    tz.getClass();
                    // Wraps the argument in the fixed prefix and a CRLF terminator, e.g. "X"
                    // becomes "AT#ZAX\r\n".
                    return "AT#ZA" + tz + "\r\n";
                case 7:
                    String type = (String) obj;
                    return BluetoothDevicePicker.unresolvedName(type);
                case 8:
                    PeerInfo peer = (PeerInfo) obj;
                    return BluetoothDevicePicker.manufacturerLabel(peer);
                case 9:
                    EndpointState endpoint = (EndpointState) obj;
                    endpoint.getClass();
                    String name = endpoint.device.getName();
                    // The enum constant name is lower-cased with Locale.ROOT so the result does
                    // not depend on the device language, and underscores become spaces; a type
                    // FOO_BAR on device "Car" gives "Car (foo bar)".
                    tag = endpoint.info.type.name();
                    Locale locale = Locale.ROOT;
                    tag.getClass();
                    String lowerCase = tag.toLowerCase(locale);
                    lowerCase.getClass();
                    Object[] args2 = { name, lowerCase.replace('_', ' ') };
                    return String.format("%s (%s)", args2);
                case 10:
                    ScanResult2 scanResult = (ScanResult2) obj;
                    scanResult.getClass();
                    // Only the size of entries is printed, not the entries themselves.
                    return scanResult.source + "=" + scanResult.status + ", entries=" + scanResult.addresses.size()
                            + ", rejected=" + scanResult.errorCount;
                case 11:
                    Byte obj1 = (Byte) obj;
                    byte prim = (byte)obj1;
                    // Masking with 255 turns the signed byte into 0..255, so -1 prints as "FF"
                    // rather than a sign-extended value.
                    Object[] args4 = new Object[] { Integer.valueOf(prim & 255) };
                    return String.format(Locale.US, "%02X", Arrays.copyOf(args4, 1));
                case 12:
                    MatchResult matchResult = (MatchResult) obj;
                    matchResult.getClass();
                    // Returns the second element of the match results; fewer than two elements
                    // makes get(1) fail.
                    return matchResult.getGroupValues().get(1);
                case 13:
                    Byte b = (Byte) obj;
                    byte value = (byte)b;
                    Object[] ch2 = new Object[] { Integer.valueOf(value & 255) };
                    // Lowercase variant formatted with the default locale, e.g. byte 10 gives
                    // "0a".
                    return String.format("%02x", Arrays.copyOf(ch2, 1));
                case 14:
                    BoundsReader reader = (BoundsReader) obj;
                    reader.getClass();
                    // Cases 14 to 21 each release one resource and then return
                    // UnitObject.INSTANCE; a failing close or stop propagates through the catch
                    // below.
                    reader.close();
                    break;
                case 15:
                    Closeable side = (BlobStore) obj;
                    side.getClass();
                    side.close();
                    break;
                case 16:
                    Iap2Session session = (Iap2Session) obj;
                    session.getClass();
                    session.stop();
                    break;
                case 17:
                    BlockStore scope = (BlockStore) obj;
                    scope.getClass();
                    scope.close();
                    break;
                case 18:
                    Worker worker = (Worker) obj;
                    worker.getClass();
                    worker.release();
                    break;
                case 19:
                    UsbmuxClient client = (UsbmuxClient) obj;
                    client.getClass();
                    client.close();
                    break;
                case 20:
                    UsbNcmStack stack = (UsbNcmStack) obj;
                    stack.getClass();
                    stack.close();
                    break;
                case 21:
                    AirPlayServer server = (AirPlayServer) obj;
                    server.getClass();
                    server.close();
                    break;
                case 22:
                    String s = (String) obj;
                    s.getClass();
                    // The decoded bytes are returned as they are; malformed Base64 makes
                    // Base64.decode throw IllegalArgumentException, which leaves through
                    // sneakyThrow.
                    byte[] data = Base64.decode(s, 0);
                    data.getClass();
                    return data;
                case 23:
                    InetAddress peer2 = (InetAddress) obj;
                    peer2.getClass();
                    boolean isLoop = peer2.isLoopbackAddress();
                    return isLoop ? false : true;
                case 24:
                    PhoneServiceEndpoint phoneEndpoint = (PhoneServiceEndpoint) obj;
                    phoneEndpoint.getClass();
                    String app = phoneEndpoint.instanceName;
                    String host = phoneEndpoint.address.getHostAddress();
                    // Logs the discovered service name, host address and port on one line; nothing
                    // else is done with the endpoint.
                    Log4.i("CarPlayWireless: discovered iPhone mDNS service " + app + " at " + host + ":" + phoneEndpoint.port);
                    break;
                case 25:
                    String b64 = (String) obj;
                    b64.getClass();
                    // Decodes exactly as case 22 does.
                    byte[] b64Data = Base64.decode(b64, 0);
                    b64Data.getClass();
                    return b64Data;
                case 26:
                    Byte wrapper2 = (Byte) obj;
                    byte pad = (byte)wrapper2;
                    Object[] wrapperArr2 = new Object[] { Integer.valueOf(pad & 255) };
                    // Same uppercase two-digit formatting as case 11, e.g. byte 0x0F gives "0F".
                    return String.format(Locale.US, "%02X", Arrays.copyOf(wrapperArr2, 1));
                case 27:
                    Byte hexObj = (Byte) obj;
                    byte str3 = (byte)hexObj;
                    Object[] hexArgs = new Object[] { Integer.valueOf(str3 & 255) };
                    // Lowercase with Locale.US, e.g. byte -128 masks to 128 and gives "80".
                    return String.format(Locale.US, "%02x", Arrays.copyOf(hexArgs, 1));
                case 28:
                    Integer lpm = (Integer) obj;
                    return CsmCodec.toHexString(lpm);
                default:
                    CsmPayloadWriter payload = (CsmPayloadWriter) obj;
                    payload.getClass();
                    // Fills fields 0, 1, 2 and 4 in ascending order: a fixed 16-bit value, the
                    // name string and two empty fields; field 3 is not written.
                    payload.writeU16(0, 61680);
                    payload.writeString(1, "CarPlay");
                    payload.writeEmpty(2);
                    payload.writeEmpty(4);
                    break;
            }
            // Reached by every branch that breaks instead of returning, so action-only opcodes
            // yield the unit value.
            return unitObject;
        } catch (Throwable thrown) {
            // Rethrows the original Throwable without wrapping, so callers see the same exception
            // type the action threw.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from close()) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
