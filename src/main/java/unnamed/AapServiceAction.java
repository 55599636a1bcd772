/*
 * Bundles many service-bound tasks behind one supplier, chosen by the type. Some cases create
 * components, such as projection shims, session managers and wireless managers. Others read
 * service state such as display size, density or whether a session is live, or perform side
 * effects like refreshing, reconnecting or stopping the VPN service. Several cases build new
 * AapServiceAction objects with other types and hand them to components, so those components read
 * live service state only when they invoke them.
 */
package unnamed;

import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.DummyVpnService;
import com.evtavan.openheadunit.main.BackgroundNotification;

import kotlin.Unit;

public final class AapServiceAction implements Function0 {
    public final int type;
    public final AapService service;

    public AapServiceAction(AapService service, int type) {
        this.type = type;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        AapService aapService = this.service;
        // The service is captured at construction, so each case works on that instance's scope,
        // session and resources.
        switch (this.type) {
            case 0:
                return new BackgroundNotification(aapService);
            case 1:
                // Types 10 and 11 give the shim on-demand access to the current session state and
                // the session event stream.
                return new AapProjectionShim(aapService.scope, new AapServiceAction(aapService, 10), new AapServiceAction(aapService, 11));
            case 2:
                // The session is ended only when the relay flag is set and the session is still
                // active. Otherwise this call does nothing.
                if (Esp32RelayManager.relayTransport && aapService.getSession().isActive()) {
                    Log4.warn("AapService: PROJECTION_UP not recorded for 10s — ending projection");
                    ProjectionSession.closeSession(aapService.getSession(), true, false, null, null, null, 116);
                }
                return Unit.INSTANCE;
            case 3:
                aapService.refreshState();
                return Unit.INSTANCE;
            case 4:
                aapService.refreshState();
                return Unit.INSTANCE;
            case 5:
                RemoteUiController remoteUiController = aapService.resizeState.controller;
                if (remoteUiController != null) {
                    remoteUiController.onStop();
                }
                return Unit.INSTANCE;
            case 6:
                SuspendingCaller suspendingCaller = aapService.usbConnector;
                SuspendingCaller.checkDevices(suspendingCaller, false, null, ConnectTrigger.RECONNECT, 10);
                return Unit.INSTANCE;
            case 7:
                aapService.resizeState.setEnabled(true);
                return Unit.INSTANCE;
            case 8:
                // True while a session is active or its state is still connecting. Cases 13 and 14
                // compute the same value so each consumer gets its own supplier.
                return aapService.getSession().isActive() || ((MutableStateFlow) aapService.getSession().state).getValue() instanceof ConnectingState;
            case 9:
                CoroutineUtil.launch(2, DefaultExecutor.INSTANCE, aapService.scope, new ServiceActionCoroutine(1, null, aapService));
                return Unit.INSTANCE;
            case 10:
                return ((MutableStateFlow) aapService.getSession().state).getValue();
            case 11:
                return aapService.getSession().sessionState;
            case 12:
                return new ProjectionSessionManager(aapService);
            case 13:
                return aapService.getSession().isActive() || ((MutableStateFlow) aapService.getSession().state).getValue() instanceof ConnectingState;
            case 14:
                return aapService.getSession().isActive() || ((MutableStateFlow) aapService.getSession().state).getValue() instanceof ConnectingState;
            case 15:
                // Width and height are read separately from the current display metrics, so the
                // pair reflects the resources at the time of the call.
                return new ValuePair(Integer.valueOf(aapService.getResources().getDisplayMetrics().widthPixels), Integer.valueOf(aapService.getResources().getDisplayMetrics().heightPixels));
            case 16:
                return Integer.valueOf(aapService.getResources().getDisplayMetrics().densityDpi);
            case 17:
                return new AapProjectionShim(aapService.scope, new AapServiceAction(aapService, 10), new AapServiceAction(aapService, 11));
            case 18:
                ServiceContainer container = ServiceContainer.from(aapService);
                // Types 14, 15 and 16 give the new component live answers for session liveness,
                // screen size and density.
                CarPlayBoxSession carPlayBox = new CarPlayBoxSession(aapService.scope, new StateHolder(container.videoDecoder), new StateHolder(container.audioDecoder, container.settings, new DeviceInfoProvider(aapService)), new MultiRoleAdapter(new DisplayState(aapService), 0), new AapServiceAction(aapService, 14), new AapServiceAction(aapService, 15), new AapServiceAction(aapService, 16));
                MutableStateFlow boxState = carPlayBox.closeEvents;
                // A collector is launched in the service scope to follow the component's
                // connection state, so it stops when that scope is cancelled.
                CoroutineUtil.launch(3, null, aapService.scope, new ServiceStateCollector(boxState, aapService, null, 1));
                return carPlayBox;
            case 19:
                CarPlaySessionManager sessionManager = UsbDeviceUtils.createCarPlayServices(aapService, new AapServiceAction(aapService, 13), new AapServiceCallback(aapService, 2));
                // The factory may return null. In that case no collectors are started and null is
                // returned to the caller.
                if (sessionManager != null) {
                    CoroutineUtil.launch(2, DefaultExecutor.INSTANCE, aapService.scope, new ServiceStateCollector(sessionManager, aapService, null, 2));
                    MutableStateFlow managerState = sessionManager.lifecycleState;
                    CoroutineUtil.launch(3, null, aapService.scope, new ServiceStateCollector(managerState, aapService, null, 1));
                }
                return sessionManager;
            case 20:
                AapServiceAction aapServiceAction = new AapServiceAction(aapService, 8);
                AapServiceAction aapServiceAction2 = new AapServiceAction(aapService, 9);
                CarPlayWirelessManager wirelessManager;
                // Below SDK 21 no wireless manager is created and the case returns null.
                if (Build.VERSION.SDK_INT < 21) {
                    wirelessManager = null;
                } else {
                    Context applicationContext = aapService.getApplicationContext();
                    ServiceContainer appContainer = ServiceContainer.from(applicationContext);
                    DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();
                    // The display metrics are captured once, so the two metric suppliers keep
                    // reporting the values from when the manager was built.
                    wirelessManager = new CarPlayWirelessManager(applicationContext, new StateHolder(appContainer.videoDecoder), new StateHolder(appContainer.audioDecoder, appContainer.settings, new DeviceInfoProvider(applicationContext)), aapServiceAction, new MetricsSupplier(displayMetrics, 0), new MetricsSupplier(displayMetrics, 1), aapServiceAction2, new StateFactory(applicationContext, appContainer, 0));
                }
                if (wirelessManager != null) {
                    MultiRoleAdapter stateBinder = wirelessManager.stateBinder;
                    CoroutineUtil.launch(3, null, aapService.scope, new ServiceStateCollector(stateBinder, aapService, null, 1));
                }
                return wirelessManager;
            case 21:
                return ServiceContainer.from(aapService).service;
            case 22:
                return ServiceContainer.from(aapService).settings;
            case 23:
                Log4.info("VpnControl: Stopping DummyVpnService (GitHub Build)");
                try {
                    boolean stoppedInstance = false;
                    DummyVpnService dummyVpnService = DummyVpnService.instance;
                    if (dummyVpnService != null) {
                        dummyVpnService.stop();
                        stoppedInstance = true;
                    }
                    // The service is also stopped through an intent in case no live instance is
                    // registered. "Not running" is logged only when neither route found anything
                    // to stop.
                    boolean stopService = aapService.stopService(new Intent(aapService, DummyVpnService.class));
                    if (!stoppedInstance && !stopService) {
                        Log4.info("VpnControl: DummyVpnService was not running");
                    }
                } catch (Exception e) {
                    // Failures are logged and swallowed, so stopping the VPN never throws to the
                    // caller.
                    Log4.warn("VpnControl: Failed to stop VPN (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ")");
                }
                return Unit.INSTANCE;
            default:
                Unit unit = Unit.INSTANCE;
                // The shared helper state is released and reset only when it is bound to this
                // service, so a helper bound to another instance is left alone.
                if (BlinkServiceHelper.activeService == aapService) {
                    BlinkServiceHelper.restorePolicy(BlinkServiceHelper.headUnitSession);
                    BlinkServiceHelper.activeService = null;
                    BlinkServiceHelper.headUnitSession = null;
                    BlinkServiceHelper.mediaPolicyLocked = false;
                }
                return unit;
        }
    }
}
