/*
 * Multiplexes five unrelated roles onto the shared fields source, extra, flag and holder, and the
 * constructor used picks the role. The roles are a disk-cache editor (holder is the cache, source
 * the entry, extra the written-flags array), a WAITING to READY latch that also writes frames
 * (holder is an AtomicReference, extra a write function), a wake-lock keeper for an AapService,
 * and a failure callback for a listener registration (holder is the registry, extra the pending
 * call, flag a removal switch). Each method casts the fields to the types its own role stores, so
 * a method used with another role's constructor fails with ClassCastException. releaseWakeLock
 * expects holder to be the lock owner and extra the lock, but the service constructor sets
 * neither, so both start null.
 */
package unnamed;

import com.google.android.gms.common.api.ApiException;
import android.os.PowerManager;

import com.evtavan.openheadunit.aap.AapService;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Small helper whose role depends on the constructor used: editing one disk cache entry,
 * tracking a WAITING/READY state, holding the wake lock for the phone's join, writing framed
 * payloads, or handling a failed listener registration.
 */
public final class NativeJoinSession implements ExceptionCallback {
    public final Object source;
    public Object extra;
    public boolean flag;
    public Object holder;

    public NativeJoinSession(DiskCache cache, CacheEntry entry) {
        holder = cache;
        this.source = entry;
        // A new, non-readable entry gets one flag per cache value, so getFile can record which
        // values were handed out for writing. An existing readable entry needs none and leaves
        // extra null.
        extra = entry.readable ? null : new boolean[cache.valueCount];
    }

    public void abort() throws IOException {
        // Passes false as the success argument, so the cache completes this edit as not committed.
        DiskCache.completeEdit((DiskCache) holder, this, false);
    }

    /**
     * Only the caller whose compare-and-set moves WAITING to READY gets true. The loop repeats
     * only while the state still reads WAITING, so once another caller has set READY (or any other
     * state) it returns false.
     */
    public boolean markReady() {
        AtomicReference state = (AtomicReference) this.holder;
        ReadyState waiting;
        do {
            waiting = ReadyState.WAITING;
            if (state.compareAndSet(waiting, ReadyState.READY)) {
                return true;
            }
        } while (state.get() == waiting);
        return false;
    }

    /** Releases the join wake lock, unless {@code owner} is set and is not the current holder. */
    public synchronized void releaseWakeLock(Object owner, String reason) {
        // A null owner always releases. A non-null owner must be the very object in holder,
        // otherwise the call does nothing.
        if (owner != null && owner != (WakeOwner) holder) {
            return;
        }
        // The owner is cleared even when no lock is held, so a later release naming the old owner
        // returns early.
        holder = null;
        PowerManager.WakeLock lock = (PowerManager.WakeLock) this.extra;
        if (lock == null) {
            return;
        }
        // Skipping a lock that is not held means the log line is written only when a held lock is
        // actually let go.
        if (!lock.isHeld()) {
            return;
        }
        lock.release();
        Log4.info("NativeAA: the screen held for the phone's join is let go (" + reason + ").");
    }

    public File getFile() {
        File file;
        // Holds the cache's monitor, so the editor check, the flag write and the directory
        // creation happen as one step against other edits on the same cache.
        synchronized ((DiskCache) holder) {
            CacheEntry entry = (CacheEntry) this.source;
            // Only the entry's current editor may hand out files; a replaced or finished editor
            // gets IllegalStateException.
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            // For a new entry, records that value 0 was handed out for writing.
            if (!entry.readable) {
                ((boolean[]) extra)[0] = true;
            }
            // Always returns the first value's file. mkdirs makes sure the cache directory exists
            // before the caller writes to it.
            file = entry.files[0];
            ((DiskCache) holder).directory.mkdirs();
        }
        return file;
    }

    public boolean isReady() {
        return ((AtomicReference) holder).get() == ReadyState.READY;
    }

    public PowerManager.WakeLock newWakeLock() {
        Object systemService = ((AapService) this.source).getSystemService("power");
        // Screen-dim lock that wakes the screen and lingers briefly after release.
        PowerManager.WakeLock lock = ((PowerManager) systemService).newWakeLock(805306374, "OpenHeadunit:NativeJoin");
        // Not reference-counted, so a single release undoes any number of acquires.
        lock.setReferenceCounted(false);
        return lock;
    }

    /** Sends {@code payload} behind a 4-byte header: type 11 and the big-endian payload length. */
    public boolean sendPayload(byte[] payload) {
        // The frame is the payload plus a 4-byte header, and byte 0 stays 0. For example, a
        // 300-byte payload gives header bytes 0, 11, 1, 44 and a 304-byte frame.
        int length = payload.length + 4;
        byte[] frame = new byte[length];
        frame[1] = 11;
        frame[2] = (byte) (payload.length >>> 8);
        frame[3] = (byte) payload.length;
        ArrayUtils.copyInto(payload, 4, 0, frame, payload.length);
        return writeFrame(length, frame);
    }

    /** Writes {@code length} bytes of {@code frame}; any short or failed write sets {@link #flag}. */
    public boolean writeFrame(int length, byte[] frame) {
        boolean written = false;
        try {
            // The write function returns the number of bytes written. Only an exact match with
            // length counts as success, and any exception counts as a failed write.
            if (((Number) ((WriteFunction) extra).invoke(frame, Integer.valueOf(length))).intValue() == length) {
                written = true;
            }
        } catch (Exception e) {}
        if (!written) {
            // Once set, the flag stays set; nothing in this class clears it, so it records that at
            // least one write failed.
            flag = true;
        }
        return written;
    }

    @Override
    public void onError(Exception error) {
        // Runs under the registry's monitor, so the listener list and the failure handling see no
        // concurrent change.
        synchronized ((ListenerRegistry) this.holder) {
            if (error instanceof ApiException) {
                int code = ((ApiException) error).getStatusCode();
                // These two codes drop the call instead of handing it back to the registry.
                if (code == 8001 || code == 8002) {
                    // For status 8001 or 8002, the pending call is removed from the registry's
                    // listeners only when flag is set; otherwise it is left in place and
                    // handleFailure is not called.
                    if (this.flag) {
                        ((ListenerRegistry) this.holder).listeners.remove((PendingCall) extra);
                    }
                } else {
                    ((ListenerRegistry) this.holder).handleFailure((RegistrationKey) source, (PendingCall) extra);
                }
            } else {
                ((ListenerRegistry) this.holder).handleFailure((RegistrationKey) source, (PendingCall) extra);
            }
        }
    }

    public NativeJoinSession(LinkOwner owner, WriteFunction writer) {
        this.source = owner;
        this.extra = writer;
        holder = new AtomicReference<>(ReadyState.WAITING);
    }

    public NativeJoinSession(AapService service) {
        this.source = service;
    }

    public NativeJoinSession(ListenerRegistry registry, RegistrationKey key, PendingCall call, boolean removeOnCancel) {
        source = key;
        extra = call;
        flag = removeOnCancel;
        holder = registry;
    }
}
