/*
 * The FYT/syu toolkit service's binder interface (com.syu.ipc.IRemoteToolkit), which hands out
 * the unit's modules.
 */
package unnamed;

import android.os.IInterface;

public interface IRemoteToolkit extends IInterface {
    IRemoteModule queryModule();
}
