/*
 * Abstract Binder base implementing BinderInterface, with a constant VERSION of zero.
 */
package unnamed;

import android.os.Binder;

public abstract class BinderStub extends Binder implements BinderInterface {
    public static final int VERSION;

    static {
        VERSION = 0;
    }
}
