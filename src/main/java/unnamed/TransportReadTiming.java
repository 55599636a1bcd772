/*
 * How long the parts of one read on an Android Auto channel took, in milliseconds: the gap since
 * the reader's last read, the header, the body, the decryption and the dispatch.
 */
package unnamed;

public final class TransportReadTiming {
    public final int channel;
    public final long readerGap;
    public final long header;
    public final long body;
    public final long decrypt;
    public final long dispatch;

    public TransportReadTiming(int channel, long readerGap, long header, long body, long decrypt, long dispatch) {
        this.channel = channel;
        this.readerGap = readerGap;
        this.header = header;
        this.body = body;
        this.decrypt = decrypt;
        this.dispatch = dispatch;
    }
}
