/*
 * A byte transport that a session runs over; closing it ends the link. EmptyTransport stands for
 * no transport at all, which closes as a no-op.
 */
package unnamed;

import java.io.Closeable;

public abstract class Transport implements Closeable {
    @Override
    public void close() {
    }
}
