/*
 * The PCM format an AAC decoder currently puts out, set from its output-format events; a format of
 * -1 values (after a codec error) means none is known and decoded buffers are dropped.
 */
package unnamed;

public final class AacStream {
    public final String name;
    public volatile PcmFormat pcmFormat;

    public AacStream(String name) {
        this.name = name;
    }

    public void reportFormat(int sampleRate, int channelCount, int encoding) {
        if (sampleRate <= 0 || channelCount <= 0) {
            pcmFormat = null;
            Log4.warn("AAC " + name + ": output format unknown");
            return;
        }
        pcmFormat = new PcmFormat(sampleRate, channelCount, encoding);
        Log4.i("AAC " + name + ": output " + sampleRate + " Hz x" + channelCount);
    }
}
