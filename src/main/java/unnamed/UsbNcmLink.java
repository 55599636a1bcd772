/*
 * Exchanges whole frames over the bulk in and out endpoints of a USB connection. read first hands
 * out frames already queued in the reassembler. Otherwise it pulls raw chunks in slices of at most
 * 250 milliseconds until a frame completes, the deadline passes or the link closes. write wraps
 * each payload in an NTB16 frame with a 16-bit sequence number and reports whether the endpoint
 * took it. Reads and writes hold separate locks so they can run at once, and close shares the
 * write lock.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Block link over the bulk endpoints of a USB NCM interface.
 */
public final class UsbNcmLink implements BlockStore{

  public final NcmTransferTable connection;
  
  public final LogBuffer clock;
  /**
   * Set once by close and checked by both read and write. A pending read notices it at the latest
   * when its current transfer slice ends.
   */
  public final AtomicBoolean closed;
  
  public final Object readLock;
  public final Object writeLock;
 
  public final NcmStreamReassembler bufferPool;
  
  public final byte[] readBuffer;
  
  public int sequence;

  public boolean notReadyLogged;
  
  public boolean firstBlockLogged;
  
  /**
   * Counts quick failed transfers in a row. It is reset by any data or a slow failure and kept
   * unchanged by empty transfers.
   */
  public int consecutiveFailures;

  public UsbNcmLink (NcmTransferTable holder, int max_buffer_size, LogBuffer clock) {
    this.connection = holder;
    this.clock = clock;
    this.closed = new AtomicBoolean(false);
    this.readLock = new Object();
    this.writeLock = new Object();
    this.bufferPool = new NcmStreamReassembler(max_buffer_size, clock, new NetworkPayloadCodec(18));
    this.readBuffer = new byte[16384];
  }

  // Returns the next frame, or null when the link closes or the wait time runs out.
  @Override
  public final byte[] read(long next_expected_read) throws StreamException {
   byte[] microPacket;
   synchronized (readLock) {
     NcmStreamReassembler pool = this.bufferPool;
     microPacket = (byte[]) pool.frames.pollFirst();
     if (microPacket != null) {
       // Whoever removes a frame also lowers the reassembler's byte count, keeping it in step with
       // the queue.
       pool.queuedBytes -= microPacket.length;
     }
     if (microPacket == null) {
       // next_expected_read is a wait time added to the clock. A wait of 0 or less returns null on
       // the first pass unless a frame was already queued.
       long deadline = ((Number) this.clock.invoke()).longValue() + next_expected_read;
       while (!closed.get()) {
         long remaining = deadline - ((Number) this.clock.invoke()).longValue();
         if (remaining <= 0L) {
           return null;
         }
         // Slices of at most 250 let a close be seen soon even when the overall wait is long.
         int timeout = (int) Math.min(remaining, 250L);
         long started = ((Number) this.clock.invoke()).longValue();
         int transferred = -1;
         // A RuntimeException from the transfer leaves transferred at -1, so it counts as a failed
         // transfer.
         try {
           NcmTransferTable connection = this.connection;
           byte[] readBuffer = this.readBuffer;
           transferred = ((UsbDeviceConnection) connection.valid)
               .bulkTransfer((UsbEndpoint) connection.seqUp, readBuffer, Math.min(readBuffer.length, 16384), timeout);
         } catch (RuntimeException ignored) {
         }
         if (closed.get()) {
           return null;
         }
         long elapsed = ((Number) this.clock.invoke()).longValue() - started;
         int failures = this.consecutiveFailures;
         CountedValue step;
         // Example: five transfers in a row each fail in under half their timeout. The count rises
         // 1, 2, 3, 4 with a retry each time, and the fifth gives up with a StreamException. A
         // chunk of data in between resets the count to 0.
         if (transferred > 0) {
           step = new CountedValue(ReadOutcome.Data, 0);
         } else if (transferred == 0) {
           step = new CountedValue(ReadOutcome.Retry, failures);
         } else if (elapsed >= timeout / 2) {
           // failures that used at least half the timeout are not counted
           step = new CountedValue(ReadOutcome.Retry, 0);
         } else if (++failures >= 5) {
           step = new CountedValue(ReadOutcome.GiveUp, failures);
         } else {
           step = new CountedValue(ReadOutcome.Retry, failures);
         }
         this.consecutiveFailures = step.count;
         // Ordinal 0 (Data) goes on to feed the chunk, 1 (Retry) loops again, and 2 (GiveUp)
         // throws.
         int ordinal = ((ReadOutcome) step.value).ordinal();
         if (ordinal != 0) {
           if (ordinal != 1) {
             if (ordinal != 2) {
               throw new kotlin.NoWhenBranchMatchedException();
             }
             throw new StreamException("NCM read failed " + this.consecutiveFailures + " times in a row", null, 0);
           }
           continue;
         }
         // A chunk need not complete a frame; when none is ready, the loop reads again within the
         // same deadline.
         this.bufferPool.feed(transferred, this.readBuffer);
         NcmStreamReassembler refilled = this.bufferPool;
         byte[] frame = (byte[]) refilled.frames.pollFirst();
         if (frame != null) {
           refilled.queuedBytes -= frame.length;
         }
         if (frame != null) {
           return frame;
         }
       }
       return null;
     }
   }
   return microPacket;
  }

