/*
 * The connection to the car's multi-display service (MultiDisplayController.SERVICE_COMPONENT):
 * once bound, the service binder is checked on the controller's worker with a fresh cluster page
 * (DispatchRunnable2's binder check, whose answer comes back as IndexedRunnable kind 3); when the
 * service goes away the controller resets.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class PollTask implements ServiceConnection {
    public final MultiDisplayController controller;
    public final int kind;

    public PollTask(MultiDisplayController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        controller.registered = true;
        controller.worker.execute(new DispatchRunnable2(null, controller, binder, new ClusterPage(controller, binder)));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        controller.registered = false;
        controller.reset();
    }
}
