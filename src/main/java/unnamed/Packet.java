/*
 * Holds one packet's type, payload and timestamp, plus a read position that starts at 0.
 */
package unnamed;

public final class Packet {
    public final int type;
    public final byte[] data;
    public final boolean checksumEnabled;
    public final boolean encrypted;
    public long timestamp;
    public int position;

    public Packet(long timestamp, byte[] data, int type, int flags) {
        // A clear bit turns the option on: flags 4 gives checksumEnabled false and encrypted true,
        // and flags 0 gives both true.
        final boolean checksumEnabled = (flags & 4) == 0;
        final boolean encrypted = (flags & 8) == 0;
        this.type = type;
        this.data = data;
        this.checksumEnabled = checksumEnabled;
        this.encrypted = encrypted;
        this.timestamp = timestamp;
        this.position = 0;
    }
}
