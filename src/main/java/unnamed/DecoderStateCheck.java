/*
 * Captures a decoder's generation, sequence and codec state, and optionally one of its worker
 * threads. When invoked it reports whether the decoder still matches that snapshot. A false result
 * means at least one captured value has changed since construction.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;

public final class DecoderStateCheck implements Function0 {
    public final VideoDecoder decoder;
    public final long generationId;
    public final long sequence;
    public final CodecState codecState;
    public final Thread outputThread;
    public final boolean expectOutput;

    public DecoderStateCheck(
        VideoDecoder decoder,
        long generationId,
        long sequence,
        CodecState codecState,
        Thread outputThread,
        boolean expectOutput
    ) {
        this.decoder = decoder;
        this.generationId = generationId;
        this.sequence = sequence;
        this.codecState = codecState;
        this.outputThread = outputThread;
        this.expectOutput = expectOutput;
    }

    @Override
    public final Object invoke() {
        // With outputThread null, only generation, sequence and codec state must match. Otherwise
        // the decoder must also be running, with the captured thread in its output slot when
        // expectOutput is true or in its input slot when it is false. The boolean is returned
        // boxed.
        synchronized (decoder.stateLock) {
            // All fields are read under the decoder's lock.
            return decoder.generationId == generationId
                    && decoder.sequence == sequence
                    && decoder.getCodecState() == codecState
                    && (outputThread == null
                    || (decoder.running
                    && (expectOutput ? decoder.outputThread : decoder.inputThread) == outputThread));
        }
    }
}
