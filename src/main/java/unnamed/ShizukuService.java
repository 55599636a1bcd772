/*
 * Binder interface of the Shizuku service (moe.shizuku.server.IShizukuService) and of the app's
 * own user service, as its client-side proxies present it.
 */
package unnamed;

import android.os.IInterface;

public interface ShizukuService extends IInterface {
}
