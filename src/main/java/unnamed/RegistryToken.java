/*
 * Handle with a unique id from a shared counter that can sit in CarrierStatus's active set only
 * while it is registered. Every change happens under CarrierStatus.lock; close removes the token
 * from both sets. After that, setActive ignores it, as it does any token that is not registered.
 */
package unnamed;

import java.io.Closeable;

public final class RegistryToken implements Closeable {

    public final long id = CarrierStatus.nextId.incrementAndGet();

    @Override
    public final void close() {
        synchronized (CarrierStatus.lock) {
            CarrierStatus.active.remove(this);
            CarrierStatus.registered.remove(this);
        }
    }

    public final void setActive(boolean active) {
        synchronized (CarrierStatus.lock) {
            if (CarrierStatus.registered.contains(this)) {
                if (active) {
                    CarrierStatus.active.add(this);
                } else {
                    CarrierStatus.active.remove(this);
                }
            }
        }
    }
}
