/*
 * Shared state of one AirPlay timing (NTP) exchange, read by NtpSyncTask's receive and send
 * loops: the timing server's address and port, the clock that stamps outgoing and answered
 * packets, the clock read when a packet arrives and where that time is kept, and the TimeSync
 * that both loops lock on.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import java.net.InetAddress;

public final class BackgroundTintHelper {
    public final InetAddress serverAddress;
    public final int serverPort;
    public final TimeSync timeSync;
    public final Function0 clock;
    public final Function0 receiveClock;
    public final TimestampHolder lastReceive;

    public BackgroundTintHelper(InetAddress serverAddress, int serverPort, TimeSync timeSync,
            Function0 clock, Function0 receiveClock, TimestampHolder lastReceive) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
        this.timeSync = timeSync;
        this.clock = clock;
        this.receiveClock = receiveClock;
        this.lastReceive = lastReceive;
    }
}
