/*
 * What one lockdown pairing with an iPhone over usbmux runs on: the pair-record store, the TLS
 * engine maker for a pair record, the usbmux client, the per-step timeout (ms), the clock the
 * timeouts are measured on and the sleep between idle checks, plus the wall clock that dates the
 * pairing certificates (ConfigKeyCertSigner).
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TimeSource {
    public final PairRecordStore store;
    /** Makes the SSLEngine for a pair record's certificate bundle. */
    public final Function1 consumer;
    public final UsbmuxClient transport;
    public final long timeout;
    public final LongSupplier clock;
    /** Sleeps the given milliseconds, keeping an interrupt flagged (SleepFunction3). */
    public final Function1 sleeper;
    /** Wall-clock milliseconds that the pairing certificates are valid from. */
    public final Function0 nextSerial;

    public TimeSource(PairRecordStore store, Function1 consumer, UsbmuxClient transport, long timeout, LongSupplier clock,
            Function1 sleeper, Function0 nextSerial) {
        this.store = store;
        this.consumer = consumer;
        this.transport = transport;
        this.timeout = timeout;
        this.clock = clock;
        this.sleeper = sleeper;
        this.nextSerial = nextSerial;
    }
}
