/*
 * Takes each value of the session's track and navigation stream (a DataEvent) to the night overlay
 * of the projection screen, which fills and shows its sections from it.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ConnectionListener implements FlowCollector<Object> {
    public final NightOverlayView view;

    public ConnectionListener(NightOverlayView view) {
        this.view = view;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        this.view.updateContent((DataEvent) value);
        return Unit.INSTANCE;
    }
}
