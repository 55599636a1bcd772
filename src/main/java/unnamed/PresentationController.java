/*
 * Shows an AuxDisplayPresentation on a secondary display while the controller is started, keeping
 * it in step with SecondScreenManager.displayState. updatePresentation rebuilds the presentation
 * only when the observed DisplayInfo2 differs from the one it was built for. It tears the
 * presentation down when the controller is stopped, the state is null, the API level is below 23,
 * or the settings do not use an Android display. The monitor gets a PermissionCallback bound to
 * this controller.
 */
package unnamed;

import kotlinx.coroutines.Job;

import android.app.Presentation;
import android.os.Build;

import com.evtavan.openheadunit.aap.AapService;

import java.util.Iterator;

public final class PresentationController implements kotlin.jvm.functions.Function1 {
    public final ProjectionSession dispatcher;
    public Job displayConfig;
    public DisplayInfo2 displayInfo;
    public final AppSettings host;
    public final MultiDisplayController monitor;
    public AuxDisplayPresentation presentation;
    public final AapService service;
    public boolean started;

    public PresentationController(AapService service, AppSettings host, ProjectionSession dispatcher) {
        // getClass() throws NullPointerException early on a null host or dispatcher.
        host.getClass();
        dispatcher.getClass();
        this.service = service;
        this.host = host;
        this.dispatcher = dispatcher;
        this.monitor = new MultiDisplayController(service, new PermissionCallback(this, 5));
    }

    /**
     * Started with the projection: the presentation follows the second screen's display state
     * (ConnectionRecoveryContinuation kind 14) and the monitor asks the car's multi-display
     * service whether its cluster shows the map page.
     */
    public final void start() {
        if (this.started) {
            return;
        }
        this.started = true;
        this.displayConfig = CoroutineUtil.launch(1, null, this.service.scope, new ConnectionRecoveryContinuation(this, null, 14));
        this.monitor.start();
    }

    /** Stopped when the projection ends: the collection ends, the service is let go, the presentation closes. */
    public final void stop() {
        if (!this.started) {
            return;
        }
        this.started = false;
        this.displayConfig.cancel(null);
        this.monitor.stop();
        dismissPresentation();
    }

    /**
     * Errors from dismiss are swallowed and both fields are cleared anyway, so the next update
     * starts from nothing.
     */
    public final void dismissPresentation() {
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Presentation auxDisplayPresentation = this.presentation;
                if (auxDisplayPresentation != null) {
                    auxDisplayPresentation.dismiss();
                }
            } catch (Throwable unused) {
            }
        }
        this.presentation = null;
        this.displayInfo = null;
    }

    public final void updatePresentation() {
        ClusterMapViewport hdmiScreenBounds;
        Object obj;
        DisplayInfo2 displayInfo2 = (DisplayInfo2) SecondScreenManager.scope.getValue();
        if (this.started && displayInfo2 != null && Build.VERSION.SDK_INT >= 23 && SecondScreenManager.usesAndroidDisplay(this.host)) {
            // Equal info keeps the current presentation untouched.
            if (!displayInfo2.equals(this.displayInfo)) {
                dismissPresentation();
                int displayId = displayInfo2.displayId;
                AapService aapService = this.service;
                // Uses the first listed display of type 1. If there is none, or hdmiScreenBounds
                // returns null, nothing is shown after the earlier dismiss.
                Iterator it = DisplayTargets.listDisplays(aapService).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        obj = null;
                        break;
                    }
                    obj = it.next();
                    if (((DisplayInfo3) obj).type == 1) {
                        break;
                    }
                }
                DisplayInfo3 displayInfo3 = (DisplayInfo3) obj;
                if (displayInfo3 == null || (hdmiScreenBounds = ZbtChannelFactory.hdmiScreenBounds(displayInfo3, displayId, 14)) == null) {
                    return;
                }
                // displayInfo is recorded only on success, so after a failed creation the next
                // update with the same info tries again.
                if ((this.presentation = DisplayUtils2.createAuxDisplayPresentation(aapService, this.host, this.dispatcher, hdmiScreenBounds, displayInfo2)) != null) {
                    this.displayInfo = displayInfo2;
                }
                return;
            }
            return;
        }
        dismissPresentation();
    }

    /** The cluster's map page was confirmed or dropped (the monitor's listener): the presentation is brought up to date. */
    @Override
    public Object invoke(Object confirmed) {
        updatePresentation();
        return kotlin.Unit.INSTANCE;
    }
}
