/*
 * Kotlin single-argument function whose behavior is fixed by an integer mode: invoke casts its
 * argument to the type that mode expects and returns a converted value or Unit. Modes cover
 * link-local IPv6 discovery on a network interface, where mode 1 chains fresh mode 2 and 3
 * instances as filter and mapper, USB interface and hex strings, a client TLS engine pinned to a
 * paired device key, writes over the relay's GATT connection, and a pipe-delimited session summary
 * that modes 24 and 25 parse and produce.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.bluetooth.BluetoothGatt;

import com.evtavan.openheadunit.main.OnboardingActivity;

import java.io.ByteArrayInputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Single-argument function whose conversion is selected by {@code getMod}.
 */
public final class NetworkPayloadCodec implements Function1 {

    /**
     * Fixed at construction; values 0 to 28 select a case, and anything else falls to the
     * OverlayMetric default.
     */
    public final int getMod;

    @Override
    public Object invoke(Object obj) {
        // One try covers every mode, so a wrong argument type's ClassCastException and the TLS
        // setup's checked exceptions leave invoke the same way.
        try {
            switch (getMod) {
                case 0: {
                    CsmPayloadWriter writeNoop;
                    writeNoop = (CsmPayloadWriter)obj;
                    // Writes five empty entries with ids 0, 1, 2, 3 and 7 in that order, then
                    // returns Unit as the function's void result.
                    writeNoop.writeEmpty(0);
                    writeNoop.writeEmpty(1);
                    writeNoop.writeEmpty(2);
                    writeNoop.writeEmpty(3);
                    writeNoop.writeEmpty(7);
                    return Unit.INSTANCE;
                }
                case 1: {
                    String displayName;
                    NetworkInterface nic;
                    nic = (NetworkInterface)obj;
                    displayName = nic.getName();
                    // A null interface name becomes an empty string, so NetworkInterfaceInfo never
                    // receives null.
                    if (displayName == null) {
                        displayName = "";
                    }

                    Enumeration<InetAddress> addresses = nic.getInetAddresses();
                    // Lazy pipeline: every address, then only Inet6Address instances, then only
                    // link-local ones (mode 2), each mapped to its raw bytes (mode 3) and
                    // collected. An interface with one IPv4 and one link-local IPv6 address yields
                    // a single 16-byte array; an interface with no IPv6 address yields an empty
                    // list.
                    kotlin.sequences.Sequence all = kotlin.sequences.SequencesKt.asSequence(kotlin.collections.CollectionsKt.iterator(addresses));
                    kotlin.sequences.Sequence ipv6 = kotlin.sequences.SequencesKt.filterIsInstance(all, Inet6Address.class);
                    kotlin.sequences.Sequence linkLocal = kotlin.sequences.SequencesKt.filter(ipv6, new NetworkPayloadCodec(2));
                    List addressBytes = kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.map(linkLocal, new NetworkPayloadCodec(3)));
                    return new NetworkInterfaceInfo(displayName, addressBytes);
                }
                case 2: {
                    boolean linkLocalAddress;
                    // Predicate for mode 1's filter; the primitive result is boxed to Boolean on
                    // return.
                    linkLocalAddress = ((Inet6Address)obj).isLinkLocalAddress();
                    return linkLocalAddress;
                }
                case 3: {
                    byte[] payloadBytes;
                    payloadBytes = ((Inet6Address)obj).getAddress();
                    return payloadBytes;
                }
                case 4:
                    // Modes 4 and 5 compute the same results as modes 2 and 3.
                    return Boolean.valueOf(((Inet6Address) obj).isLinkLocalAddress());
                case 5:
                    return ((Inet6Address) obj).getAddress();
                case 6: {
                    String major;
                    String minor;
                    UsbInterfaceInfo file;
                    // Describes a USB interface as id/alternate:class.subclass.protocol, then x
                    // and the endpoint count. The id and alternate are decimal, and the three
                    // class codes are unpadded hex. Interface 0, alternate 1, class 255, subclass
                    // 66, protocol 1 with two endpoints gives 0/1:ff.42.1x2.
                    file = (UsbInterfaceInfo)obj;
                    major = String.valueOf(file.interfaceId);
                    minor = String.valueOf(file.alternateSetting);
                    int c = file.interfaceClass;
                    ProjectionUtils.checkRadix(16);
                    String radixCheck = Integer.toString(c, 16);
                    c = file.interfaceSubclass;
                    ProjectionUtils.checkRadix(16);
                    String tajiminalt;
                    tajiminalt = Integer.toString(c, 16);
                    c = file.interfaceProtocol;
                    ProjectionUtils.checkRadix(16);
                    String baseline = Integer.toString(c, 16);
                    c = file.endpoints.size();
                    return ((major + "/" + minor + ":") + radixCheck + "." + tajiminalt + "." + baseline) + "x" + c;
                }
                case 7:
                    byte b4 = (Byte)obj;
                    // Formatter prints a Byte under %02x as unsigned, so 10 becomes 0a and -1
                    // becomes ff; Arrays.copyOf only rebuilds the one-element varargs array.
                    String false_expected = "%02x";
                    Object $false = b4;
                    return String.format(false_expected, Arrays.copyOf(new Object[]{$false}, 1));
                case 8:
                    int int02 = (Integer) obj;
                    // Integer.toHexString reads the int as unsigned and does not pad: 255 gives
                    // ff, -1 gives ffffffff.
                    String displayName2 = Integer.toHexString(int02);
                    return displayName2;
                case 9:
                    int int05 = (Integer) obj;
                    String baseline5 = Integer.toHexString(int05);
                    return baseline5;
                case 10: {
                    CertificateBundle _wsBundle;
                    Certificate _aNomeRipetizioni;
                    SSLContext sslContext;
                    SSLEngine engine;
                    _wsBundle = (CertificateBundle)obj;
                    // The keystore password is held as a char array so the finally block can zero
                    // it.
                    char[] storePass = "lockdown".toCharArray();
                    try {
                        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                        // The host private key is PEM text, decoded by
                        // ProjectionUtils.decodePkcs8Pem into PKCS#8 bytes and parsed as an RSA
                        // key; a key of another algorithm throws here.
                        byte[] decode = ProjectionUtils.decodePkcs8Pem(new String(_wsBundle.hostPrivateKey));
                        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(decode);
                        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
                        _aNomeRipetizioni = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(_wsBundle.hostCertificate));
                        X509Certificate cert = (X509Certificate)_aNomeRipetizioni;
                        KeyStore keyStore;
                        // The in-memory keystore starts empty because it is loaded from null. It
                        // holds the host key with the host certificate as a one-element chain, so
                        // the key managers present that certificate as this side's identity.
                        keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                        keyStore.load(null, storePass);
                        keyStore.setKeyEntry("lockdown-host", privateKey, storePass, new X509Certificate[]{cert});
                        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                        keyManagerFactory.init(keyStore, storePass);
                        KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
                        sslContext = SSLContext.getInstance("TLS");
                        // The iPhone's lockdown presents the device certificate that this host issued
                        // at Pair over the device's key; a server with any other key is refused.
                        byte[] deviceKey = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(_wsBundle.deviceCertificate)).getPublicKey().getEncoded();
                        TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
                            @Override
                            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                                // The engine runs in client mode, so any request to vet a client
                                // chain is rejected outright.
                                throw new CertificateException("lockdown is a client here");
                            }

                            @Override
                            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                                // Only the leaf's encoded public key is compared, byte for byte,
                                // with the paired device key; a null or empty chain is refused.
                                if (chain == null || chain.length == 0 || !Arrays.equals(deviceKey, chain[0].getPublicKey().getEncoded())) {
                                    throw new CertificateException("the device's certificate is not the paired one");
                                }
                            }

