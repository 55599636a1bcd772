/*
 * Reports a connection request's result back to the NearbyClient: a failed request ends the
 * connect attempt, so a later request is taken, and stops being the role adapter's delegate.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class RequestResultListener implements OnCompleteListener {
    public final NearbyClient manager;
    public final EndpointRequest request;
    public final int kind;

    public RequestResultListener(NearbyClient manager, EndpointRequest request, int kind) {
        this.manager = manager;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            return;
        }
        AppLog.warn("NearbyManager: Connection request to " + request.endpointId + " failed: " + task.getException());
        manager.connecting = false;
        synchronized (manager.roleAdapter) {
            if (manager.roleAdapter.delegate == request) {
                manager.roleAdapter.delegate = null;
            }
        }
    }
}
