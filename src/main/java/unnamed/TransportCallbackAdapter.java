/*
 * Wraps a two-argument method of a bound receiver, kept in c by FunctionReference, so it can be
 * passed as a callback; kind picks which method invoke() calls and how it casts the two arguments.
 * Each constructor fixes kind and gives FunctionReference the arity 2, the receiver, its class,
 * the method name and its signature. The AapTransport constructor derives the name and signature
 * from kind through functionName and functionSignature. Most kinds return UnitObject.INSTANCE;
 * kind 5 returns the write result and kind 7 a Boolean.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function2;
import com.evtavan.openheadunit.connection.wifi.scan.WifiScanUserService;

import java.net.InetAddress;

public final class TransportCallbackAdapter extends FunctionReferenceImpl implements Function2 {
    /**
     * Kind 0 is the audio playback listener, 1 to 5 are AapTransport methods, 6 is PairingStore, 7
     * is NcmPeerCheck, and 8 or any unlisted value is WifiScanUserService; kinds 1 to 5 must match
     * the names chosen in functionName.
     */
    public final int kind;

    public TransportCallbackAdapter(AudioPlaybackListener audioPlaybackListener) {
        super(2, audioPlaybackListener, AudioPlaybackListener.class, "onAudioPlaybackStarted", "onAudioPlaybackStarted(ILjava/lang/Object;)V", 0);
        this.kind = 0;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int kind = this.kind;
        int result = -1;
        switch (kind) {
            case 0: {
                int first = ((Number)object).intValue();
                ((AudioPlaybackListener)getBoundReceiver()).setTrack(first, object2);
                return Unit.INSTANCE;
            }
            case 1: {
                TransportReadTiming timing = (TransportReadTiming)object;
                long now = ((Number)object2).longValue();
                AapTransport transport = (AapTransport)getBoundReceiver();
                if (transport.audioTimingLogEnabled) {
                    int channel = timing.channel;
                    // Only audio channels 4, 5 and 6 are logged. After a line is written, the next
                    // one waits until now reaches the stored time plus 1000, so these timing lines
                    // appear at most once per 1000 of the caller's clock.
                    if ((channel == 6 || channel == 4 || channel == 5) && now >= transport.nextAudioTimingLogAt) {
                        String message = "Audio transport read channel=" + timing.channel + " readerGap=" + timing.readerGap + "ms header="
                                + timing.header + "ms body=" + timing.body + "ms decrypt=" + timing.decrypt + "ms dispatch=" + timing.dispatch + "ms";
                        Log3 log = Log3.INSTANCE;
                        Log3.log(now, message, 8);
                        transport.nextAudioTimingLogAt = now + 1000L;
                    }
                }
                return Unit.INSTANCE;
            }
            case 2: {
                int first = ((Number)object).intValue();
                int second = ((Number)object2).intValue();
                AapTransport transport = (AapTransport)getBoundReceiver();
                transport.sendMessage(new DecodedMessage(first, second, 1));
                return Unit.INSTANCE;
            }
            // Kinds 2 and 3 do the same thing, and both map to sendMediaAck in functionName.
            case 3: {
                int first = ((Number)object).intValue();
                int second = ((Number)object2).intValue();
                AapTransport transport = (AapTransport)getBoundReceiver();
                transport.sendMessage(new DecodedMessage(first, second, 1));
                return Unit.INSTANCE;
            }
            case 4: {
                byte[] payload = (byte[])object;
                long timestamp = ((Number)object2).longValue();
                AapTransport transport = (AapTransport)getBoundReceiver();
                // The frame is 14 header bytes followed by the payload, so a 3-byte payload gives
                // a 17-byte frame sent as send(17, frame).
                int capacity = payload.length + 14;
                byte[] frame = new byte[capacity];
                int length = payload.length;
                int frameSize = length + 14;
                Unit done;
                if (capacity >= frameSize) {
                    // header bytes, the timestamp big-endian at offset 6, the payload at offset 14
                    int index = 7;
                    frame[0] = 7;
                    frame[1] = 11;
                    frame[2] = 0;
                    frame[3] = 0;
                    frame[4] = 0;
                    frame[5] = 0;
                    // Each pass stores the lowest timestamp byte and shifts right while index runs
                    // from 7 to 0, so timestamp 0x0102 leaves frame[12] = 0x01, frame[13] = 0x02
                    // and frame[6..11] zero.
                    for (; -1 < index; index--) {
                        frame[index + 6] = (byte) (int) (timestamp & 0xffL);
                        timestamp >>= 8;
                    }
                    System.arraycopy(payload, 0, frame, 14, length);
                    transport.send(frameSize, frame);
                    done = Unit.INSTANCE;
                } else {
                    Preconditions.fail("buffer holds " + capacity + ", frame needs " + frameSize);
                    done = null;
                }
                return done;
            }
            case 5: {
                byte[] payload = (byte[])object;
                int length = ((Number)object2).intValue();
                AapTransport transport = (AapTransport)getBoundReceiver();
                // result stays -1 when there is no connection or readInto throws; any count other
                // than length is logged as incomplete, and the count is returned either way.
                send: {
                    try {
                        StreamSource connection = transport.connection;
                        if (connection != null) {
                            result = connection.readInto(length, 250, payload);
                        }
                        if (result == length) {
                            break send;
                        }
                    } catch (Exception exception) {
                        Log4.warn(FragmentHelpers.newBuilderWithInt("AapTransport: send incomplete (ret=-1 of ", length, "): ")
                                .append(exception.getClass().getSimpleName()).append(": ").append(exception.getMessage()).toString());
                        break send;
                    }
                    Log4.warn("AapTransport: send incomplete (ret=" + result + " of " + length + ")");
                }
                return result;
            }
            case 6: {
                String deviceIdentifier = (String)object;
                byte[] publicKey = (byte[])object2;
                PairingStore store = (PairingStore)getBoundReceiver();
                // Load, replace and save run under store.lock as one step, so concurrent remember
                // calls cannot interleave between reading and saving the pairings.
                synchronized (store.lock) {
                    store.loadPairings();
                    store.pairings.remove(deviceIdentifier);
                    store.pairings.put(deviceIdentifier, publicKey);
                    store.savePairings();
                }
                return Unit.INSTANCE;
            }
            case 7: {
                InetAddress local = (InetAddress)object;
                InetAddress remote = (InetAddress)object2;
                return local.isLinkLocalAddress() && !local.equals(remote);
            }
            default: {
                int first = ((Number)object).intValue();
                int second = ((Number)object2).intValue();
                ((WifiScanUserService)getBoundReceiver()).writeState(first, second);
                return Unit.INSTANCE;
            }
        }
    }

    public TransportCallbackAdapter(AapTransport aapTransport, int n) {
        super(2, aapTransport, AapTransport.class, TransportCallbackAdapter.functionName(n), TransportCallbackAdapter.functionSignature(n), 0);
        this.kind = n;
    }

    public TransportCallbackAdapter() {
        super(2, NcmPeerCheck.INSTANCE, NcmPeerCheck.class, "isNcmPeer", "isNcmPeer(Ljava/net/InetAddress;Ljava/net/InetAddress;)Z", 0);
        this.kind = 7;
    }

    public TransportCallbackAdapter(PairingStore pairingStore) {
        super(2, pairingStore, PairingStore.class, "remember", "remember(Ljava/lang/String;[B)V", 0);
        this.kind = 6;
    }

    public TransportCallbackAdapter(WifiScanUserService wifiScanUserService) {
        super(2, wifiScanUserService, WifiScanUserService.class, "writeState", "writeState(II)V", 0);
        this.kind = 8;
    }

    /**
     * Kinds 2 and 3 fall through the empty cases to sendMediaAck, and every kind other than 2 to
     * 5, including 1, gets recordSlowAudioRead.
     */
    private static String functionName(int n) {
        switch (n) {
            default: {
                return "recordSlowAudioRead";
            }
            case 5: {
                return "writeTlsFrame";
            }
            case 4: {
                return "sendMicrophoneData";
            }
            case 3: 
            case 2: 
        }
        return "sendMediaAck";
    }

    /**
     * Mirrors functionName case for case, so a kind's name and signature describe the same method.
     */
    private static String functionSignature(int n) {
        switch (n) {
            default: {
                return "recordSlowAudioRead$open_headunit_com_welt_openheadunit_4_2_0_beta2_welt_1_githubRelease(Lcom/evtavan/openheadunit/aap/TransportReadTiming;J)V";
            }
            case 5: {
                return "writeTlsFrame([BI)I";
            }
            case 4: {
                return "sendMicrophoneData$open_headunit_com_welt_openheadunit_4_2_0_beta2_welt_1_githubRelease([BJ)V";
            }
            case 3: 
            case 2: 
        }
        return "sendMediaAck$open_headunit_com_welt_openheadunit_4_2_0_beta2_welt_1_githubRelease(II)V";
    }
}
