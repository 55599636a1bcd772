/*
 * What one audio playback test found: the output it ran on, how many underruns (skipped buffers)
 * that output counted, and why it fell back to AudioTrack, or null when it did not.
 */
package unnamed;

public final class AudioOutputResult {
    private final AudioBackend backend;
    private final int skippedCount;
    private final String fallback;

    public AudioOutputResult(AudioBackend backend, int skippedCount, String fallback) {
        this.backend = backend;
        this.skippedCount = skippedCount;
        this.fallback = fallback;
    }

    public AudioBackend getBackend() {
        return backend;
    }

    public int getSkippedCount() {
        return skippedCount;
    }

    public String getFallback() {
        return fallback;
    }
}
