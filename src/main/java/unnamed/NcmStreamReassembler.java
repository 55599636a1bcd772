/*
 * Turns a byte stream fed in arbitrary chunks into a queue of datagrams. feed appends to a growing
 * buffer, parses each complete NTH16 block at the buffer's front, copies the datagrams its NDP16
 * tables point at into frames, then removes the block with discard. When a header is missing or
 * implausible, resynchronize drops bytes up to the next candidate header and opens a damage
 * episode in damageNote; the next clean block closes and logs it. Buffer size, frame queue and
 * damage rate are all bounded and throw StreamException when exceeded. Nothing here is
 * synchronized, so calls must not overlap.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Reassembles NTB16 blocks from an NCM byte stream, breaks out the datagrams listed in each
 * block's NDP16 tables and queues them. On damage it skips ahead to the next plausible block
 * header; if damage recurs too often within a short window it fails with a StreamException.
 */
public final class NcmStreamReassembler {
    /**
     * Starting capacity; feed doubles the array as needed, up to MAX_BUFFER_BYTES.
     */
    private static final int INITIAL_BUFFER_BYTES = 32 * 1024;

    /** Hard bound on the accumulation buffer, so a never-completing block can't grow without limit. */
    private static final int MAX_BUFFER_BYTES = 256 * 1024;
    /**
     * Bounds on the frame queue, checked by feed for every frame it queues; exceeding either one
     * throws.
     */
    private static final int MAX_FRAMES = 256;
    private static final int MAX_LEFTOVER_BYTES = 1024 * 1024;
    /**
     * A full NTH16 header is 12 bytes, so feed inspects nothing shorter, and it requires block
     * lengths of at least this plus 16.
     */
    private static final int NTB16_HEADER_BYTES = 12;
    // "NCMH", read little-endian
    private static final int NTB16_MACRO_HEADER = 'N' | ('C' << 8) | ('M' << 16) | ('H' << 24);
    /**
     * Value the NTH16 header-length field at offset 4 must hold for resynchronize to accept a
     * candidate.
     */
    private static final int NTH16_HEADER_BYTES = 12;
    // "NCM" in the low three bytes of the NDP16 signature
    private static final int NDP16_SIGNATURE = 'N' | ('C' << 8) | ('M' << 16);
    /**
     * Caps entries counted across all NDPs of one block, because frameCount is not reset between
     * NDPs.
     */
    private static final int MAX_DP_ENTRIES = 256;
    /**
     * Damage budget: resynchronize throws when this many episodes already started within
     * RESYNC_WINDOW_MS of the clock's current reading.
     */
    private static final int MAX_RESYNCS_PER_WINDOW = 16;
    private static final long RESYNC_WINDOW_MS = 10_000L;

    /** Caps resync log lines per reassembler. */
    private static final int RESYNC_LOG_LIMIT = 5;

    /**
     * Count of valid bytes at the front of buffer; everything past it is stale.
     */
    public int bufferedLength;
    /**
     * Set after a block whose length is a multiple of alignment, so the next loop pass inspects
     * one possible pad byte.
     */
    public boolean expectPad;
    /**
     * Total length of all frames feed has queued, compared against MAX_LEFTOVER_BYTES.
     */
    public int queuedBytes;
    public int resyncCount;
    /**
     * Reason of the open damage episode, or null when none is open. resynchronize charges the
     * budget and resets skippedBytes only while it is null, and feed clears it after the next
     * clean block.
     */
    public String damageNote;
    /**
     * Bytes dropped by resynchronize during the current episode, summed over all of its calls.
     */
    public int skippedBytes;
    /**
     * Divisor for the pad check. It must be nonzero, or feed's modulo throws ArithmeticException.
     */
    public final int alignment;
    /**
     * Read by resynchronize; it must return a Number on the same time scale as RESYNC_WINDOW_MS.
     */
    public final Function0 clock;
    public final Function1 logger;
    public byte[] buffer;
    public final ArrayDeque<byte[]> frames;
    /**
     * Start times of recent damage episodes, oldest first, pruned against RESYNC_WINDOW_MS.
     */
    public final ArrayDeque<Long> timestamps;

    public NcmStreamReassembler(int alignment, Function0 clock, Function1 logger) {
        this.alignment = alignment;
        this.clock = clock;
        this.logger = logger;
        buffer = new byte[INITIAL_BUFFER_BYTES];
        frames = new ArrayDeque<>();
        timestamps = new ArrayDeque<>();
    }

    /**
     * Appends {@code length} bytes of {@code source} to the stream, breaks out each complete
     * NTH16/NDP16 block and queues its frames. On damage it resynchronizes or fails the link.
     */
    public final void feed(int length, byte[] source) throws StreamException {
        // Example: a 32 KiB buffer holding 20 KiB and fed 16 KiB needs 36 KiB, so it is
        // reallocated to 64 KiB. Input past MAX_BUFFER_BYTES is rejected before anything is
        // copied, which leaves the buffer unchanged.
        int required = bufferedLength + length;
        if (required > MAX_BUFFER_BYTES) {
            throw new StreamException("NCM input is over its buffer bound");
        }
        if (required > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(required, buffer.length * 2));
        }
        System.arraycopy(source, 0, buffer, bufferedLength, length);
        bufferedLength += length;

