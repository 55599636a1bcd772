/*
 * What AapServiceAction kinds 1 and 17 hand out for the projection: the service scope, and
 * suppliers of the session's current state (kind 10) and of its event stream (kind 11), read
 * only when the holder asks for them.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class AapProjectionShim {
    public final CoroutineScope scope;
    public final Function0 stateSupplier;
    public final Function0 eventsSupplier;

    public AapProjectionShim(CoroutineScope scope, Function0 stateSupplier, Function0 eventsSupplier) {
        this.scope = scope;
        this.stateSupplier = stateSupplier;
        this.eventsSupplier = eventsSupplier;
    }
}
