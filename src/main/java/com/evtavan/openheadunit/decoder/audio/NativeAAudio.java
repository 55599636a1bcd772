/*
 * Exposes one shared instance whose native methods drive an audio output stream through a long
 * handle. The handle returned by open is passed to every other call, so open has to come first.
 */
package com.evtavan.openheadunit.decoder.audio;

/** JNI bridge to {@code libhur_aaudio.so}. */
public final class NativeAAudio {

    /**
     * Sole instance; the private constructor means every caller goes through INSTANCE.
     */
    public static final NativeAAudio INSTANCE = new NativeAAudio();

    static {
        // Loads the native library when the class is first initialised, so touching INSTANCE or
        // any native method fails with UnsatisfiedLinkError if the library can't be loaded.
        System.loadLibrary("hur_aaudio");
    }

    private NativeAAudio() {
    }

    /** @return an opaque stream handle. */
    public native long open();

    /**
     * Requests the playout buffer size in frames.
     *
     * @param handle  stream handle returned by {@link #open}
     * @param frames  requested buffer size in frames
     */
    public native int setBufferFrames(long handle, int frames);

    public native int start(long handle);
    public native int pause(long handle);

    /**
     * Requests the queue depth in frames.
     *
     * @param handle stream handle returned by {@link #open}
     * @param frames desired queue depth in frames
     */
    public native int setQueueFrames(long handle, int frames);

    /**
     * Closes the stream.
     *
     * @param handle stream handle
     */
    public native void close(long handle);

    /** Closes the stream as part of a recovery path. */
    public native short[] closeForRecovery(long handle);

    /**
     * Takes a frame count and a start offset into pcm16; the int result comes straight from native
     * code.
     */
    public native int write(long handle, short[] pcm16, int offset, int frames);

    public native int stat(long handle, int field);
}
