/*
 * Runs one of many unrelated deferred jobs, picked by kind, with up to three inputs kept in
 * untyped fields and cast back in invoke. The caller must pair each kind with arguments of the
 * types that branch expects, or invoke throws ClassCastException. Branches that answer a yes/no
 * question return a Boolean, branches that only cause side effects return Unit.INSTANCE, and a few return
 * a helper's result. The jobs cover navigation notifications, connection and session checks, USB
 * recovery, an adb shell drain, the HFP reconnect hand-off, Nearby endpoint and transfer handling,
 * video decoder checks, view cleanup and a ZBT connect.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import com.evtavan.openheadunit.main.DisplaysSettingsFragment;
import com.evtavan.openheadunit.main.SettingsFragment;
import com.welt.openheadunit.R;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DeferredAction implements Function0 {
    /**
     * Selects the branch in invoke; any value outside 0 to 14 falls to the default ZBT connect.
     */
    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    public DeferredAction(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        String str = null;
        boolean result = false;
        Function0 pending = null;
        switch (this.kind) {
            case 0:
                ChannelWrapper channelWrapper = (ChannelWrapper) this.first;
                NavigationSnapshot navigationSnapshot = (NavigationSnapshot) this.second;
                Integer num = (Integer) this.third;
                // Read again on every call, so once the preference is off the next call cancels
                // the notification instead of posting one.
                boolean navigationEnabled = channelWrapper.preferences.navigationNotificationsEnabled();
                NavigationStatusHandler navigationStatusHandler = channelWrapper.statusHandler;
                if (navigationEnabled) {
                    Context context = navigationStatusHandler.app;
                    NavigationValue turnHolder = navigationSnapshot.nextTurnDetail;
                    NavigationValue stateHolder = navigationSnapshot.navigationState;
                    NavigationStatus.NavigationState navigationState = stateHolder != null ? (NavigationStatus.NavigationState) stateHolder.value : null;
                    NavigationStatus.NextTurnDetail nextTurnDetail = turnHolder != null ? (NavigationStatus.NextTurnDetail) turnHolder.value : null;
                    // Text from the next-turn detail wins; the maneuver of the step taken from the
                    // steps list is only a fallback, and the localized unknown-action string is
                    // the last resort.
                    String turnText = (nextTurnDetail == null || !nextTurnDetail.hasNextTurn()) ? null : navigationStatusHandler.getNextEventText(nextTurnDetail.getNextTurn());
                    if (navigationState != null) {
                        List stepsList = navigationState.getStepsList();
                        NavigationStatus.NavigationStep navigationStep = stepsList != null ? (NavigationStatus.NavigationStep) CollectionsKt.firstOrNull(stepsList) : null;
                        // A step without a maneuver is treated as no step, so getManeuver is never
                        // read from it.
                        if (navigationStep != null && !navigationStep.hasManeuver()) {
                            navigationStep = null;
                        }
                        NavigationStatus.NavigationManeuver maneuver = navigationStep != null ? navigationStep.getManeuver() : null;
                        NavigationStatus.NavigationManeuver.NavigationType type = maneuver != null ? maneuver.getType() : null;
                        if (type != null) {
                            str = navigationStatusHandler.getManeuverText(type);
                        }
                    }
                    if (turnText != null) {
                        str = turnText;
                    } else if (str == null) {
                        str = context.getString(R.string.nav_action_unknown);
                    }
                    String street = NavigationTextBuilder.build(navigationState, nextTurnDetail);
                    if (street == null) {
                        street = "—";
                    }
                    Context applicationContext = context.getApplicationContext();
                    // A non-null, non-negative num is formatted into the title together with the
                    // action text; null or negative leaves the action text as the title. Example:
                    // num 300 and "Turn left" fill the title format with both.
                    if (num != null && num.intValue() >= 0) {
                        str = context.getString(R.string.nav_notification_title_format, num, str);
                    }
                    // The extra flag is added only on API 23 and above and is OR-ed with the fixed
                    // flag for the content intent.
                    int immutableFlag = Build.VERSION.SDK_INT >= 23 ? 67108864 : 0;
                    androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(applicationContext, "headunit_navigation");
                    notificationBuilder.setSmallIcon(R.drawable.ic_stat_aa);
                    notificationBuilder.setContentTitle(str);
                    notificationBuilder.setContentText(context.getString(R.string.nav_notification_street_format, street));
                    notificationBuilder.setPriority(-1);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentIntent(PendingIntent.getActivity(applicationContext, 0, ServiceContainer.createLaunchIntent(applicationContext), immutableFlag | 0x8000000));
                    Notification notification = notificationBuilder.build();
                    // Posting under the fixed id 2 each time replaces the previous navigation
                    // notification instead of adding another.
                    Object systemService = applicationContext.getSystemService("notification");
                    ((NotificationManager) systemService).notify(2, notification);
                } else {
                    navigationStatusHandler.cancelNotification();
                }
                return Unit.INSTANCE;
            case 1:
                Disconnected disconnected = (Disconnected) this.first;
                AapService aapService = (AapService) this.second;
                ValueHolder4 generationHolder = (ValueHolder4) this.third;
                // True only when the connection state matches disconnected, the service is not
                // stopping, and the session generation still equals the one in generationHolder,
                // so a check left over from an older session returns false.
                if (disconnected.matches((ProjectionEventSource) aapService.getSession().connectionState.getValue()) && !aapService.stopping && java.util.Objects.equals(aapService.getSession().generation, generationHolder.value)) {
                    result = true;
                }
                return Boolean.valueOf(result);
            case 2:
                Socket socket = (Socket) this.first;
                ProjectionSession projectionSession = (ProjectionSession) this.second;
                Pair peerInfo = (Pair) this.third;
                boolean missingPeerInfo;
                if (peerInfo == null) {
                    missingPeerInfo = true;
                } else {
                    missingPeerInfo = false;
                }
                // The Releasable is told whether peer info was absent.
                return new Releasable(socket, projectionSession.transport, missingPeerInfo);
            case 3:
                ValueHolder4 recoveryHolder = (ValueHolder4) this.first;
                UsbDevice usbDevice = (UsbDevice) this.second;
                Connection2 recoveryConnection = (Connection2) this.third;
                // The connect result is stored in recoveryHolder for the caller, labeled with a
                // description of the USB device.
                recoveryHolder.value = ConnectionArbiter.INSTANCE.beginAttempt(ConnectSource.USB, TransportMode.USB, "USB recovery of ".concat(UsbDeviceUtils.describeUsbDevice(usbDevice)), recoveryConnection);
                return Unit.INSTANCE;
            case 4:
                ((BooleanHolder) this.first).value = (Boolean) ((Function1) this.second).invoke(this.third);
                return Unit.INSTANCE;
            case 5:
                return DisplaysSettingsFragment.handleUsbDevice((UsbManager) this.first, (UsbDeviceInterface) this.second, (DisplaysSettingsFragment) this.third);
            case 6:
                ValueHolder4 adbHolder = (ValueHolder4) this.first;
                String shellCommand = (String) this.second;
                String apkPath = (String) this.third;
                AdbProtocolConnection adbProtocolConnection = (AdbProtocolConnection) adbHolder.value;
                // The command and the apk path are each quoted before being joined into the shell
                // service string.
                MultiplexStream shellStream;
                try {
                    shellStream = adbProtocolConnection.openStream("shell:" + AdbShell.quote(shellCommand) + " --apk=" + AdbShell.quote(apkPath));
                } catch (java.io.IOException | InterruptedException e) {
                    // Passed on unchanged, undeclared, as the other failures of this branch are.
                    throw ThrowUtils.<RuntimeException>sneakyThrow(e);
                }
                // Drain the shell output until the remote side closes the stream
                try {
                    while (!shellStream.closed) {
                        shellStream.read();
                    }
                } catch (Throwable t) {
                    // On a read failure the stream is closed through closeAfterError with the
                    // original throwable, which is then rethrown; the normal path closes it after
                    // the loop.
                    try {
                        throw t;
                    } finally {
                        UiCompat.closeWithCause(shellStream, t);
                    }
                }
                shellStream.close();
                return Unit.INSTANCE;
            case 7:
                ValueHolder4 outcomeHolder = (ValueHolder4) this.first;
                Function0 outcomeSource = (Function0) this.second;
                AtomicBoolean reconnectPending = (AtomicBoolean) this.third;
                // Records the source's outcome in the holder for the submitter and sets
                // reconnectPending only for REQUESTED; the returned Boolean reports the same.
                if ((outcomeHolder.value = outcomeSource.invoke()) == RequestOutcome.REQUESTED) {
                    result = true;
                }
                if (result) {
                    reconnectPending.set(true);
                }
                return Boolean.valueOf(result);
            case 8:
                NativeAaConnection.writeTo((NativeAaConnection) this.first, (OutputStream) this.second, (String) ((ValueHolder4) this.third).value);
                return Unit.INSTANCE;
            case 9:
                NearbyClient nearbyClient = (NearbyClient) this.first;
                Object lostToken = this.second;
                String endpointId = (String) this.third;
                Unit unit = Unit.INSTANCE;
                // Ignores loss events from an older discovery session or arriving after discovery
                // stopped, by comparing the session identity with lostToken.
                if (nearbyClient.token != lostToken || !nearbyClient.discovering) {
                    return unit;
                }
                Log4.info("NearbyManager: Endpoint LOST: " + endpointId);
                MutableStateFlow endpoints = NearbyClient.endpoints;
                // Works on a copy of the current endpoint list, removes the entries the filter
                // matches for this endpoint id, and passes the copy to endpoints.
                ArrayList remaining = (ArrayList) CollectionsKt.toMutableList((Collection) endpoints.getValue());
                CollectionsKt.removeAll((List) remaining, new EndpointFilter(endpointId, 3));
                endpoints.setValue(remaining);
                return unit;
            case 10:
                NearbyConnectionInfo transferUpdate = (NearbyConnectionInfo) this.first;
                String transferEndpoint = (String) this.second;
                NearbyClient client = (NearbyClient) this.third;
                int transferStatus = transferUpdate.status;
                // Status 1 is logged as success and 2 as failure; any other status does nothing.
                if (transferStatus == 1) {
                    Log4.debug("NearbyManager: Payload transfer SUCCESS for endpoint " + transferEndpoint);
                } else if (transferStatus == 2) {
                    Log4.error("NearbyManager: Payload transfer FAILURE for endpoint " + transferEndpoint);
                    UpgradeInfo upgradeInfo = client.upgradeInfo;
                    // The diagnosis runs only when no upgraded medium was recorded and both the
                    // stored and current Wi-Fi network ids are known; equal ids mean the network
                    // stayed up, different ids mean it changed during negotiation.
                    if ((upgradeInfo != null ? upgradeInfo.upgradedMedium : null) == null) {
                        Long wifiNetworkId = client.networkHandle;
                        if (wifiNetworkId != null) {
                            long longValue = wifiNetworkId.longValue();
                            Long currentNetwork = client.activeNetworkHandle();
                            if (currentNetwork != null) {
                                if (longValue == currentNetwork.longValue()) {
                                    str = "This head unit's Wi-Fi stayed up throughout, so the link was healthy on our side and the phone simply never registered its stream payload.";
                                } else {
                                    str = "This head unit's Wi-Fi was torn down and rebuilt while Nearby was negotiating its bandwidth upgrade. The radio cannot hold the access point connection and form the peer-to-peer group this phone asked for at the same time, so the upgraded channel never carried data. Putting both devices on the same Wi-Fi band, or using the Common WiFi / Headunit Server strategy (which runs over the existing network and never reconfigures the radio), avoids this entirely.";
                                }
                            }
                        }
                        if (str != null) {
                            Log4.error("NearbyManager: ".concat(str));
                        }
                    }
                }
                return Unit.INSTANCE;
            case 11:
                return SettingsFragment.onChoiceSelected((SettingsFragment) this.first, (SettingsChoice) this.second, (DialogInterface) this.third);
            case 12:
                VideoDecoder videoDecoder = (VideoDecoder) this.first;
                FeedSource feedSource = (FeedSource) this.second;
                ValueHolder4 queueHolder = (ValueHolder4) this.third;
                // True only when the decoder is running for the same session, the held queue is
                // still the decoder's current queue, and at most one slot is free. Example:
                // capacity 8 with 7 queued leaves 1, so true.
                if (videoDecoder.running && videoDecoder.sessionId == feedSource.sessionId) {
                    ArrayBlockingQueue frameQueue = videoDecoder.frameQueue;
                    Object heldQueue = queueHolder.value;
                    if (frameQueue == heldQueue && ((ArrayBlockingQueue) heldQueue).remainingCapacity() <= 1) {
                        result = true;
                    }
                }
                return Boolean.valueOf(result);
            case 13:
                VideoDecoder decoder = (VideoDecoder) this.first;
                Thread thread = (Thread) this.second;
                Function0 callback = (Function0) this.third;
                // The pending action is taken and cleared under stateLock only while the decoder
                // runs on the same worker thread and still holds this callback; it is invoked
                // after the lock is released, so two callers cannot both run it.
                synchronized (decoder.stateLock) {
                    if (decoder.running && decoder.workerThread == thread) {
                        if (decoder.getPendingAction() == callback) {
                            decoder.setPendingAction(null);
                            pending = callback;
                        }
                    }
                }
                if (pending != null) {
                    pending.invoke();
                }
                return Unit.INSTANCE;
            case 14:
                VideoRenderer videoRenderer = (VideoRenderer) this.first;
                SurfaceCallbackAdapter surfaceCallbackAdapter = (SurfaceCallbackAdapter) this.second;
                View view = (View) this.third;
                // The listener is attached first, then the view is detached from its parent only
                // when that parent is a FrameLayout.
                videoRenderer.addListener(surfaceCallbackAdapter);
                ViewParent parent = view.getParent();
                FrameLayout frameLayout = parent instanceof FrameLayout ? (FrameLayout) parent : null;
                if (frameLayout != null) {
                    frameLayout.removeView(view);
                }
                return Unit.INSTANCE;
            default:
                ZbtConnector.connectZbt((ZbtConnector) this.first, (Function0) this.second, (Function1) this.third, 2);
                return Unit.INSTANCE;
        }
    }
}
