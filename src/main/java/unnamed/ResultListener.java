/*
 * The remote result listener of the Nearby connection service: the binder interface that a
 * call's status is reported to.
 */
package unnamed;

import android.os.IInterface;

public interface ResultListener extends IInterface {
}
