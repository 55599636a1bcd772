/*
 * One CarPlay audio stream that the AirPlay session set up: what the stream announced (its
 * encoding and current format), the host its datagrams come from, their cipher, the channel it
 * plays on with the per-channel format cache, where the decrypted audio goes, and the label and
 * detail that its log lines carry. The audio output test shapes its sink by the same format.
 */
package unnamed;

import java.net.InetAddress;

public final class AudioSession {
    /** The stream as announced: its encoding (an AudioEncoding) and its format, which may change. */
    public static final class Stream {
        public volatile Object encoding;
        public volatile StreamFormat format;

        public Stream(Object encoding, StreamFormat format) {
            this.encoding = encoding;
            this.format = format;
        }

        public StreamFormat currentFormat() {
            return format;
        }
    }

    public final Stream stream;
    public final InetAddress host;
    public final PacketCipher cipher;
    public final FormatCache formats;
    public final int channel;
    public final String label;
    public final String detail;
    public final AudioOutput output;
    /** Set once a datagram from another host was dropped, so that warning is logged once per session. */
    public boolean outsideHostReported;

    public AudioSession(Stream stream, InetAddress host, PacketCipher cipher, FormatCache formats, int channel, String label,
            String detail, AudioOutput output) {
        this.stream = stream;
        this.host = host;
        this.cipher = cipher;
        this.formats = formats;
        this.channel = channel;
        this.label = label;
        this.detail = detail;
        this.output = output;
    }

    public int sampleRate() {
        return stream.currentFormat().sampleRate;
    }

    public int channelCount() {
        return stream.currentFormat().channels;
    }
}
