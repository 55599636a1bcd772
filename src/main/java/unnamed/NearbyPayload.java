/*
 * A payload received from a Nearby endpoint: its type (1 bytes, 3 stream), the bytes of a bytes
 * payload and the stream of a stream payload.
 */
package unnamed;

public final class NearbyPayload {
    public final long id;
    public final int type;
    public final byte[] bytes;
    public final PayloadStream stream;

    public NearbyPayload(long id, int type, byte[] bytes, PayloadStream stream) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.stream = stream;
    }
}
