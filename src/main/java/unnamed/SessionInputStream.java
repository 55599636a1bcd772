/*
 * The InputStream of a TcpSession on the userspace IPv6 stack. read takes bytes from the session's
 * inputQueue of received chunks under the session lock, waiting while it is empty. It gives -1
 * once the peer's FIN has come and all data is read, and throws when the session ended otherwise.
 * Consumed bytes leave bytesBuffered; when that reopens a window that had shrunk below a quarter,
 * a bare ACK tells the peer the new window.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

public final class SessionInputStream extends InputStream {
    public final TcpSession session;
    public final UsbNcmStack stack;

    public SessionInputStream(TcpSession session, UsbNcmStack stack) {
        this.session = session;
        this.stack = stack;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 255;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        TcpSession s = this.session;
        int count = 0;
        boolean update = false;
        int seq = 0, ack = 0, window = 0;
        synchronized (s.lock) {
            while (s.inputQueue.isEmpty()) {
                if (s.finReceived) {
                    return -1;
                }
                if (s.finished) {
                    throw new SocketException(s.closeReason == null ? "TCP connection closed" : s.closeReason);
                }
                try {
                    s.lock.wait(50L);
                } catch (InterruptedException e) {
                    throw new SocketException("interrupted");
                }
            }
            while (count < length && !s.inputQueue.isEmpty()) {
                byte[] chunk = (byte[]) s.inputQueue.removeFirst();
                int n = Math.min(chunk.length, length - count);
                System.arraycopy(chunk, 0, buffer, offset + count, n);
                if (n < chunk.length) {
                    s.inputQueue.addFirst(ByteArrays.copyRange(n, chunk.length, chunk));
                }
                count += n;
            }
            int before = s.windowSize;
            s.bytesBuffered -= count;
            window = s.computeWindow();
            if (before < 131072 && s.windowSize >= 131072 && !s.finished) {
                update = true;
                seq = s.sendWindow;
                ack = s.sendSeq;
            }
        }
        if (update) {
            UsbNcmStack.sendTcpWithDefaults(this.stack, s.localAddr, s.remoteAddrBytes, s.dstPort, s.srcPort, seq, ack, 16, window, null, null, 0, 3840);
        }
        return count;
    }

}