                            @Override
                            public X509Certificate[] getAcceptedIssuers() {
                                return new X509Certificate[0];
                            }
                        }};
                        // A null SecureRandom makes the context use its default randomness source.
                        sslContext.init(keyManagers, trustManagers, null);
                        // The host name and port are only hints to the engine; client mode must be
                        // set before any handshake so this side sends the ClientHello.
                        SSLEngine createSSLEngine = sslContext.createSSLEngine("Device", 0);
                        engine = createSSLEngine;
                        createSSLEngine.setUseClientMode(true);
                    } finally {
                        // Wipe the keystore password once the engine is built.
                        Arrays.fill(storePass, 0, storePass.length, (char) 0);
                    }

                    // Reached only on success; if any step throws, the password is still wiped and
                    // the exception propagates through sneakyThrow.
                    return engine;
                }
                case 11: {
                    int unsignedByt;
                    unsignedByt = ((Byte)obj).byteValue();
                    String displayName3 = "%02x";
                    // Masks the byte to 0 through 255 before formatting, giving the same two
                    // lowercase digits as mode 7: -16 becomes 240, then f0.
                    return String.format(displayName3, Arrays.copyOf(new Object[]{unsignedByt &= 255}, 1));
                }
                case 12: {
                    String dealtCompromisedBt_proxy;
                    dealtCompromisedBt_proxy = ((BluetoothAdapterHandle)obj).serviceName;
                    return dealtCompromisedBt_proxy;
                }
                case 13: {
                    byte[] payload;
                    payload = (byte[])obj;
                    GattClient _callingQuoteKeepKused1 = Esp32RelayManager.relayConnection;
                    BluetoothGatt gatt;
                    boolean result = false;
                    // Sends only when the relay connection exists, has a gatt and is ready; the
                    // Boolean tells the caller whether the payload was queued.
                    if (_callingQuoteKeepKused1 != null && (gatt = _callingQuoteKeepKused1.gatt) != null) {
                        if (_callingQuoteKeepKused1.ready) {
                            // Queues the payload as operation 0x40 with argument 1, then pumps the
                            // connection's queue on that gatt.
                            _callingQuoteKeepKused1.queueOperation(0x40, 1, payload, null);
                            _callingQuoteKeepKused1.pump(gatt);
                            result = true;
                        }
                    }

                    return result;
                }
                case 14: {
                    int priority;
                    priority = ((Integer)obj).intValue();
                    GattClient relayConnection = Esp32RelayManager.relayConnection;
                    if (relayConnection != null) {
                        BluetoothGatt gatt = relayConnection.gatt;
                        if (gatt != null) {
                            // The priority passes through clampInt with bounds 0 and 8 and is sent
                            // as one byte. The write needs only a gatt, and Unit is returned
                            // whether or not it was queued.
                            priority = HeadUnitUtils2.clampInt(priority, 0, 8);
                            relayConnection.queueOperation(0x42, 0, new byte[]{(byte)priority}, null);
                            relayConnection.pump(gatt);
                        }
                    }

                    return Unit.INSTANCE;
                }
                case 15: {
                    String alphaTag;
                    alphaTag = (String)obj;
                    // Prefixes the text with unknown=; a null argument makes concat throw.
                    return "unknown=".concat(alphaTag);
                }
                case 16: {
                    // Kotlin trim drops leading and trailing whitespace and leaves inner spaces
                    // alone.
                    Object segmentBt_6 = StringsKt.trim((CharSequence) (String)obj);
                    return segmentBt_6.toString();
                }
                case 17: {
                    byte b2;
                    b2 = ((Byte)obj).byteValue();
                    String msg = "%02x";
                    Object obj_ = b2;
                    return String.format(msg, Arrays.copyOf(new Object[]{obj_}, 1));
                }
                case 18: {
                    String logMsg;
                    logMsg = (String)obj;
                    Log4.i(logMsg);
                    return Unit.INSTANCE;
                }
                case 19:
                    Log4.d("NearbyManager: [OK] Discovery started.");
                    return Unit.INSTANCE;
                case 20:
                    Log4.i("NearbyManager: [OK] Tablet->Phone stream payload registered.");
                    return Unit.INSTANCE;
                case 21:
                    return OnboardingActivity.labelFor((String)obj);
                case 22: {
                    String name;
                    name = ((OverlayMetric)obj).name();
                    return name;
                }
                case 23: {
                    String lowercase;
                    lowercase = ((SystemMetric)obj).name();
                    Locale locale = Locale.US;
                    String result = lowercase.toLowerCase(locale);
                    return result;
                }
                case 24: {
                    String RULESThe;
                    RULESThe = (String)obj;
                    // Kotlin split with limit 0 keeps every piece, trailing empty ones included.
                    // Exactly 12 fields therefore means 11 separators, and any other count returns
                    // null without parsing.
                    List parts = StringsKt.split(RULESThe, new String[]{"|"}, false, 0);
                    ProjectionSessionSummary summary = null;
                    if (parts.size() == 12) {
                        try {
                            // Field order: end time in ms, codec, renderer name, resolution id,
                            // fps limit, codec fallback flag, renderer recoveries, forced surface
                            // flag, then frames fed, dropped, skipped and rendered.
                            long endedAtMs = Long.parseLong((String)parts.get(0));
                            String codec = (String)parts.get(1);
                            RendererType[] values = RendererType.values();

                            RendererType viewMode = null;
                            // Renderer names must match a RendererType constant exactly, case
                            // included; no match throws, and the catch turns that into null.
                            for (RendererType rt : values) {
                                if (java.util.Objects.equals(rt.name(), parts.get(2))) {
                                    viewMode = rt;
                                    break;
                                }
                            }
                            if (viewMode == null) {
                                throw new NoSuchElementException("Array contains no element matching the predicate.");
                            }

                            int resolutionId = Integer.parseInt((String)parts.get(3));
                            int fpsLimit = Integer.parseInt((String)parts.get(4));
                            // Flags are true only for the exact text 1; 0, true or anything else
                            // reads as false.
                            boolean codecFallback = java.util.Objects.equals(parts.get(5), "1");
                            int rendererRecoveries = Integer.parseInt((String)parts.get(6));
                            boolean forcedSurface = java.util.Objects.equals(parts.get(7), "1");
                            long framesFed = Long.parseLong((String)parts.get(8));
                            long framesDropped = Long.parseLong((String)parts.get(9));
                            long framesSkipped = Long.parseLong((String)parts.get(10));
                            long framesRendered = Long.parseLong((String)parts.get(11));

                            summary = new ProjectionSessionSummary(endedAtMs, codec, viewMode, resolutionId, fpsLimit, codecFallback, rendererRecoveries, forcedSurface, framesFed, framesDropped, framesSkipped, framesRendered);
                        }
                        catch (Throwable et) {
                            // A malformed entry yields null.
                        }
                    }

                    return summary;
                }
                case 25: {
                    ProjectionSessionSummary tagBytes;
                    tagBytes = (ProjectionSessionSummary)obj;
                    // Emits fields in the order mode 24 reads them, with flags as 1 or 0 and the
                    // renderer by name. A summary therefore survives the round trip as long as its
                    // codec holds no pipe; one pipe adds a 13th field, and mode 24 returns null.
                    List listParts = ListFactory.listOf(
                            tagBytes.endedAtMs,
                            tagBytes.codec,
                            tagBytes.viewMode.name(),
                            tagBytes.resolutionId,
                            tagBytes.fpsLimit,
                            tagBytes.codecFallback ? 1 : 0,
                            tagBytes.rendererRecoveries,
                            tagBytes.forcedSurface ? 1 : 0,
                            tagBytes.framesFed,
                            tagBytes.framesDropped,
                            tagBytes.framesSkipped,
                            tagBytes.framesRendered);
                    // Limit -1 turns off truncation, so the ellipsis text is never used; prefix
                    // and postfix are empty.
                    return kotlin.collections.CollectionsKt.joinToString(listParts, "|", "", "", -1, "...", null);
                }
                case 26:
                    Pointer pointer = (Pointer)obj;
                    return String.valueOf(pointer.id);
                case 27:
                    // Masks the byte to 0 through 255 and prints two uppercase hex digits: -1
                    // gives FF, 5 gives 05.
                    return String.format("%02X",
                            Arrays.copyOf(new Object[]{Integer.valueOf(((Byte) obj).byteValue() & 0xff)}, 1));
                case 28: {
                    return obj == null;
                }
                default: {
                    // Every mode outside 0 to 28 lands here, treating the argument as an
                    // OverlayMetric just as mode 22 does.
                    OverlayMetric obj_30 = (OverlayMetric)obj;
                    return obj_30.name();
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions from the keystore and TLS setup unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable is
        // thrown. T is inferred as RuntimeException at the call site, so invoke needs no throws
        // clause, and the return type lets callers write throw sneakyThrow(x) to end the path.
        throw (T) thrown;
    }

    /**
     * No range check is done; an unknown mode shows only when invoke reaches the default case.
     */
    public NetworkPayloadCodec(int mode) {
        this.getMod = mode;
    }
}
