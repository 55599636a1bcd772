/*
 * A phone connection's navigation-status channel. Each snapshot built from the phone's navigation
 * messages is pushed into the sink (ConditionSupplier kind 2), which publishes the newest one on its
 * own thread: the status handler updates the overlay, the broadcast and the copies for the chosen
 * apps (whose packages delegate gives, through DeferredAction2 kind 0), and the navigation
 * notification is posted while the settings allow it (DeferredAction kind 0). When the connection
 * ends, an open channel submits an empty snapshot, which clears what was shown, and the sink is
 * released (SwitchTask kind 0). onClose runs when the channel closes (DeferredAction2 kind 1).
 */
package unnamed;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NextTurnDistanceEvent;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public final class ChannelWrapper {
    public final AppSettings preferences;
    public final NavigationStatusHandler statusHandler;
    public final Sink sink = new Sink(this);
    public final PackageSet delegate;
    public final Runnable onClose;
    public volatile boolean active = true;

    public ChannelWrapper(App app, AppSettings preferences, PackageSet delegate, DispatchLambda overlay, Runnable onClose) {
        this.preferences = preferences;
        this.delegate = delegate;
        this.onClose = onClose;
        this.statusHandler = new NavigationStatusHandler(app, new DeferredAction2(this, 0), overlay);
    }

    /** The packages that get a copy of each navigation update. */
    public interface PackageSet {
        Set<String> snapshot();
    }

    /**
     * Publishes snapshots one at a time on its own thread. A pushed snapshot replaces one that is
     * still waiting, so a slow publish never queues stale updates; a submitted one is always
     * published. An empty snapshot clears the overlay and the notification.
     */
    public static final class Sink {
        private final ChannelWrapper channel;
        private final ExecutorService worker = Executors.newSingleThreadExecutor();
        private final AtomicReference<NavigationSnapshot> waiting = new AtomicReference<>();

        Sink(ChannelWrapper channel) {
            this.channel = channel;
        }

        public void push(NavigationSnapshot snapshot) {
            if (waiting.getAndSet(snapshot) == null) {
                worker.execute(() -> publish(waiting.getAndSet(null)));
            }
        }

        public void submit(NavigationSnapshot snapshot) {
            worker.execute(() -> publish(snapshot));
        }

        public void release() {
            worker.shutdown();
        }

        private void publish(NavigationSnapshot snapshot) {
            channel.statusHandler.sendNavigationUpdate(snapshot);
            if (snapshot.equals(new NavigationSnapshot())) {
                channel.statusHandler.cancelNotification();
                return;
            }
            NavigationValue distanceEntry = snapshot.nextTurnDistance;
            NextTurnDistanceEvent distance = distanceEntry != null ? (NextTurnDistanceEvent) distanceEntry.value : null;
            Integer meters = distance != null && distance.hasDistanceMeters() ? distance.getDistanceMeters() : null;
            new DeferredAction(channel, snapshot, meters, 0).invoke();
        }
    }
}
