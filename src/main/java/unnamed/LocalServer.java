/*
 * A closable listener that hands out accepted connections and reports its local port.
 */
package unnamed;

import java.io.Closeable;

public abstract interface LocalServer extends Closeable {

    public abstract Connection accept() throws java.io.IOException;

    public abstract int getLocalPort();
}
