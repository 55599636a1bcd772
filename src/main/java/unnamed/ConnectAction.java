/*
 * Tries to start a projection session on a socket, taking a Releasable as the callback argument.
 * It returns true only when it claims the session. Otherwise it returns false and leaves the
 * session unchanged.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.jvm.functions.Function1;
import java.net.Socket;

public final class ConnectAction implements Function1 {
    public final Socket socket;
    public final ProjectionSession projectionSession;
    public final ValueHolder4 valueHolder4;
    public final Disconnected disconnected;
    public final SessionPair pair;

    public ConnectAction(Socket socket, ProjectionSession projectionSession, ValueHolder4 valueHolder4, Disconnected disconnected, SessionPair pair) {
        this.socket = socket;
        this.projectionSession = projectionSession;
        this.valueHolder4 = valueHolder4;
        this.disconnected = disconnected;
        this.pair = pair;
    }

    @Override
    public final Object invoke(Object obj) {
        Socket socket = this.socket;
        ProjectionSession projectionSession = this.projectionSession;
        ValueHolder4 valueHolder4 = this.valueHolder4;
        Disconnected disconnected = this.disconnected;
        SessionPair pair = this.pair;
        Releasable target = (Releasable) obj;
        boolean z = true;
        // Bails out if the socket is closed, if the session state is no longer the exact object
        // snapshotted in valueHolder4, or if that snapshot is neither Disconnected nor
        // ErrorResult.
        if (socket.isClosed() || projectionSession.state.getValue() != valueHolder4.value || (!(valueHolder4.value instanceof Disconnected) && !(valueHolder4.value instanceof ErrorResult))) {
            return false;
        }
        // Proceeds only when no releasable is active and no connection exists.
        if (projectionSession.activeReleasable == null && projectionSession.connection == null) {
            // A null disconnected skips this check. Otherwise it must allow a restart from the
            // current state.
            if (disconnected != null && !disconnected.canRestartFrom((ProjectionEventSource) projectionSession.state.getValue())) {
                z = false;
            }
            if (!z) {
                return false;
            }
            // Sets up the channel, pending pair, a fresh lock object and the flags before the
            // state changes. Switching to ConnectingState comes last, after everything else is in
            // place.
            projectionSession.channel = ProjectionSession.createChannel(socket);
            projectionSession.pendingPair = pair;
            projectionSession.lock = new Object();
            projectionSession.active = true;
            projectionSession.paused = false;
            projectionSession.activeReleasable = target;
            MutableStateFlow stateFlowIt = projectionSession.state;
            stateFlowIt.setValue(ConnectingState.INSTANCE);
            return true;
        }
        return false;
    }
}
