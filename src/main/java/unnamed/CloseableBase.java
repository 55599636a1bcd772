/*
 * Closeable dispatcher base whose class initializer touches AbstractCoroutineDispatcher.KEY.
 */
package unnamed;

import java.io.Closeable;

public abstract class CloseableBase extends AbstractCoroutineDispatcher implements Closeable {
    static {
        AbstractCoroutineDispatcher.KEY.getClass();
    }
}
