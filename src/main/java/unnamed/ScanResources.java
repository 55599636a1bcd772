/*
 * A scan controller that holds resources registered with a host: before wireless starts again,
 * ServiceAction unregisters it from its host's registry and shuts it down. No file of this build
 * makes one, so only that ServiceAction branch names it.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ScanResources extends ScanControllerBase {
    public final Host host;

    public ScanResources(DiscoverySession controller, Host host) {
        super(controller);
        this.host = host;
    }

    /** Releases what the controller holds. */
    public abstract void shutdown(boolean force);

    /** Set when the user ended the session, before AapTeardownCoroutine stops the launcher. */
    public volatile boolean userExited;

    /** The network this launcher keeps up for the phone (AapTeardownCoroutine's log). */
    public abstract String getNetworkLabel();

    /** The owner whose registry lists the live controllers. */
    public static final class Host {
        public final Set<ScanResources> registry = new CopyOnWriteArraySet<>();
    }
}
