/*
 * The AapReader's fragment runs, one per channel (0 to 15), and the bytes their buffers hold
 * together (bufferedBytes, kept under the reader's 16 MiB budget). A run is cleared when it
 * completes or is replaced, and aborted on a fault: the fault is reported and the run's remaining
 * fragments are swallowed up to its last one. When the budget is used up the reader stops.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class FragmentAssembler {
    public final Function0 stopReader;
    public final ReaderCallback errorCallback;
    public final ReaderCallback skipCallback;
    public final PartialMessage[] partials = new PartialMessage[16];
    public int bufferedBytes;

    public FragmentAssembler(Function0 stopReader, ReaderCallback errorCallback, ReaderCallback skipCallback) {
        this.stopReader = stopReader;
        this.errorCallback = errorCallback;
        this.skipCallback = skipCallback;
    }

    /** Ends the channel's run and frees its buffer; replaced says a new first fragment cut it off. */
    public void clearChannel(int channel, boolean replaced) {
        PartialMessage partial = this.partials[channel];
        if (partial == null) {
            return;
        }
        this.partials[channel] = null;
        release(partial);
        if (replaced && !partial.discarding && !partial.passthrough) {
            this.skipCallback.report("unfinished message replaced on channel " + channel + " after " + partial.received + " of " + partial.totalLength + " bytes");
        }
    }

    /** Reports the fault and drops the run; a run that is not at its last fragment swallows the rest. */
    public void abort(int channel, PartialMessage partial, boolean last, String reason) {
        this.errorCallback.report(reason + " on channel " + channel);
        if (last) {
            clearChannel(channel, false);
        } else {
            release(partial);
            partial.discarding = true;
        }
        if (reason.startsWith("reassembly budget")) {
            this.stopReader.invoke();
        }
    }

    private void release(PartialMessage partial) {
        if (partial.buffer != null) {
            this.bufferedBytes -= partial.buffer.length;
            partial.buffer = null;
        }
    }
}
