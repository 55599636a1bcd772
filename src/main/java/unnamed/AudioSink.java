/*
 * A PCM16 audio output: AudioTrack, the native AAudio stream, or a wrapper that recovers or falls
 * back between them. write takes interleaved shorts and returns how many it took, or a negative
 * AudioTrack-style error (-2 bad value, -6 dead output). Sizes are in frames. drainSamples closes
 * the output and hands back the samples it had not played yet, so a replacement can replay them.
 */
package unnamed;

public interface AudioSink {
    int write(short[] buffer, int offset, int size);

    int setBufferSize(int frames);

    void start();

    void pause();

    void close();

    short[] drainSamples();

    /** Frames played so far, or -1 when unknown. */
    long getPosition();

    /** Whether samples are still waiting to be played. */
    boolean isDrained();

    /** Shorts accepted so far. */
    long getTotalWritten();

    boolean isRunning();

    /** System time (ns) of the last presented frame, or -1 when unknown. */
    long getHeadPosition();

    /** How often the output reopened itself. */
    long getReopenCount();

    long getPlaybackRate();

    /** The smallest buffer, in frames, the output can run with. */
    int getBufferCapacity();

    /** The current buffer, in frames. */
    int getBufferSizeInBytes();

    int getMinBufferSize();

    int getChannelMask();

    int getChannelCount();

    int getSampleRate();

    int getEncoding();

    String getName();

    /** Whether the sink counts underruns; only then is getUnderrunCount meaningful. */
    default boolean hasUnderrunCount() {
        return false;
    }

    default int getUnderrunCount() {
        return 0;
    }
}
