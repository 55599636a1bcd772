/*
 * An OutputStream adapter with two behaviours chosen by kind. Kind 0 treats each write as one
 * whole WPP frame, checks the declared payload length, and hands a copy to
 * WppLeaseController.writeWithLease with the sink as the Lease. Every other kind splits the data
 * into TCP segments for a TcpSession owner. Each segment reserves its sequence range and is queued
 * as unacknowledged under the session lock, then is sent through the UsbNcmStack sink outside the
 * lock.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * An OutputStream with two sinks. Kind 0 accepts only complete WPP frames (a 4-byte header whose first two bytes
 * give the payload length, then the payload). Other kinds send the bytes as TCP segments, waiting while the
 * session's send window is full.
 */
public final class FrameOutputStream extends OutputStream {

  public final int kind;
  public final Object owner;

  public final Closeable sink;

  public FrameOutputStream(Object obj, Closeable closeable, int i) {
    this.kind = i;
    this.owner = obj;
    this.sink = closeable;
  }

  @Override
  public final void write(byte[] bArr, int i, int i2) throws IOException {
    byte[] copyOfRange;
    switch (this.kind) {
      case 0: {
        bArr.getClass();
        copyOfRange = ByteArrays.copyRange(i, i + i2, bArr);
        // The big-endian length in bytes 0 and 1 must equal the bytes after the 4-byte header: a
        // 14-byte write must begin 0x00 0x0A. A shorter or mismatched write fails the requirement
        // check.
        if (copyOfRange.length >= 4) {
          if (copyOfRange.length < 4) {
            ProtocolErrors.failWithCount(copyOfRange.length, "WPP header needs 4 bytes, got ");
            return;
          }
          // The first two header bytes carry the payload length
          if (((copyOfRange[1] & 0xff) | (copyOfRange[0] & 0xff) << 8) == copyOfRange.length
                  - 4) {
            WppLeaseController.writeWithLease((WppLeaseController) this.owner, (WppLease) this.sink, copyOfRange);
            return;
          }
        }
        ErrorThrower.check("Failed requirement.");
        return;
      }
      default: {
        // Each pass sends one chunk; i2 shrinks and i grows by that chunk's length until all bytes
        // are sent.
        for (; i2 > 0; i2 -= copyOfRange.length) {
          TcpSession tcpSession = (TcpSession) this.owner;
          int seq;
          int sendSeq;
          int window;
          synchronized (tcpSession.lock) {
            boolean finished;
            // Wait until the connection ends or the send window has room
            while (true) {
              // wait releases the lock and rechecks the condition every 50 ms or when notified; an
              // interrupt is turned into a SocketException.
              finished = tcpSession.finished;
              if (finished || tcpSession.flushed
                  || tcpSession.sendWindow - tcpSession.sendWindowStart < tcpSession.maxWindow) {
                break;
              }
              try {
                tcpSession.lock.wait(50L);
              } catch (InterruptedException e) {
                throw new SocketException("interrupted");
              }
            }
            if (finished || tcpSession.flushed) {
              String message;
              throw new SocketException((message = tcpSession.closeReason) == null ? "TCP connection closed" : message);
            }
            // With maxWindow 8000, 6000 in flight, maxSegment 1400 and 3000 bytes left, 2000 is
            // free and the chunk is 1400.
            int inFlight = tcpSession.sendWindow - tcpSession.sendWindowStart;
            int avail = tcpSession.maxWindow - inFlight;
            int avail0 = avail < 1 ? 1 : avail;
            int chunk = Math.min(i2, Math.min(tcpSession.maxSegment, avail0));
            copyOfRange = ByteArrays.copyRange(i, i + chunk, bArr);
            // sendWindow is advanced while the lock is held, so concurrent writers always get
            // disjoint sequence ranges.
            seq = tcpSession.sendWindow;
            tcpSession.sendWindow = chunk + seq;
            sendSeq = tcpSession.sendSeq;
            window = tcpSession.computeWindow();
            // The send time comes from the stack's nanoClock, and the copied bytes and starting
            // sequence are kept with it.
            tcpSession.unackedQueue.addLast(new Packet(((Number) ((UsbNcmStack) this.sink).nanoClock.invoke()).longValue(),
                    copyOfRange, seq, 44));
          }
          // Sent after the lock is released, so the network call does not block other users of the
          // session lock.
          UsbNcmStack.sendTcpWithDefaults((UsbNcmStack) this.sink,
                  tcpSession.localAddr, tcpSession.remoteAddrBytes, tcpSession.dstPort, tcpSession.srcPort, seq, sendSeq, 24, window,
                  null, copyOfRange, copyOfRange.length, 1280);
          i += copyOfRange.length;
        }
        return;
      }
    }
  }

  @Override
  public final void write(int i) throws IOException {
    switch (this.kind) {
      // A single byte can never be a whole frame, so kind 0 rejects it; other kinds send it as a
      // one-byte array.
      case 0: throw new IOException("WPP requires a complete frame");
      default: write(new byte[]{(byte) i}, 0, 1);
    }
  }
}
