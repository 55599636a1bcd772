/*
 * Handles a value sent to the connection controller, with kind choosing the handling. Kind 0
 * stores a pause flag and passes it on to the session. Kind 1 hands a RunFlag to the socket
 * closure. Any other kind passes a boolean to the service callback. Every branch returns
 * UnitValue.INSTANCE.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class ValueForwarder implements Function1 {
    public final int kind;
    public final ProjectionSession controller;

    public ValueForwarder(ProjectionSession connectionController, int kind) {
        this.kind = kind;
        this.controller = connectionController;
    }

    @Override // unnamed.ConsumerAction
    public final Object invoke(Object value) {
        int kind = this.kind;
        ProjectionSession connectionController = this.controller;
        switch (kind) {
            case 0:
                boolean paused = ((Boolean) value).booleanValue();
                // The flag and the session update are made together under the controller's lock,
                // so a session swapped in at the same time cannot miss the new pause state.
                synchronized (connectionController.lock) {
                    connectionController.paused = paused;
                    AapTransport sessionHandler = connectionController.transport;
                    if (sessionHandler != null) {
                        sessionHandler.setPaused(paused);
                    }
                }
                // The dispatch happens outside the lock and only when pausing; resuming dispatches
                // nothing.
                if (paused) {
                    connectionController.dispatch(new DecodedMessage(2, false, false));
                }
                return Unit.INSTANCE;
            case 1:
                RunFlag runFlag = (RunFlag) value;
                Function1 socketClosure = connectionController.closure;
                // With no closure set, the RunFlag is dropped.
                if (socketClosure != null) {
                    socketClosure.invoke(runFlag);
                }
                return Unit.INSTANCE;
            default:
                Boolean flag = (Boolean) value;
                Function1 aapServiceCallback = connectionController.callback;
                // With no callback registered, the flag is dropped.
                if (aapServiceCallback != null) {
                    aapServiceCallback.invoke(flag);
                }
                return Unit.INSTANCE;
        }
    }
}
