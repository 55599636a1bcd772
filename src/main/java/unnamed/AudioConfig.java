/*
 * Two small records in one class, told apart by kind. Kind 1 is a datagram received on a CarPlay
 * UDP endpoint: its length and sender. Kind 3 is the header of a CarPlay box audio frame: the
 * format id, the audio type and the optional extra byte of a 13-byte header.
 */
package unnamed;

public final class AudioConfig {
    public final int kind;
    public final int length;
    public final Object sourceAddress;
    public final int sourcePort;
    public final int formatId;
    public final int audioType;
    public final Object extra;
    /** The video size that a decoder announces (CompositeAction kind 4, DispatchRunnable2 kind 1), and the check that it still stands. */
    public int width;
    public int height;
    /** The matrix cells, one byte per module, when this holds a QR code's module matrix. */
    public byte[][] cells;
    public DecoderStateCheck stateCheck;

    public AudioConfig(int length, Object sourceAddress, int sourcePort, int kind) {
        this.kind = kind;
        this.length = length;
        this.sourceAddress = sourceAddress;
        this.sourcePort = sourcePort;
        this.formatId = 0;
        this.audioType = 0;
        this.extra = null;
    }

    public AudioConfig(int formatId, int audioType, Integer extra, int kind) {
        this.kind = kind;
        this.length = 0;
        this.sourceAddress = null;
        this.sourcePort = 0;
        this.formatId = formatId;
        this.audioType = audioType;
        this.extra = extra;
    }
}