  // Returns false while the bulk out endpoint does not accept data.
  @Override
  public final boolean write (byte[] data) throws StreamException {
    synchronized(writeLock) {
      if (closed.get()) {
        throw new StreamException("NCM link is closed", null, 0);
      }
      byte[] frame = HeadUnitUtils.buildNtb16Frame(this.sequence, data);
      // The sequence wraps from 0xFFFF to 0 and advances even when the frame is then dropped.
      this.sequence = this.sequence + 1 & 0xFFFF;
      NcmTransferTable connection = this.connection;
      int length = frame.length;
      // short timeout until the first block went through
      int timeout = this.firstBlockLogged ? 2000 : 20;
      // A partial transfer is an error, while 0 or a negative result means not ready. In that case
      // the frame is dropped, false is returned, and the message is logged once until a success
      // clears notReadyLogged.
      int written = ((UsbDeviceConnection) connection.valid).bulkTransfer((UsbEndpoint) connection.seqDown, frame, length, timeout);
      if (written > 0) {
        if (written != frame.length) {
          throw new StreamException("NCM write moved " + written + " of " + frame.length + " bytes", null, 0);
        }
        if (!this.firstBlockLogged) {
          this.firstBlockLogged = true;
          AppLog.i("CarPlayNative: NCM bulk out accepted its first block");
        }
        this.notReadyLogged = false;
        return true;
      }
      if (!this.notReadyLogged) {
        this.notReadyLogged = true;
        AppLog.i("CarPlayNative: NCM bulk out not ready; frames are dropped until it is");
      }
    }
    return false;
  }

  @Override
  public final void close() {
    // compareAndSet lets only the first close do the teardown.
    if (!this.closed.compareAndSet(false, true)) {
      return;
    }
    // Holding the write lock keeps the interfaces from being released during a write transfer. The
    // table's own flag lets its teardown run at most once.
    synchronized(this.writeLock) {
      NcmTransferTable connection = this.connection;
      if(((AtomicBoolean) connection.lastSeenUp).compareAndSet(false, true)) {
        Thread readerThread = (Thread) connection.firstSeenDown;
        if(readerThread != null) {
          readerThread.interrupt();
        }
        ArrayList interfaces = (ArrayList) connection.firstSeenUp;
        // release the interfaces in reverse order
        Iterator iterator = CollectionsKt.asReversed(interfaces).iterator();
        while(iterator.hasNext()) {
          UsbInterface usbInterface = (UsbInterface) iterator.next();
          // Errors are ignored so every interface still gets its release attempt.
          try {
            ((UsbDeviceConnection) connection.valid).releaseInterface(usbInterface);
          }
          catch(Throwable ignored) {
          }
        }
      }
    }
  }
}
