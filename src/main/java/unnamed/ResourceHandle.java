/*
 * A handle on a resource held open for a connection (a nearby stream, a holder's extra object).
 * release gives the resource back once; close does the same and is what a teardown calls.
 */
package unnamed;

import java.io.Closeable;

public final class ResourceHandle {
    private final Closeable resource;
    private boolean released;

    public ResourceHandle(Closeable resource) {
        this.resource = resource;
    }

    public synchronized void release() {
        if (released) return;
        released = true;
        try {
            resource.close();
        } catch (Exception e) {
            Log4.warn("ResourceHandle: release failed: " + e.getMessage());
        }
    }

    public void close() {
        release();
    }
}
