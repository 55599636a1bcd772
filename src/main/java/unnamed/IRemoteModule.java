/*
 * One module of the FYT/syu toolkit (com.syu.ipc.IRemoteModule): getBinder is its remote binder,
 * and register asks it to report an event code to a callback (com.syu.ipc.IModuleCallback).
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteModule extends IInterface {
    IBinder getBinder();

    void register(IBinder callback, int eventCode);
}
