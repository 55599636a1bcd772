/*
 * Keeps up to 256 sequence-numbered timing entries in parallel arrays used as a ring. put writes
 * at cursor, remove and take find a slot by a linear scan of the valid flags, and take copies the
 * slot into a TimingState. The table methods cast the fields to arrays, so they work only on
 * instances built with the no-argument constructor; on a USB-built instance they throw
 * ClassCastException.
 */
package unnamed;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A 256-slot table of values keyed by sequence number. The USB constructor reuses the same
 * fields for its connection, endpoints, frame list, stop flag and interrupt thread.
 */
public final class NcmTransferTable {
    /**
     * The slot count; the no-argument constructor allocates each array with it.
     */
    private static final int CAPACITY = 256;

    public final Object valid;
    public final Object seqUp;
    public final Object seqDown;
    public final Object firstSeenUp;
    public final Serializable lastSeenUp;
    public final Object firstSeenDown;
    public int cursor;

    /**
     * Only the flags are cleared; stale numbers stay in the arrays, but every lookup tests valid
     * first.
     */
    public synchronized void reset() {
        boolean[] flags = (boolean[]) valid;
        Arrays.fill(flags, 0, flags.length, false);
        cursor = 0;
    }

    public synchronized void put(long seq, long nowUp, long nowDown, long lastUp, long lastDown) {
        // A seq already stored is not added again; its slot gets lastSeenUp 0, so a later take for
        // it frees the slot and returns false.
        for (int i = 0; i < CAPACITY; i++) {
            if (((boolean[]) valid)[i] && ((long[]) seqUp)[i] == seq) {
                ((long[]) firstSeenUp)[i] = Long.MIN_VALUE;
                ((long[]) lastSeenUp)[i] = 0L;
                ((long[]) firstSeenDown)[i] = 0L;
                return;
            }
        }
        int slot = cursor;
        // The ring wraps without checking valid, so the 257th put overwrites the oldest slot;
        // cursor 255 writes slot 255 and moves to 0.
        cursor = (slot + 1) % CAPACITY;
        ((long[]) seqUp)[slot] = seq;
        ((long[]) seqDown)[slot] = nowUp;
        ((long[]) firstSeenUp)[slot] = nowDown;
        ((long[]) lastSeenUp)[slot] = lastUp;
        ((long[]) firstSeenDown)[slot] = lastDown;
        ((boolean[]) valid)[slot] = true;
    }

    public synchronized void remove(long seq) {
        for (int i = 0; i < CAPACITY; i++) {
            boolean[] flags = (boolean[]) valid;
            // No break: every slot holding seq is cleared.
            if (flags[i] && ((long[]) seqUp)[i] == seq) flags[i] = false;
        }
    }

    public synchronized boolean take(long seq, TimingState token) {
        for (int i = 0; i < CAPACITY; i++) {
            boolean[] flags = (boolean[]) valid;
            if (flags[i] && ((long[]) seqUp)[i] == seq) {
                flags[i] = false;
                token.startTime = ((long[]) seqDown)[i];
                token.lastTime = ((long[]) firstSeenUp)[i];
                token.totalDuration = ((long[]) lastSeenUp)[i];
                token.sampleCount = ((long[]) firstSeenDown)[i];
                // The slot is freed either way; false means the stored lastUp was 0.
                return token.totalDuration != 0L;
            }
        }
        return false;
    }




    public NcmTransferTable(UsbDeviceConnection connection, UsbEndpoint bulkIn, UsbEndpoint bulkOut,
                     UsbEndpoint interruptIn, int writerCapacityBytes,
                     ArrayList readerInitialFrames) {
        this.valid = connection;
        this.seqUp = bulkIn;
        this.seqDown = bulkOut;
        this.cursor = writerCapacityBytes;
        this.firstSeenUp = readerInitialFrames;
        this.lastSeenUp = new AtomicBoolean(false);

        Thread carPlaySettingsThread;
        // The interrupt thread exists only when an interrupt endpoint is given, and as a daemon it
        // does not keep the process alive.
        if (interruptIn != null) {
            carPlaySettingsThread = new Thread(new TaggedRunnable(3, interruptIn, this),
                    StringConcat.appendInt(writerCapacityBytes, "carplay-ncm-int-"));
            carPlaySettingsThread.setDaemon(true);
            carPlaySettingsThread.start();
        } else {
            carPlaySettingsThread = null;
        }
        this.firstSeenDown = carPlaySettingsThread;
    }


    public NcmTransferTable() {
        this.valid = new boolean[CAPACITY];
        this.seqUp = new long[CAPACITY];
        this.seqDown = new long[CAPACITY];
        this.firstSeenUp = new long[CAPACITY];
        this.lastSeenUp = new long[CAPACITY];
        this.firstSeenDown = new long[CAPACITY];
    }
}
