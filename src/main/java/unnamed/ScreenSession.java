/*
 * The screen stream of one native CarPlay AirPlay session. The iPhone opens it from the session's
 * own host; CompositeAction kind 1 accepts and reads it: reader cuts the bytes into ScreenFrames,
 * and handleFrame hands each one to the sink that its creator gives. group holds the stream's
 * connection and joins the session's resources, so the session's end closes it. The session keeps
 * the group as its current screen stream, and identity pairs the two, so a stream that another
 * one replaced does not end the session when it closes.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.functions.Function1;

public final class ScreenSession {
    public final CloseableGroup group = new CloseableGroup();
    public final InetAddress hostAddress;
    public final DeviceIdentity identity;
    public final Reader reader = new Reader();
    public final Function1 sink;

    public ScreenSession(CarPlaySession session, Function1 sink) {
        this.hostAddress = session.remoteAddress;
        this.identity = new DeviceIdentity(session, group);
        this.sink = sink;
        session.resources.add(group);
        session.screenStream = group;
    }

    public void handleFrame(ScreenFrame frame) {
        sink.invoke(frame);
    }

    /**
     * Cuts the stream into frames: a 128-byte header (the payload size as a little-endian 32-bit
     * number at 0, the payload type as a 16-bit one at 4, the timestamp as a 64-bit one at 8),
     * then the payload. The bytes of an unfinished frame wait for the next read.
     */
    public static final class Reader {
        public static final int HEADER_SIZE = 128;
        /** No screen frame comes near this size; a larger one means the framing is lost. */
        public static final int MAX_PAYLOAD = 8 * 1024 * 1024;
        private byte[] pending = new byte[0];

        public ArrayList<ScreenFrame> readFrames(int count, byte[] data) throws StreamBrokenException {
            byte[] bytes = Arrays.copyOf(pending, pending.length + count);
            System.arraycopy(data, 0, bytes, pending.length, count);
            ArrayList<ScreenFrame> frames = new ArrayList<>();
            int start = 0;
            while (bytes.length - start >= HEADER_SIZE) {
                long size = readLe(bytes, start, 4);
                if (size > MAX_PAYLOAD) {
                    throw new StreamBrokenException("frame of " + size + " bytes");
                }
                int end = start + HEADER_SIZE + (int) size;
                if (end > bytes.length) {
                    break;
                }
                frames.add(new ScreenFrame((int) readLe(bytes, start + 4, 2), readLe(bytes, start + 8, 8),
                        Arrays.copyOfRange(bytes, start + HEADER_SIZE, end)));
                start = end;
            }
            pending = Arrays.copyOfRange(bytes, start, bytes.length);
            return frames;
        }

        private static long readLe(byte[] bytes, int offset, int length) {
            long value = 0;
            for (int i = length - 1; i >= 0; i--) {
                value = (value << 8) | (bytes[offset + i] & 0xff);
            }
            return value;
        }
    }
}
