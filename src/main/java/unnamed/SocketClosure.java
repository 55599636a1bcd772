/*
 * Small callbacks over one owner, picked by kind. Kind 0 is PairingStore's forget callback for a
 * CarPlay peer store: invoked with a device identifier, it drops that pairing and saves the rest.
 * Kind 1 holds the local socket of a manufacturer handoff's WPP opening, whose read timeout the WPP
 * handshake sets before each read.
 */
package unnamed;

import java.io.IOException;
import android.net.LocalSocket;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SocketClosure implements Function1 {
    public final int kind;
    public final Object owner;

    public SocketClosure(PairingStore store) {
        this.kind = 0;
        this.owner = store;
    }

    /** A callback of the given kind with no owner, as the Bluetooth status observer keeps one (kind 11). */
    public SocketClosure(int kind) {
        this.kind = kind;
        this.owner = null;
    }

    public SocketClosure(LocalSocket socket) {
        this.kind = 1;
        this.owner = socket;
    }

    /** Kind 0: forgets the pairing of the given device identifier and saves the others. */
    @Override
    public final Object invoke(Object deviceIdentifier) {
        PairingStore store = (PairingStore) owner;
        synchronized (store.lock) {
            store.loadPairings();
            if (store.pairings.remove((String) deviceIdentifier) != null) store.savePairings();
        }
        return Unit.INSTANCE;
    }

    /** Kind 11: whether the head unit's Bluetooth serial service can be used from this process. */
    public final Boolean check(android.content.Context context) {
        return SerialServiceProbe.isBluetoothServiceAvailable(context);
    }

    /** Kind 1: bounds the next blocking read on the socket to the given milliseconds (at least 1). */
    public final void setReadTimeout(long millis) throws IOException {
        ((LocalSocket) owner).setSoTimeout((int) Math.max(1L, Math.min(millis, Integer.MAX_VALUE)));
    }
}
