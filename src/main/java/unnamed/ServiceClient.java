/*
 * A Play-services client whose remote calls go through the service binder it holds once
 * connected.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceClient {
    IInterface getBinder();
}
