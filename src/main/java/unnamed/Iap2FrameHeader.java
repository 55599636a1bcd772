/*
 * The checked header of one iAP2 link frame: its total length, the control flags (0x80 sync, 0x40
 * ack, 0x20 resend request, 0x10 reset), its sequence number, the acknowledged sequence number and
 * the session it belongs to.
 */
package unnamed;

public final class Iap2FrameHeader {
    public final int length;
    public final int flags;
    public final int sequence;
    public final int ack;
    public final int type;

    public Iap2FrameHeader(int length, int flags, int sequence, int ack, int type) {
        this.length = length;
        this.flags = flags;
        this.sequence = sequence;
        this.ack = ack;
        this.type = type;
    }
}
