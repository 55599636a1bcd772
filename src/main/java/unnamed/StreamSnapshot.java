/*
 * The values of an audio output captured when it is closed or replaced, so that a wrapper can go
 * on answering its getters while it has no output: name, sample rate, buffer sizes, encoding,
 * channel mask and count, and whether it was running.
 */
package unnamed;

public final class StreamSnapshot {
    /** The output's name (a String). */
    public final Object name;
    /** Sample rate. */
    public final int sampleRate;
    /** Current buffer in frames. */
    public final int bufferSizeInBytes;
    /** Minimum buffer size. */
    public final int minBufferSize;
    /** Smallest workable buffer in frames. */
    public final int bufferCapacity;
    /** Encoding. */
    public final int encoding;
    /** Channel mask. */
    public final int channelMask;
    public final int channelCount;
    /** Whether it was running. */
    public final boolean running;

    public StreamSnapshot(AudioSink sink) {
        String name = sink != null ? sink.getName() : null;
        this.name = name == null ? "Awaiting output" : name;
        this.sampleRate = sink != null ? sink.getSampleRate() : 48000;
        this.bufferSizeInBytes = sink != null ? sink.getBufferSizeInBytes() : 960;
        this.minBufferSize = sink != null ? sink.getMinBufferSize() : 480;
        this.bufferCapacity = sink != null ? sink.getBufferCapacity() : 960;
        this.encoding = sink != null ? sink.getEncoding() : 2;
        this.channelMask = sink != null ? sink.getChannelMask() : 12;
        this.channelCount = sink != null ? sink.getChannelCount() : 2;
        this.running = sink != null && sink.isRunning();
    }
}
