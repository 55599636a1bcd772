/*
 * Routes one callback interface to many separate actions, chosen by an integer type fixed at
 * construction. Each case casts the stored target and the incoming argument to the classes that
 * case expects. Some cases build a display string from the argument, some write state into the
 * target and return Unit.INSTANCE, and others pass both values on to another method. Both fields
 * are final, so an instance always does the same thing. Any type outside 0 to 28 falls through to
 * the default case. If the argument does not match what the case expects, the cast throws
 * ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.MutableStateFlow;

import kotlinx.coroutines.CompletableDeferred;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.main.ActionPickerFragment;
import com.evtavan.openheadunit.main.KeymapFragment$keyCodeReceiver$1;
import com.evtavan.openheadunit.main.MainActivity;
import com.evtavan.openheadunit.main.NavigationSharePicker;
import com.evtavan.openheadunit.main.OnboardingActivity;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.SSLException;

import kotlin.Unit;

public final class DispatchLambda implements Function1 {
    /**
     * Selects the branch in dispatch. The target must be an instance of the class that branch
     * casts to, or the call fails.
     */
    public final int type;
    public final Object target;

    public DispatchLambda(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        // No case keeps state between calls; everything a case changes lives in the target or in
        // the static holders it touches.
        switch (this.type) {
            case 0:
                ConnectionHolder connectionHolder = (ConnectionHolder) this.target;
                NavigationInfo navigationInfo = (NavigationInfo) obj;
                ListenerHolder holder = connectionHolder.listenerHolder;
                if (holder != null) {
                    RunFlag currentFlag = connectionHolder.runFlag;
                    // The listener check and the state update happen under the holder's lock, so
                    // the listener cannot be swapped between the check and the write.
                    synchronized (holder) {
                        // The update is skipped unless the holder still points at this
                        // connection's run flag and that flag is running. This stops a stale
                        // connection from overwriting pending data that belongs to a newer one.
                        if (holder.listener == currentFlag && currentFlag.running) {
                            MutableStateFlow pending = holder.pending;
                            // The existing pending event is copied, replacing only the navigation
                            // info, so the other fields of the pending event carry over.
                            DataEvent event = DataEvent.copyWith((DataEvent) pending.getValue(), navigationInfo, null, null, null, 14);
                            pending.setValue(event);
                        }
                    }
                }
                return Unit.INSTANCE;
            case 1:
                AapProjectionActivity activity = (AapProjectionActivity) this.target;
                int state = ((Integer) obj).intValue();
                boolean monitorActive = BackgroundJobs.isMonitorActive;
                // States 1 and 2 always qualify, and state 3 qualifies only while the monitor is
                // inactive. For example, state 3 with isMonitorActive true leaves projection off,
                // and state 0 never turns it on.
                boolean shouldActivate = state == 2 || (state == 3 && !monitorActive) || state == 1;
                // Projection is only ever switched on here, never off, and only when it is not
                // already active.
                if (!activity.isProjectionActive() && shouldActivate) {
                    activity.setProjectionActive(true);
                }
                return Unit.INSTANCE;
            case 2:
                Bundle bundle = (Bundle) this.target;
                String bundleKey = (String) obj;
                return bundleKey + "=" + bundle.get(bundleKey);
            case 3:
                ConnectionSessionSource source = (ConnectionSessionSource) this.target;
                byte[] wireBytes = (byte[]) obj;
                // The limit check runs before anything is queued, so a rejected chunk leaves the
                // queue and the counter unchanged. For example, 65000 queued bytes plus a 600-byte
                // chunk gives 65600, which is over 65535, so the chunk throws instead of being
                // added.
                if (source.queuedBytes + wireBytes.length > 65535) {
                    throw sneakyThrow(new SSLException("TLS control output queue exceeded its limit"));
                }
                source.outputQueue.addLast(wireBytes);
                // The counter is updated after the append so that queuedBytes always equals the
                // total length of the queued arrays.
                source.queuedBytes += wireBytes.length;
                return Unit.INSTANCE;
            case 4:
                // Printing a placeholder when an element is the collection itself avoids endless
                // recursion when the collection is converted to text.
                return obj == ((java.util.Collection) this.target) ? "(this Collection)" : String.valueOf(obj);
            case 5:
                ActionPickerFragment.onAppDrawerRequested((ActionPickerFragment) this.target, (String) obj);
                return Unit.INSTANCE;
            case 6:
                DeferredHolder deferredHolder = (DeferredHolder) this.target;
                int keyCode = ((Integer) obj).intValue();
                if (deferredHolder.enabled) {
                    // Key code 8 creates a suppression token only when none is held, and any other
                    // code releases the current token. A repeated 8 therefore keeps the first
                    // token instead of leaking a second one. Nothing happens while the holder is
                    // disabled.
                    if (keyCode != 8 || deferredHolder.token != null) {
                        if (keyCode != 8) {
                            SuppressionToken suppressionToken = deferredHolder.token;
                            if (suppressionToken != null) {
                                suppressionToken.release();
                            }
                            deferredHolder.token = null;
                        }
                    } else {
                        deferredHolder.token = deferredHolder.factory.create();
                    }
                }
                return Unit.INSTANCE;
            case 7:
                String name = ((PackageManager) this.target).getNameForUid(((Integer) obj).intValue());
                return name == null ? "unknown" : name;
            case 8:
                EventTimer eventTimer = (EventTimer) this.target;
                String eventName = (String) obj;
                eventTimer.record(SystemClock.elapsedRealtime(), eventName, true);
                return Unit.INSTANCE;
            case 9:
                // The argument is the timeout in microseconds. The result is the index of an input
                // buffer, or a negative value when no buffer becomes free in time.
                return ((MediaCodec) this.target).dequeueInputBuffer(((Long) obj).longValue());
            case 10:
                AudioState audioState = (AudioState) this.target;
                String stateKey = (String) ((kotlin.Pair) obj).getFirst();
                StringBuilder stateBuilder = new StringBuilder().append(stateKey).append('=');
                Integer stateValue = audioState.states.get(stateKey);
                // Known state values map to words and unknown ones to "state" plus the number. A
                // key missing from the map prints "?", and a stored 5 prints "key=state5".
                return stateBuilder.append(stateValue == null ? "?" : stateValue.intValue() == 2 ? "on" : stateValue.intValue() == 1 ? "connecting" : stateValue.intValue() == 3 ? "disconnecting" : stateValue.intValue() == 0 ? "off" : "state" + stateValue).toString();
            case 11:
                CarPlayBoxSession carPlayBox = (CarPlayBoxSession) this.target;
                String keyframeState = (String) obj;
                carPlayBox.keyframeState = keyframeState;
                carPlayBox.processMessage(ScalarKind.KEYFRAME_NEEDED);
                return Unit.INSTANCE;
            case 12:
                CarPlayWirelessManager wirelessManager = (CarPlayWirelessManager) this.target;
                String keyFrameRequest = (String) obj;
                AirPlayServer keyFrameSink = wirelessManager.airPlayServer;
                if (keyFrameSink != null) {
                    keyFrameSink.requestKeyFrame(keyFrameRequest);
                }
                return Unit.INSTANCE;
            case 13:
                return ((HandoffConnection) this.target).events.offer((Ticket) obj);
            case 14:
                ProjectionSessionManager sessionManager = (ProjectionSessionManager) this.target;
                String gateKey = (String) obj;
                NativeChannelSession nativeChannelSession = sessionManager.session;
                return nativeChannelSession != null && ((Boolean) nativeChannelSession.handler.invoke(gateKey)).booleanValue();
            case 15:
                CarPlaySessionConfig labelRequest = (CarPlaySessionConfig) this.target;
                CsmPayloadWriter writer = (CsmPayloadWriter) obj;
                // Only the label is written, under field 0.
                writer.writeString(0, labelRequest.label);
                return Unit.INSTANCE;
            case 16:
                RequestBuilder fullRequest = (RequestBuilder) this.target;
                CsmPayloadWriter fullWriter = (CsmPayloadWriter) obj;
                fullWriter.writeString(0, fullRequest.name);
                String suffix = fullRequest.suffix;
                // A null suffix is written as an empty string, so field 1 is always present.
                fullWriter.writeString(1, suffix != null ? suffix : "");
                // The weight is clamped to fit one unsigned byte. For example, 300 is written as
                // 255 and -4 is written as 0.
                fullWriter.writeU8(2, HeadUnitUtils2.clampInt(fullRequest.weight, 0, 255));
                // Each label entry is written as its own repeated field 3, keeping the list order.
                for (String element : fullRequest.label) {
                    fullWriter.writeString(3, element);
                }
                // Field 4 is 0 when the suffix is null or empty and 2 otherwise, so it follows
                // what was written in field 1.
                fullWriter.writeU8(4, suffix == null || suffix.length() == 0 ? 0 : 2);
                return Unit.INSTANCE;
            case 17:
                return KeymapFragment$keyCodeReceiver$1.handleKeyCode((Intent) this.target, (String) obj);
            case 18:
                MainActivity.handleResult((MainActivity) this.target, (Boolean) obj);
                return Unit.INSTANCE;
            case 19:
                DeviceList deviceList = (DeviceList) this.target;
                String address = (String) obj;
                StringBuilder deviceBuilder = new StringBuilder();
                BluetoothDevice device = deviceList.findDeviceByAddress(address);
                String deviceName = device != null ? device.getName() : null;
                if (deviceName == null) {
                    // A device that is not found, or that has no name, is shown as "unnamed"
                    // followed by its address in parentheses.
                    deviceName = "unnamed";
                }
                return deviceBuilder.append(deviceName).append(" (").append(address).append(')').toString();
            case 20:
                String macAddress = (String) obj;
                ((CompletableDeferred) this.target).complete(MacAddress.isValid(macAddress) ? macAddress : null);
                return Unit.INSTANCE;
            case 21:
                return NavigationSharePicker.summaryLabelFor((Context) this.target, (String) obj);
            case 22:
                NearbyClient nearbyClient = (NearbyClient) this.target;
                SearchResult searchResult = (SearchResult) obj;
                // The client is marked inactive and both waiting jobs are completed with null
                // before any resource is closed, so waiters are released even if a later step
                // fails.
                nearbyClient.connecting = false;
                Job connectJob = nearbyClient.connectJob;
                if (connectJob != null) {
                    connectJob.cancel(null);
                }
                nearbyClient.connectJob = null;
                Job pendingJob = nearbyClient.upgradeJob;
                if (pendingJob != null) {
                    pendingJob.cancel(null);
                }
                nearbyClient.upgradeJob = null;
                String endpointId = nearbyClient.endpointId;
                // A stored pending id takes priority, and the search result's id is used only when
                // there is no pending id.
                if (endpointId == null && searchResult != null) {
                    endpointId = searchResult.id;
                }
                if (endpointId != null) {
                    NearbyClientImpl connectionsClient = nearbyClient.client;
                    AppIdentity identity = new AppIdentity(endpointId, 3);
                    DelayedHide delayedHide = new DelayedHide();
                    delayedHide.kind = 1229;
                    delayedHide.payload = new MultiRoleAdapter(identity, 25);
                    // The message is sent before cancel, while the endpoint is still connected.
                    connectionsClient.send(1, delayedHide.build());
                    connectionsClient.cancel(endpointId);
                }
                nearbyClient.endpointId = null;
                NearbySocket handle = nearbyClient.tunnel;
                if (handle != null) {
                    handle.close();
                }
                nearbyClient.tunnel = null;
                InputStream inputStream = nearbyClient.pendingStream;
                if (inputStream != null) {
                    try {
                        // Close failures are swallowed so that one bad stream or descriptor does
                        // not stop the rest of the teardown.
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                nearbyClient.pendingStream = null;
                ParcelFileDescriptor[] descriptors = nearbyClient.pipes;
                if (descriptors != null) {
                    for (ParcelFileDescriptor descriptor : descriptors) {
                        try {
                            descriptor.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                nearbyClient.pipes = null;
                // After this point every connection field is null or empty, so a later connect
                // starts from a clean state.
                nearbyClient.bandwidthQuality.clear();
                nearbyClient.remoteName = null;
                return Unit.INSTANCE;
            case 23:
                Job connectionSession = (Job) this.target;
                Throwable cause = (Throwable) obj;
                // The shared slot is cleared only if it still holds this session. A newer session
                // that has already replaced it is left alone.
                synchronized (SessionHolder.lock) {
                    if (SessionHolder.activeSession == connectionSession) {
                        SessionHolder.activeSession = null;
                    }
                }
                return Unit.INSTANCE;
            case 24:
                OnboardingActivity.onStepCompleted((OnboardingActivity) this.target, (ClipProgress) obj);
                return Unit.INSTANCE;
            case 25:
                PerformanceMonitor performanceMonitor = (PerformanceMonitor) this.target;
                Integer newLevel = (Integer) obj;
                performanceMonitor.level = newLevel;
                return Unit.INSTANCE;
            case 26:
                Map map = (Map) this.target;
                OverlayMetric overlayMetric = (OverlayMetric) obj;
                String metricLabel = (String) map.get(overlayMetric);
                return metricLabel != null ? metricLabel : overlayMetric.name();
            case 27:
                byte[] bytes = (byte[]) this.target;
                // Masking with 255 turns a signed byte into 0 to 255, so negative bytes print as
                // two hex digits. For example, -1 becomes 255, which prints as "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(bytes[((Integer) obj).intValue()] & 255)}, 1));
            case 28:
                RtpPushSender rtpPushSender = (RtpPushSender) this.target;
                // If the key has no entry, the map returns null and the result reads "key=null".
                return ((String) obj) + "=" + rtpPushSender.pendingFailureCounts.get(obj);
            default:
                AppSettings audioSession = (AppSettings) this.target;
                String parameters = (String) obj;
                // A missing preference is read as an empty string, so an empty parameter string is
                // never written again.
                String stored = audioSession.getPreferences().getString("aux-rtp-stream-parameters", "");
                // The preference is written only when the value actually changes, which avoids
                // repeated writes for identical parameters.
                if (!parameters.equals(stored != null ? stored : "")) {
                    KeyLogUtils.putStringPref(audioSession, "aux-rtp-stream-parameters", parameters);
                }
                return Unit.INSTANCE;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and is erased at runtime, so the original exception
        // propagates unchanged while the method signature declares nothing.
        throw (T) thrown;
    }
}
