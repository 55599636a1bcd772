/*
 * Where a CarPlay session's decrypted audio goes: the app's settings (audio may be switched off),
 * the decoder session the stream plays in, and the shared AudioDecoder. setFormat (re)opens the
 * channel with the stream's announced format.
 */
package unnamed;

public final class AudioOutput {
    /** Latency the CarPlay stream's channel is opened with, as AAP's media sinks use by default. */
    private static final int LATENCY_MS = 200;

    public final AppSettings settings;
    public volatile Decoder decoder;
    public final AudioDecoder audioDecoder;

    public AudioOutput(AppSettings settings, Decoder decoder, AudioDecoder audioDecoder) {
        this.settings = settings;
        this.decoder = decoder;
        this.audioDecoder = audioDecoder;
    }

    /** Replaces the channel's output with one in the given format; nothing plays without a decoder. */
    public void setFormat(int channel, StreamFormat format) {
        Decoder current = decoder;
        if (current == null) {
            return;
        }
        audioDecoder.removeChannel(channel, current);
        int bufferBytes = format.sampleRate * format.channels * 2 * LATENCY_MS / 1000;
        audioDecoder.createChannel(channel, format.sampleRate, format.sampleRate, 16, format.channels, format.aac, 1f, bufferBytes,
                LATENCY_MS, false, true, false, true, current, CachePolicy.OHU);
    }
}
