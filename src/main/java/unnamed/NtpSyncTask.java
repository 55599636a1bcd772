/*
 * Runs one of two endless datagram loops over a shared BackgroundTintHelper and InputReader,
 * returning UnitObject.INSTANCE once an I/O error or interrupt ends it. Kind 0 receives packets
 * from the configured server, answers those whose second byte is 210 with a timestamped 32-byte
 * reply and hands those marked 211 to TimeSync.processResponse. Any other kind sends a timestamped
 * 32-byte request to the server every second. Both loops lock on the helper's timeSync object
 * around every TimeSync use, so a receive task and a send task running together never touch it at
 * once.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;

public final class NtpSyncTask implements Function0 {
    /**
     * 0 selects the receive loop; every other value selects the periodic send loop.
     */
    public final int taskKind;
    public final BackgroundTintHelper socket;
    public final InputReader reader;

    public NtpSyncTask(BackgroundTintHelper backgroundTintHelper, InputReader datagramInputReader, int i) {
        this.taskKind = i;
        this.socket = backgroundTintHelper;
        this.reader = datagramInputReader;
    }

    @Override
    public final Object invoke() {
        switch (this.taskKind) {
            case 0:
                final BackgroundTintHelper backgroundTintHelper = this.socket;
                final InputReader inputReader = this.reader;
                // One 2048-byte buffer is reused for every receive; only the first length bytes of
                // each packet are copied out below.
                byte[] bArr = new byte[2048];
                while (true) {
                    try {
                        AudioConfig audioConfig = inputReader.receive(bArr);
                        
                        final AudioConfig audioConfig2 = audioConfig;
                        
                        // Packets from any address other than the server's are dropped before any
                        // clock is read.
                        if (!((InetAddress) backgroundTintHelper.serverAddress).equals((InetAddress) audioConfig2.sourceAddress)) {
                            continue;
                        }
                        ((TimestampHolder) backgroundTintHelper.lastReceive).value = ((Number) ((Function0) backgroundTintHelper.receiveClock).invoke()).longValue();
                        // The copy keeps this packet's bytes apart from the shared buffer, which
                        // the next receive overwrites.
                        final Object copyOf = Arrays.copyOf(bArr, audioConfig2.length);
                        final Integer secondByte = ProjectionUtils.getSecondByte((byte[]) copyOf);
                        
                        if (secondByte != null && secondByte.intValue() == 210) {
                            
                            byte[] reply = null;
                            synchronized (backgroundTintHelper.timeSync) {
                                final TimeSync secondServer = (TimeSync) backgroundTintHelper.timeSync;
                                final long longValue = ((Number) ((Function0) backgroundTintHelper.clock).invoke()).longValue();
                                // Both timestamps come from a single clock reading, so the two
                                // 8-byte fields written below always hold equal values.
                                final long ntpFixed = secondServer.toNtpFixed(longValue);
                                final long ntpFixed2 = secondServer.toNtpFixed(longValue);
                                final byte[] bArr2 = (byte[]) copyOf;
                                final Integer secondByte2 = ProjectionUtils.getSecondByte(bArr2);
                                if (secondByte2 != null && secondByte2.intValue() == 210) {
                                    reply = new byte[32];
                                    reply[0] = (byte) -128;
                                    reply[1] = (byte) -45;
                                    reply[3] = (byte) 7;
                                    ByteArrays.copyInto(bArr2, 8, 24, reply, 32);
                                    for (int i2 = 0; i2 < 8; i2++) {
                                        // Writes the value big-endian: i2 = 0 shifts by 56 and
                                        // puts the top byte at index 16, while i2 = 7 shifts by 0
                                        // and puts the low byte at 23. Because these loops run
                                        // after the copy, they always decide bytes 16 to 31.
                                        reply[(int) (((long) 16) + 0 + ((long) i2))] = (byte) ((int) (ntpFixed >>> (56 - (i2 * 8))));
                                    }
                                    for (int i3 = 0; i3 < 8; i3++) {
                                        reply[(int) (((long) 24) + 0 + ((long) i3))] = (byte) ((int) (ntpFixed2 >>> (56 - (i3 * 8))));
                                    }
                                }
                            }
                            final byte[] bArr3 = reply;
                            // A null reply means no packet was built, so nothing is sent.
                            if (bArr3 == null) {
                                continue;
                            }
                            // The reply goes back to the packet's own source address and port,
                            // outside the lock.
                            inputReader.sendTo(bArr3, bArr3.length, (InetAddress) audioConfig2.sourceAddress, audioConfig2.sourcePort);
                        } else if (secondByte != null && secondByte.intValue() == 211) {
                            synchronized (backgroundTintHelper.timeSync) {
                                ((TimeSync) backgroundTintHelper.timeSync).processResponse((byte[]) copyOf, true, ((Number) ((Function0) backgroundTintHelper.clock).invoke()).longValue());
                            }
                        }
                    } catch (IOException unused) {
                        break;
                    }
                }
                return Unit.INSTANCE;
            default:
                
                final BackgroundTintHelper backgroundTintHelper2 = this.socket;
                final InputReader inputReader2 = this.reader;
                while (true) {
                    try {
                        final byte[] bArr5;
                        synchronized (backgroundTintHelper2.timeSync) {
                            final TimeSync secondServer2 = (TimeSync) backgroundTintHelper2.timeSync;
                            // The timestamp is also stored as pendingOriginate on the shared
                            // TimeSync before the packet leaves.
                            final long ntpFixed3 = secondServer2.toNtpFixed(((Number) ((Function0) backgroundTintHelper2.clock).invoke()).longValue());
                            secondServer2.pendingOriginate = ntpFixed3;
                            byte[] bArr4 = new byte[32];
                            bArr4[0] = (byte) -128;
                            bArr4[1] = (byte) -46;
                            bArr4[3] = (byte) 7;
                            for (int i4 = 0; i4 < 8; i4++) {
                                // Only bytes 24 to 31 carry the timestamp, big-endian; bytes 2 and
                                // 4 to 23 stay zero.
                                bArr4[(int) (((long) 24) + 0 + ((long) i4))] = (byte) ((int) (ntpFixed3 >>> (56 - (i4 * 8))));
                            }
                            bArr5 = bArr4;
                        }
                        inputReader2.sendTo(bArr5, bArr5.length, (InetAddress) backgroundTintHelper2.serverAddress, backgroundTintHelper2.serverPort);
                        // Sleeping 1000 ms paces requests to one per second; an interrupt here
                        // ends the loop.
                        Thread.sleep(1000);
                    } catch (IOException unused2) {
                        break;
                    } catch (InterruptedException unused3) {
                        break;
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
