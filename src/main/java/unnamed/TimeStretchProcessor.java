/*
 * Wraps one native time-stretch instance that is identified by a handle. The constructor opens the
 * instance from the policy's config and fails on a zero handle. bind must attach the input and
 * output buffers before process is called, because process rejects any input holder other than the
 * bound one. finishProcessing and isFinished drain the instance, and release closes it.
 */
package unnamed;

import com.evtavan.openheadunit.decoder.audio.NativeTimeStretch;

import java.nio.ByteBuffer;

public final class TimeStretchProcessor {
    public TaggedHolder inputBuffer;
    public TaggedHolder outputBuffer;
    public long handle;

    public TimeStretchProcessor(CachePolicy ok1) {
        this.handle = NativeTimeStretch.INSTANCE.open(ok1.config);
        if (this.handle == 0) {
            ErrorThrower.throwIllegalState("Check failed.");
            // Never reached, since throwIllegalState throws; it only ends the branch for the
            // compiler.
            throw null;
        }
    }

    public final void bind(TaggedHolder input, TaggedHolder output) {
        NativeTimeStretch.INSTANCE.bind(this.handle, (ByteBuffer) input.primary, (ByteBuffer) output.primary);
        this.inputBuffer = input;
        this.outputBuffer = output;
    }

    public final void release() {
        long handle = this.handle;
        // The handle is cleared before close, so a second release call does not close the native
        // instance again.
        this.handle = 0;
        if (handle != 0) {
            NativeTimeStretch.INSTANCE.close(handle);
        }
        this.inputBuffer = null;
        this.outputBuffer = null;
    }

    public final void finishProcessing() {
        NativeTimeStretch.INSTANCE.finish(this.handle);
    }

    public final boolean isFinished() {
        return NativeTimeStretch.INSTANCE.finished(this.handle);
    }

    public final void process(TaggedHolder input, int inSize, double scale) {
        if (input != this.inputBuffer) {
            ErrorThrower.throwIllegalState("Unbound native input");
        } else {
            NativeTimeStretch.INSTANCE.process(this.handle, inSize, scale);
        }
    }
}
