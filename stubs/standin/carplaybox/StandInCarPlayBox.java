/*
 * Stand-in for a CarPlay USB box (no such box can be had here), for runs and tests. It speaks the
 * box's framed protocol as CarPlayBoxSession writes and reads it, seen from the box's side: every
 * frame is a 16-byte little-endian header (magic 0x55AA55AA, payload length, type, ~type) and its
 * payload. It reads what the head unit sends (open with the screen size, the dpi file, commands,
 * heartbeats, touches, microphone audio) and keeps each frame in `received`; on the open it echoes
 * the open, reports its version and a connected phone, and sends a video frame at the asked size.
 * A keyframe request (command 12) gets another frame. It runs over any byte stream: the bulk
 * endpoints of Robolectric's USB device connection, or a pipe.
 */
package standin.carplaybox;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInCarPlayBox {
    public static final int MAGIC = 0x55AA55AA;
    public static final int OPEN = 1, PHONE_CONNECTED = 2, PHONE_GONE = 4, TOUCH = 5, VIDEO = 6,
            AUDIO = 7, COMMAND = 8, SEND_FILE = 153, HEARTBEAT = 170, VERSION = 204;

    /** One frame the head unit sent: its type and payload. */
    public static final class Frame {
        public final int type;
        public final byte[] payload;

        Frame(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        /** The payload's little-endian int at word index. */
        public int word(int index) {
            return ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getInt(index * 4);
        }
    }

    public final List<Frame> received = new CopyOnWriteArrayList<>();
    public volatile int width;
    public volatile int height;
    private final InputStream in;
    private final OutputStream out;
    private Thread reader;

    public StandInCarPlayBox(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    /** Starts reading and answering the head unit on a thread of its own. */
    public StandInCarPlayBox start() {
        reader = new Thread(() -> {
            try {
                while (true) answer(readFrame());
            } catch (IOException end) {
                // the head unit closed the link
            }
        }, "standin-carplay-box");
        reader.setDaemon(true);
        reader.start();
        return this;
    }

    private void answer(Frame f) throws IOException {
        received.add(f);
        if (f.type == OPEN && f.payload.length >= 8) {
            width = f.word(0);
            height = f.word(1);
            send(OPEN, f.payload);
            send(VERSION, "standin-box 1.0\0".getBytes(StandardCharsets.UTF_8));
            send(PHONE_CONNECTED, new byte[0]);
            sendVideo(width, height, true);
        } else if (f.type == COMMAND && f.payload.length >= 4 && f.word(0) == 12) {
            sendVideo(width, height, true);
        }
    }

    /** A video frame: 20-byte header (width, height, flags, length, 0) and an H.264 access unit. */
    public void sendVideo(int w, int h, boolean keyframe) throws IOException {
        byte[] nal = keyframe ? new byte[] {0, 0, 0, 1, 0x65, (byte) 0x88, 0x40} : new byte[] {0, 0, 0, 1, 0x41, (byte) 0x9a};
        ByteBuffer b = ByteBuffer.allocate(20 + nal.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(w).putInt(h).putInt(keyframe ? 1 : 0).putInt(nal.length).putInt(0).put(nal);
        send(VIDEO, b.array());
    }

    /** A box command (for example 7 and 8 switch the microphone on and off). */
    public void sendCommand(int command) throws IOException {
        send(COMMAND, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(command).array());
    }

    public void unplugPhone() throws IOException {
        send(PHONE_GONE, new byte[0]);
    }

    public void send(int type, byte[] payload) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(16 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(MAGIC).putInt(payload.length).putInt(type).putInt(~type).put(payload);
        sendRaw(b.array());
    }

    /** Bytes as they are, for frames that break the protocol. */
    public synchronized void sendRaw(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    /** The frames of one type received so far. */
    public List<Frame> frames(int type) {
        List<Frame> list = new CopyOnWriteArrayList<>();
        for (Frame f : received) if (f.type == type) list.add(f);
        return list;
    }

    private Frame readFrame() throws IOException {
        ByteBuffer header = ByteBuffer.wrap(readFully(16)).order(ByteOrder.LITTLE_ENDIAN);
        int magic = header.getInt(), length = header.getInt(), type = header.getInt(), check = header.getInt();
        if (magic != MAGIC || check != ~type || length < 0 || length > (1 << 20))
            throw new IOException("bad frame header from the head unit");
        return new Frame(type, readFully(length));
    }

    private byte[] readFully(int n) throws IOException {
        byte[] buf = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(buf, off, n - off);
            if (r < 0) throw new EOFException();
            off += r;
        }
        return buf;
    }
}
