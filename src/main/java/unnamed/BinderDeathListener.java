/*
 * Handles remote binder death by clearing ConnectionState3's bound flag, then its stored
 * connection.
 */
package unnamed;

import android.os.IBinder;

/**
 * Marks the connection as unbound and clears it when the remote binder dies.
 */
public final class BinderDeathListener implements IBinder.DeathRecipient {

    @Override
    public final void binderDied() {
        ConnectionState3.bound = false;

        ConnectionState3.setConnection(null, null);
    }
}
