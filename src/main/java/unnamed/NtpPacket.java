/*
 * The three timestamps of an AirPlay time-sync reply, in NTP 32.32 fixed point: when the request
 * left this unit (originate), when the phone received it and when the phone sent the reply.
 */
package unnamed;

public final class NtpPacket {
    public final long originateTimestamp;
    public final long receiveTimestamp;
    public final long transmitTimestamp;

    public NtpPacket(long originateTimestamp, long receiveTimestamp, long transmitTimestamp) {
        this.originateTimestamp = originateTimestamp;
        this.receiveTimestamp = receiveTimestamp;
        this.transmitTimestamp = transmitTimestamp;
    }
}
