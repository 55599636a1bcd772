/*
 * Implements ArbiterListener by acting on the AapService it holds. A restart runs as a coroutine
 * in the service scope. A connection change clears any pending USB handoff and may stop the
 * projection session.
 */
package unnamed;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.MutableStateFlow;
import com.evtavan.openheadunit.aap.AapService;

/** Forwards connection events to AapService. */
public final class AapServiceEventHandler implements ArbiterListener {
    public final AapService service;

    public AapServiceEventHandler(AapService aapService) {
        this.service = aapService;
    }

    @Override
    public final void restartSession(boolean voiceEnabled, boolean voiceNavActive) {
        AapService aapService = this.service;
        CoroutineUtil.launch(3, null, aapService.scope, new RestartSessionCoroutine(aapService, voiceEnabled, voiceNavActive, null));
    }

    @Override
    public final void onConnectionStateChanged(Connection2 connection) {
        connection.getClass();
        if (connection.transport == TransportMode.USB) {
            SuspendingCaller connectionHandoff = this.service.usbConnector;
            Job pendingJob;
            // pending is cleared and job is read under the handoff lock; e(null) is called on the
            // job only after the lock is released.
            synchronized (connectionHandoff.lock) {
                connectionHandoff.pending = null;
                pendingJob = connectionHandoff.job;
            }
            if (pendingJob != null) {
                pendingJob.cancel(null);
            }
        }
        AapService aapService = this.service;
        // The session is stopped when its status is a ConnectingState, or when it is active and
        // neither ReadyState nor Connected. An inactive session, or a ready or connected one, is
        // left running.
        if (!(((ProjectionEventSource) ((MutableStateFlow) aapService.getSession().state).getValue()) instanceof ConnectingState)) {
            if (!this.service.getSession().isActive()) {
                return;
            }
            ProjectionEventSource state = (ProjectionEventSource) ((MutableStateFlow) this.service.getSession().state).getValue();
            if ((state instanceof ReadyState) || (state instanceof Connected)) {
                return;
            }
        }
        ProjectionSession.closeSession(this.service.getSession(), false, false, null, null, null, 116);
    }
}