        while (true) {
            // Only one byte after a block is checked. expectPad is cleared first, so a
            // resynchronize that returns false does not cause this byte to be rechecked on the
            // next feed.
            if (expectPad && bufferedLength > 0) {
                expectPad = false;
                int pad = buffer[0] & 0xFF;
                if (pad == 0) {
                    discard(1);
                } else if (pad != 'N' && !resynchronize("invalid NTB16 pad")) {
                    // 'N' means a block follows directly without a pad
                    return;
                }
            }
            // Fewer than 12 bytes cannot hold a header, so wait for more input.
            if (bufferedLength < NTB16_HEADER_BYTES) {
                return;
            }

            // Reads the four signature bytes as one little-endian 32-bit value built from two
            // 16-bit halves.
            int macroHeader = readUByte(0) | (readUByte(2) << 16);
            if (macroHeader != NTB16_MACRO_HEADER) {
                if (!resynchronize("no NTB16 header")) {
                    return;
                }
                continue;
            }
            // wBlockLength sits at offset 8; anything under 28 is treated as damage.
            int ntbLength = readUByte(8);
            if (ntbLength < NTB16_HEADER_BYTES + 16) {
                if (!resynchronize("block length " + ntbLength)) {
                    return;
                }
                continue;
            }
            if (bufferedLength < ntbLength) {
                return; // genuinely partial; wait for the rest
            }

            // Break out this block's frames. Only ntbLength bytes are ever admitted as frames.
            int blockEnd = ntbLength;
            // Parsing reads buffer directly. Every offset is checked against blockEnd, so bytes of
            // a following block never end up in a frame.
            byte[] payloadView = buffer;
            if (blockEnd < 0 || payloadView.length - blockEnd < 0) {
                Requirements.fail("NTB16 range is outside the source buffer");
                return;
            }
            // Stays empty when the block is dropped, so discard below still removes the block.
            List<byte[]> cleanIp = Collections.emptyList();
            if (blockEnd >= NTB16_HEADER_BYTES
                    && HeadUnitUtils.readIntLe(0, payloadView) == NTB16_MACRO_HEADER) {
                List<byte[]> collected = new ArrayList<>(1);
                // Offset of the first NDP16; a zero or out-of-range value ends the walk.
                int dpOffset = HeadUnitUtils.readShortLe(10, payloadView); // NTH16 wNdpIndex
                // Records every NDP offset visited, so a chain that loops back ends the walk and
                // drops the block.
                HashSet<Integer> seenDp = new HashSet<>();
                int frameCount = 0;
                int framedBytes = 0;
                // A repeated NDP, a runaway entry list or an oversized total drops the whole block.
                dpLoop:
                while (true) {
                    // Needs 12 bytes at dpOffset: the 8-byte NDP header plus the first entry.
                    if (dpOffset != 0 && dpOffset >= 0 && dpOffset + 12 <= blockEnd) {
                        if (!seenDp.add(dpOffset)) {
                            break;
                        }
                        // Only the low three signature bytes are compared, so the fourth byte may
                        // vary.
                        if ((HeadUnitUtils.readIntLe(dpOffset, payloadView) & 0x00FFFFFF) == NDP16_SIGNATURE) {
                            int dpLength = HeadUnitUtils.readShortLe(dpOffset + 4, payloadView);
                            int nextDp = HeadUnitUtils.readShortLe(dpOffset + 6, payloadView);
                            int entry = dpOffset + 8;
                            // The entry table is clipped to the block even if wLength claims more.
                            int entryEnd = Math.min(dpOffset + dpLength, blockEnd);
                            while (entry + 4 <= entryEnd) {
                                int ipOffset = HeadUnitUtils.readShortLe(entry, payloadView);
                                int ipLength = HeadUnitUtils.readShortLe(entry + 2, payloadView);
                                // An entry with a zero offset or zero length ends this NDP's
                                // table.
                                if (ipOffset == 0 || ipLength == 0) {
                                    break;
                                }
                                if (++frameCount > MAX_DP_ENTRIES) {
                                    break dpLoop; // terminator-less/runaway NDP
                                }
                                int ipEnd = ipOffset + ipLength;
                                // An entry pointing outside the block is skipped without copying,
                                // but it still counts toward MAX_DP_ENTRIES.
                                if (ipOffset >= 0 && ipOffset <= blockEnd && ipEnd <= blockEnd) {
                                    // Bound the total retained so garbage offsets can't pin
                                    // megabytes in frames before the separate queue cap trips.
                                    framedBytes += ipLength;
                                    // Example: in a 2048-byte block whose entries claim 1500 bytes
                                    // each, the second entry brings the total to 3000, which is
                                    // over 2048, so the whole block is dropped.
                                    if (framedBytes > blockEnd) {
                                        break dpLoop;
                                    }
                                    // Each frame is a copy, so later discards and buffer reuse do
                                    // not change queued data.
                                    collected.add(Arrays.copyOfRange(payloadView, ipOffset, ipEnd));
                                }
                                entry += 4;
                            }
                            // A zero index ends the NDP chain on the next pass.
                            dpOffset = nextDp;
                            continue;
                        }
                    }
                    // Reached when the chain ends on a zero index, an out-of-range index or an NDP
                    // without the signature; everything collected so far is committed.
                    cleanIp = collected;
                    break;
                }
            }
            for (byte[] frame : cleanIp) {
                // Checked per frame. Frames queued before the one that overflows stay queued, and
                // when this throws the block stays at the buffer front.
                if (frames.size() >= MAX_FRAMES || queuedBytes + frame.length > MAX_LEFTOVER_BYTES) {
                    throw new StreamException("NCM frame queue is over its bound");
                }
                frames.addLast(frame);
                queuedBytes += frame.length;
            }

            // Removes the block from the buffer front so the next pass sees what followed it.
            discard(ntbLength);
            // Example: with alignment 4, a 2048-byte block sets expectPad and a 2050-byte block
            // does not.
            expectPad = ntbLength % alignment == 0;

            String note = damageNote;
            if (note == null) {
                continue;
            }
            // A clean block ends the episode, so the next damage opens a new episode that counts
            // against the budget.
            damageNote = null;
            // Every episode is counted; only the log line is capped.
            if (resyncCount <= RESYNC_LOG_LIMIT) {
                logger.invoke("CarPlayNative: NCM resynchronized after " + note + ", skipped " + skippedBytes
                        + " bytes");
            }
        }
    }

    /** Drops the first {@code count} buffered bytes. */
    public final void discard(int count) {
        // count must not exceed bufferedLength; otherwise arraycopy gets a negative length and
        // throws.
        if (count <= 0) {
            return;
        }
        // Shifts the surviving bytes to index 0 so every read stays relative to the buffer start.
        System.arraycopy(buffer, count, buffer, 0, bufferedLength - count);
        bufferedLength -= count;
    }

    /** Little-endian unsigned 16-bit read from {@link #buffer}. */
    public final int readUByte(int offset) {
        // Needs offset + 1 to be inside buffer; the callers keep their reads within
        // bufferedLength.
        return (buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8);
    }

    /**
     * Drops bytes (at least one) up to the next plausible NTB16 block start. Returns true when
     * it found a header to resume from, false when only a partial tail remains and a later read
     * will bring the rest. Too many damage episodes within {@link #RESYNC_WINDOW_MS} throw a
     * {@link StreamException}.
     */
    public final boolean resynchronize(String reason) throws StreamException {
        // Further calls within one episode reuse the same budget entry, for example when the
        // header check fails again after a resync returned false.
        if (damageNote == null) {
            // Budget once per damage episode, not per attempt.
            long now = ((Number) clock.invoke()).longValue();
            // Evicts entries older than the window. Example: at time 25000 an entry from 14000 is
            // removed (11000 apart), and one from 15000 stays (exactly 10000 apart).
            while (!timestamps.isEmpty()) {
                if (now - timestamps.peekFirst() <= RESYNC_WINDOW_MS) {
                    break;
                }
                timestamps.removeFirst();
            }
            // The check comes before the add, so 16 episodes fit in a window and the 17th throws,
            // leaving damageNote unchanged.
            if (timestamps.size() >= MAX_RESYNCS_PER_WINDOW) {
                throw new StreamException("NCM stream damaged again and again (" + reason + ')');
            }
            timestamps.addLast(now);
            resyncCount++;
            damageNote = reason;
            skippedBytes = 0;
        }
        // Starts at 1, so byte 0 is always dropped when a candidate is found; the last start
        // examined still has 12 bytes from it.
        for (int start = 1; start <= bufferedLength - NTB16_HEADER_BYTES; start++) {
            if ((readUByte(start) | (readUByte(start + 2) << 16)) != NTB16_MACRO_HEADER) {
                continue;
            }
            int ntbLength = readUByte(start + 8);
            // Besides the signature, require a 12-byte header length, a plausible block length
            // and a 4-aligned NDP index that leaves room for an NDP header inside the block.
            int ndpIndex = readUByte(start + 10);
            // Example: ndpIndex 12 with block length 28 passes, because 12 + 8 = 20 fits; ndpIndex
            // 14 fails the 4-alignment test.
            if (readUByte(start + 4) != NTH16_HEADER_BYTES
                    || ntbLength < NTB16_HEADER_BYTES + 16
                    || ndpIndex < NTH16_HEADER_BYTES
                    || ndpIndex % 4 != 0) {
                continue;
            }
            if (ndpIndex + 8 > ntbLength) {
                continue;
            }
            // The candidate is only plausible. If its NDP walk later fails, feed drops that block
            // with no frames, and the episode still ends and is logged.
            discard(start);
            skippedBytes += start;
            return true;
        }
        // Only a partial tail is available, so the next header can begin at most
        // (NTB16_HEADER_BYTES - 1) bytes before its end. Keeping those last bytes lets a later
        // read complete a block that straddled this corruption.
        int drop = Math.max(bufferedLength - (NTB16_HEADER_BYTES - 1), 0);
        discard(drop);
        skippedBytes += drop;
        return false;
    }
}
