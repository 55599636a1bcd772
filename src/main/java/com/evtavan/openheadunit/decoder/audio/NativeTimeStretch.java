/*
 * Declares native calls for a time-stretch processor addressed by a long handle from
 * open(channels). bind attaches direct input and output buffers for 16-bit PCM. process, receive,
 * finish and finished then act on that handle, with process taking a byte count and a speed.
 */
package com.evtavan.openheadunit.decoder.audio;

import kotlin.LazyKt;
import java.nio.ByteBuffer;

import unnamed.LogBuffer;
import kotlin.Lazy;

/** JNI bridge for time-stretching PCM audio. */
public final class NativeTimeStretch {

    public static final NativeTimeStretch INSTANCE = new NativeTimeStretch();

    // Lazily evaluated value, initialized on first access.
    public static final Lazy stretcher;

    static {
        LogBuffer initializer = new LogBuffer(22);
        // Built once during class initialisation; the wrapped LogBuffer is handed over as the lazy
        // value's initializer.
        stretcher = LazyKt.lazy(initializer);
    }

    public native long open(int channels);

    public native void bind(long handle, ByteBuffer inputDirectPcm16,
                            ByteBuffer outputDirectPcm16);

    public native void process(long handle, int inputBytes, double speedAbs);

    public native int receive(long handle);

    public native void finish(long handle);

    public native boolean finished(long handle);

    public native void close(long handle);
}
