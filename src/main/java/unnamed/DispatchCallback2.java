/*
 * Routes one callback interface to many behaviours, chosen by an integer tag. Each behaviour works
 * on two captured values and the call's argument. The media cases refresh a shared playback event
 * under the listener holder's lock and then hand the data to a media handler. The session cases
 * tear down a connection and publish a Disconnected state, one case checks a Bluetooth peer across
 * two status reads, and one builds a numbered-field payload. The rest unpack their captured values
 * into settings-screen handlers or forward results to other callbacks; every branch casts without
 * checking, so tag, owner and target must be created with matching types.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlinx.coroutines.Job;

import kotlin.Unit;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.SeekBar;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.MediaPlayback;
import com.evtavan.openheadunit.main.ActionPickerFragment;
import com.evtavan.openheadunit.main.AutoStartFragment;
import com.evtavan.openheadunit.main.DarkModeFragment;
import com.evtavan.openheadunit.main.DeviceSpecificSettingsFragment;
import com.evtavan.openheadunit.main.DisplaysSettingsFragment;
import com.evtavan.openheadunit.main.Esp32RelaySettingsFragment;
import com.evtavan.openheadunit.main.LocationsFragment;
import com.evtavan.openheadunit.main.MicSettingsFragment;
import com.evtavan.openheadunit.main.PerformanceOverlaySettingsFragment;
import com.evtavan.openheadunit.main.QuickSettingsFragment;
import com.evtavan.openheadunit.main.SettingsFragment;
import com.evtavan.openheadunit.main.settings.DisplaysChoices;
import com.evtavan.openheadunit.main.settings.SettingsAdapter;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each instance is tied to one branch when it is built; the dispatch argument carries the only
 * per-call data.
 */
public final class DispatchCallback2 implements Function1 {
    /**
     * Read on every dispatch: 0 to 27 select explicit cases, and any other value falls through to
     * the toggle handler.
     */
    public final int tag;

    /**
     * Second captured value; its type depends entirely on the tag.
     */
    public final Object target;
    /**
     * First captured value; its type depends entirely on the tag.
     */
    public final Object owner;

    /**
     * The second parameter becomes owner and the third becomes target, so the argument order is
     * the reverse of the field declaration order.
     */
    public DispatchCallback2(int i, Object obj, Object obj2) {
        this.tag = i;
        this.owner = obj;
        this.target = obj2;
    }

    /**
     * Tag 1 handler. It does nothing unless the connection's run flag is running. The playing flag
     * in the pending event is refreshed only while the holder's listener is still this run flag
     * and the status carries a state. The media handler is called whenever the flag is running,
     * even when there is no holder.
     */
    private final Object handleStatus(Object statusObj) {
        ConnectionHolder connectionHolder = (ConnectionHolder) this.owner;
        kotlin.jvm.functions.Function2 mediaHandler = (kotlin.jvm.functions.Function2) this.target;
        MediaPlayback.MediaPlaybackStatus status = (MediaPlayback.MediaPlaybackStatus) statusObj;
        // getClass() throws NullPointerException on a null status before any state is touched.
        status.getClass();
        if (connectionHolder.runFlag.running) {
            ListenerHolder listenerHolder = connectionHolder.listenerHolder;
            if (listenerHolder != null) {
                RunFlag runFlag = connectionHolder.runFlag;
                // The lock makes the listener identity check and the read-modify-write of pending
                // a single step for anyone else synchronizing on the same holder.
                synchronized (listenerHolder) {
                    runFlag.getClass();
                    if (listenerHolder.listener == runFlag && runFlag.running && status.hasState()) {
                        MutableStateFlow stateFlowImpl = listenerHolder.pending;
                        DataEvent dataEvent = (DataEvent) stateFlowImpl.getValue();
                        // Any state other than PLAYING, such as paused or stopped, stores false.
                        boolean z = status.getState() == MediaPlayback.MediaPlaybackStatus.State.PLAYING;
                        DataEvent updated = DataEvent.copyWith(dataEvent, null, null, null, z, 7);
                        stateFlowImpl.getClass();
                        stateFlowImpl.setValue(updated);
                    }
                }
            }
            // Called outside the lock, and with the full status object rather than the derived
            // flag.
            mediaHandler.invoke(status, connectionHolder.runFlag);
        }
        return Unit.INSTANCE;
    }

    /**
     * Tag 8 handler. It clears the holder's session only if that session is still the exact
     * instance this callback captured, compared by identity, so a newer session stored in the
     * meantime is left alone.
     */
    private final Object clearPending(Object res) {
        Disconnected disconnected = (Disconnected) this.owner;
        Job connectionSession = (Job) this.target;
        Throwable th = (Throwable) res;
        synchronized (disconnected) {
            if (disconnected.session == connectionSession) {
                disconnected.session = null;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Tag 9 handler. It ends a projection session when its transport reports a result, where the
     * argument says whether the phone had been connected.
     */
    private final Object onConnectionResult(Object connectedObj) {
        ProjectionSession projectionSession = (ProjectionSession) this.owner;
        AapTransport aapTransport = (AapTransport) this.target;
        boolean connected = ((Boolean) connectedObj).booleanValue();
        synchronized (projectionSession.lock) {
            // The identity check and the ended flag together make this body run at most once per
            // session, and a result from a transport that has already been replaced is ignored.
            if (projectionSession.transport == aapTransport && !projectionSession.ended) {
                projectionSession.ended = true;
                // A link closed by the user first gets a fresh stop token and the user-stop
                // notification, before any other teardown step.
                boolean needLoopback = aapTransport.closedByUser;
                if (needLoopback) {
                    projectionSession.stopToken = new Object();
                    ProjectionSession.notifyUserStop();
                }
                boolean connectionLost = projectionSession.isConnectionLost();
                Disconnected stagedSnapshot = (Disconnected) projectionSession.stagedDisconnect;
                // The staged snapshot is carried into the new state only when the user did not
                // close the link and the connection is not lost; it is cleared in every case, so
                // it can never be reused.
                Disconnected disconnected = (!needLoopback && !connectionLost) ? stagedSnapshot : null;
                projectionSession.stagedDisconnect = null;
                boolean z3 = projectionSession.isConnectionLost();
                StreamSource streamSource = projectionSession.handshake;
                ConnectionType type = streamSource != null ? streamSource.getType() : null;
                // Example: closedByUser false with connected true gives PHONE, and both false
                // gives LINK_FAILED. closedByUser true gives USER whatever connected is.
                DisconnectReason disconnectReason = needLoopback ? DisconnectReason.USER : connected ? DisconnectReason.PHONE : DisconnectReason.LINK_FAILED;
                // The service coroutine is launched before the transport is released and before
                // the Disconnected state is published.
                projectionSession.serviceJob = CoroutineUtil.launch(3, null, projectionSession.scope, new ServiceCoroutine(projectionSession, null));
                aapTransport.release();
                MutableStateFlow stateFlowImpl = projectionSession.state;
                Disconnected disconnected2 = new Disconnected(connected, needLoopback, null, null, 0L, type == null, projectionSession.handshakeStarted, disconnected, projectionSession.linkInfo, z3, disconnectReason, type, 28);
                stateFlowImpl.getClass();
                stateFlowImpl.setValue(disconnected2);
                AppSettings settings = ServiceContainer.from(projectionSession.context).settings;
                // Suppression wins: nothing is finished while it is set, even when
                // finish-on-disconnect is enabled.
                if (!settings.isFinishSuppressed() && settings.shouldFinishOnDisconnect()) {
                    Context context = projectionSession.context;
                    Intent intent = new Intent("com.example.openheadunit.ACTION_FINISH_ACTIVITIES");
                    // setPackage limits the broadcast to this app's own package.
                    intent.setPackage(projectionSession.context.getPackageName());
                    context.sendBroadcast(intent);
                    // The follow-up runnable gets the user-stop flag and runs on the main thread
                    // 500 ms after the broadcast.
                    new Handler(Looper.getMainLooper()).postDelayed(new AoaResultRunnable(0, projectionSession, needLoopback), 500L);
                }
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Casts owner, target and arg to the types the tag expects and returns the branch's result,
     * which is usually UnitObject.INSTANCE; a type that does not match fails with
     * ClassCastException at the first cast.
     */
    @Override
    public final Object invoke(Object arg) {
        switch (this.tag) {
            // Metadata counterpart of handleStatus. It uses the same running and listener checks,
            // stores the song and artist trimmed, and throws inside the lock if either of them is
            // null.
            case 0:
                ConnectionHolder connectionHolder = (ConnectionHolder) this.owner;
                kotlin.jvm.functions.Function2 mediaHandler = (kotlin.jvm.functions.Function2) this.target;
                MediaPlayback.MediaMetaData metaData = (MediaPlayback.MediaMetaData) arg;
                metaData.getClass();
                if (connectionHolder.runFlag.running) {
                    ListenerHolder listenerHolder = connectionHolder.listenerHolder;
                    if (listenerHolder != null) {
                        RunFlag runFlag = connectionHolder.runFlag;
                        synchronized (listenerHolder) {
                            runFlag.getClass();
                            if (listenerHolder.listener == runFlag && runFlag.running) {
                                MutableStateFlow stateFlowImpl = listenerHolder.pending;
                                DataEvent dataEvent = (DataEvent) stateFlowImpl.getValue();
                                String song = metaData.getSong();
                                song.getClass();
                                String songText = StringsKt.trim((CharSequence) song).toString();
                                String artist = metaData.getArtist();
                                artist.getClass();
                                DataEvent updated = DataEvent.copyWith(dataEvent, null, songText, StringsKt.trim((CharSequence) artist).toString(), null, 9);
                                stateFlowImpl.getClass();
                                stateFlowImpl.setValue(updated);
                            }
                        }
                    }
                    // The handler receives the raw metadata, not the trimmed strings.
                    mediaHandler.invoke(metaData, connectionHolder.runFlag);
                }
                return Unit.INSTANCE;
            case 1:
                return handleStatus(arg);
            case 2:
                // Cases like this one only pass owner, target and arg on to a static fragment
                // handler and return whatever it returns.
                ActionPickerFragment.onRowSelected((ActionPickerFragment) this.owner, (GestureAction) this.target, (String) arg);
                return Unit.INSTANCE;
            case 3:
                return AutoStartFragment.onSelectionChanged((Set) this.owner, (AutoStartFragment) this.target, (Set) arg);
            case 4:
                Integer num = (Integer) this.owner;
                Activity activity = (Activity) this.target;
                // Recreates the activity only when the new value differs from the captured one, so
                // an unchanged value causes no restart.
                if (!java.util.Objects.equals((Integer) arg, num)) {
                    activity.recreate();
                }
                return Unit.INSTANCE;
            case 5:
                AtomicReference atomicReference = (AtomicReference) this.owner;
                Function1 callback = (Function1) this.target;
                String str = (String) arg;
                str.getClass();
                // The value is stored before it is forwarded, so anything that reads the reference
                // while the callback runs already sees the new string.
                atomicReference.set(str);
                callback.invoke(str);
                return Unit.INSTANCE;
            case 6:
                ClosableTask closableTask = (ClosableTask) this.owner;
                ValueHolder4 valueHolder4 = (ValueHolder4) this.target;
                String str2 = (String) arg;
                str2.getClass();
                // The close reason gets the message with its fixed prefix removed, while the mux
                // failure below keeps the full text.
                closableTask.finish(StringsKt.removePrefix(str2, "CarPlayNative: "));
                Object obj = valueHolder4.value;
                if (obj != null) {
                    ((UsbmuxClient) obj).fail(new StreamException(str2, null, 0));
                    return Unit.INSTANCE;
                }
                // With no mux stored, throwUninitialized reports it, and the following throw null
                // only ends the branch.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mux");
                throw null;
            case 7:
                CarPlaySessionManager carPlaySessionManager = (CarPlaySessionManager) this.owner;
                InetAddress inetAddress = (InetAddress) this.target;
                InetAddress inetAddress2 = (InetAddress) arg;
                inetAddress2.getClass();
                // The candidate address goes first and the captured address second; a null result
                // fails at getClass.
                Boolean bool = (Boolean) carPlaySessionManager.backoffPolicy.invoke(inetAddress2, inetAddress);
                bool.getClass();
                return bool;
            case 8:
                return clearPending(arg);
            case 9:
                return onConnectionResult(arg);
            case 10:
                return DarkModeFragment.onOptionSelected((DarkModeFragment) this.owner, (String[]) this.target, (String) arg);
            case 11:
                DeviceSettingSpec deviceSettingSpec = (DeviceSettingSpec) this.owner;
                AapService aapService = (AapService) this.target;
                Object suppressionController = arg;
                suppressionController.getClass();
                // Runs the spec's action with the service and the controller and casts its result
                // to Startable.
                return deviceSettingSpec.getAction().invoke(aapService, suppressionController);
            case 12:
                DeviceSpecificSettingsFragment.setDeviceSettingEnabled((DeviceSpecificSettingsFragment) this.owner, (DeviceSettingSpec) this.target, (Boolean) arg);
                return Unit.INSTANCE;
            case 13:
                return DisplaysSettingsFragment.buildAuxDisplayDialog((DisplaysSettingsFragment) this.owner, (DisplaysChoices.OutputChoices) this.target, (String) arg);
            case 14:
                return DisplaysSettingsFragment.buildProjectionDialog((DisplaysSettingsFragment) this.owner, (DisplaysChoices.ProjectionChoices) this.target, (String) arg);
            case 15:
                Function1 callback2 = (Function1) this.owner;
                CallbackAdapter callbackAdapter = (CallbackAdapter) this.target;
                ResultUtil resultUtil = (ResultUtil) arg;
                // Both receive the same result, the owner callback first; if that call throws, the
                // adapter is never reached.
                callback2.invoke(resultUtil);
                callbackAdapter.invoke(resultUtil);
                return Unit.INSTANCE;
            case 16:
                return Esp32RelaySettingsFragment.bindRows((SettingsAdapter) this.owner, (Esp32RelaySettingsFragment) this.target, (Status2) arg);
            case 17:
                BluetoothStatusObserver bluetoothStatusObserver = (BluetoothStatusObserver) this.owner;
                AaEvent aaEvent = (AaEvent) this.target;
                HctWakeRequest hctWakeRequest = (HctWakeRequest) arg;
                hctWakeRequest.getClass();
                // Each failed stage goes through throwIo with its own message, and the address is
                // returned only after every check passes, so the trailing return null is reached
                // only if throwIo returns.
                if (bluetoothStatusObserver.reportTracker.containsEntry(aaEvent)) {
                    IBinder statusBinder = bluetoothStatusObserver.getStatusBinder(hctWakeRequest);
                    PeerSnapshot firstStatus = bluetoothStatusObserver.readStatus(hctWakeRequest, statusBinder, false);
                    long peer = firstStatus.peer;
                    String bluetoothAddress;
                    // peer must be at least 1 and below 281474976710655 to produce an address.
                    // Example: peer 0x1A2B becomes "1a2b", is left-padded to 12 characters, and is
                    // then formatted by toMacAddress.
                    if (1L <= peer && peer < 281474976710655L) {
                        kotlin.text.CharsKt.checkRadix(16);
                        String hex = Long.toString(peer, 16);
                        hex.getClass();
                        bluetoothAddress = MacAddressFormatter.toMacAddress(StringsKt.padStart(hex, 12, '0'));
                    } else {
                        bluetoothAddress = null;
                    }
                    if (bluetoothAddress != null) {
                        int hfp = firstStatus.hfp;
                        // The hfp value from the first read must lie in 1 to 5; anything else is
                        // reported as a disconnected phone.
                        if (1 <= hfp && hfp < 6) {
                            List cachedUuids = (List) bluetoothStatusObserver.transactAndRead(hctWakeRequest, statusBinder, 13, 4, new SessionCallbacks(11));
                            // The second read, with the flag set to true, comes after the UUID
                            // query, so the peer and hfp can be compared across the whole
                            // exchange.
                            PeerSnapshot secondStatus = bluetoothStatusObserver.readStatus(hctWakeRequest, statusBinder, true);
                            Log4.i(new StringBuilder("NativeAA: [HCT] handoff status: hfp=").append(firstStatus.hfp).append("->")
                                    .append(secondStatus.hfp).append(", peerStable=").append(firstStatus.peer == secondStatus.peer)
                                    .append(", cachedAa=").append(cachedUuids.contains("WIRELESS-ANDROID-AUTO-AA"))
                                    .append(", eventCurrent=").append(bluetoothStatusObserver.reportTracker.containsEntry(aaEvent))
                                    .toString());
                            // The peer must still be connected, unchanged and advertise the AA profile after the second read.
                            if (cachedUuids.contains("WIRELESS-ANDROID-AUTO-AA") && secondStatus.peer == firstStatus.peer) {
                                // The second hfp must also lie in 1 to 5, the observer's connected
                                // address must be unset or equal to the derived one, and the
                                // triggering event must still be current.
                                int hfp2 = secondStatus.hfp;
                                if (1 <= hfp2 && hfp2 < 6
                                        && (bluetoothStatusObserver.connectedAddress == null || java.util.Objects.equals(bluetoothStatusObserver.connectedAddress, bluetoothAddress))
                                        && bluetoothStatusObserver.reportTracker.containsEntry(aaEvent)) {
                                    return bluetoothAddress;
                                }
                            }
                            ThrowUtils.throwIo("HCT: AA peer changed during status read");
                        } else {
                            ThrowUtils.throwIo("HCT: phone disconnected");
                        }
                    } else {
                        ThrowUtils.throwIo("HCT: invalid phone address");
                    }
                } else {
                    ThrowUtils.throwIo("HCT: AA report was withdrawn");
                }
                return null;
            case 18:
                Function0 supplier = (Function0) this.owner;
                RequestOutcome requestOutcome = (RequestOutcome) this.target;
                NativeChannelSession nativeChannelSession = (NativeChannelSession) arg;
                nativeChannelSession.getClass();
                // The supplier is asked on every call, so the request is submitted only while it
                // returns true at that moment.
                if (((Boolean) supplier.invoke()).booleanValue()) {
                    nativeChannelSession.handler.invoke(requestOutcome);
                }
                return Unit.INSTANCE;
            case 19:
                Unit unitObject = Unit.INSTANCE;
                AppIdentity appIdentity = (AppIdentity) this.owner;
                Set set = (Set) this.target;
                CsmPayloadWriter csmPayloadWriter = (CsmPayloadWriter) arg;
                csmPayloadWriter.getClass();
                // Fields are written in ascending number order, and numbers 11, 14, 15, 17 and 19
                // are never written.
                csmPayloadWriter.writeString(0, "Open Headunit");
                csmPayloadWriter.writeString(1, "OpenHeadunit1,1");
                csmPayloadWriter.writeString(2, "Open Headunit");
                csmPayloadWriter.writeString(3, appIdentity.name);
                csmPayloadWriter.writeString(4, "4.2.0-beta2-custom.1");
                csmPayloadWriter.writeString(5, "1.0");
                // Codes found in the captured set are dropped and the rest keep their order. For
                // example, codes [1, 2, 3] with set {2} write [1, 3]. contains gets a boxed
                // Integer, so only Integer members of the set can match.
                Iterable iterable = ProgramAssembler.typeCodesPrimary;
                ArrayList arrayList = new ArrayList();
                for (Object obj2 : iterable) {
                    if (!set.contains(((Number) obj2).intValue())) arrayList.add(obj2);
                }
                // The secondary list is filtered the same way and written into field 7.
                csmPayloadWriter.writeU16Array(6, arrayList);
                Iterable iterable2 = ProgramAssembler.typeCodesSecondary;
                ArrayList arrayList2 = new ArrayList();
                for (Object obj3 : iterable2) {
                    if (!set.contains(((Number) obj3).intValue())) arrayList2.add(obj3);
                }
                csmPayloadWriter.writeU16Array(7, arrayList2);
                csmPayloadWriter.writeU8(8, 2);
                csmPayloadWriter.writeU16(9, 20);
                CsmPayloadWriter csmPayloadWriter2 = new CsmPayloadWriter();
                csmPayloadWriter2.writeU8(0, 1);
                csmPayloadWriter2.writeString(1, "com.example.openheadunit");
                csmPayloadWriter2.writeU8(2, 0);
                // Field 10 embeds a separately built payload as raw bytes; field 18 below is built
                // the same way.
                csmPayloadWriter.writeParam(10, csmPayloadWriter2.toByteArray());
                csmPayloadWriter.writeString(12, "en");
                csmPayloadWriter.writeString(13, "en");
                // Fields 16 and 20 are written through writeNested with SessionCallbacks built
                // from the app identity, using variants 27 and 28.
                csmPayloadWriter.writeNested(16, new SessionCallbacks(appIdentity, 27));
                CsmPayloadWriter csmPayloadWriter3 = new CsmPayloadWriter();
                csmPayloadWriter3.writeU16(0, 0);
                csmPayloadWriter3.writeString(1, "Media Playback Remote");
                csmPayloadWriter3.writeU8(2, 1);
                csmPayloadWriter.writeParam(18, csmPayloadWriter3.toByteArray());
                csmPayloadWriter.writeNested(20, new SessionCallbacks(appIdentity, 28));
                return unitObject;
            case 20:
                P2pGroup p2pGroup = (P2pGroup) this.owner;
                DispatchCallback dispatchCallback = (DispatchCallback) this.target;
                List list = (List) arg;
                list.getClass();
                // Lists that arrive after the group is closed are dropped without being forwarded.
                if (!p2pGroup.closed) {
                    dispatchCallback.invoke(list);
                }
                return Unit.INSTANCE;
            case 21:
                return LocationsFragment.onLocationInput((LocationsFragment) this.owner, (LocationItem) this.target, (String) arg);
            case 22:
                return MicSettingsFragment.onOptionSelected((MicSettingsFragment) this.owner, (String) arg);
            case 23:
                return PerformanceOverlaySettingsFragment.onOptionSelected((PerformanceOverlaySettingsFragment) this.owner, (String[]) this.target, (String) arg);
            case 24:
                return QuickSettingsFragment.onSeekBarChanged((QuickSettingsFragment) this.owner, (SettingsSyncAction) this.target, (SeekBar) arg);
            case 25:
                return SettingsFragment.onSetOptionSelected((SettingsFragment) this.owner, (Set) this.target, (String) arg);
            case 26:
                return SettingsFragment.onCredentialsOptionSelected((SettingsFragment) this.owner, (P2pCredentials) this.target, (String) arg);
            case 27:
                return SettingsFragment.onSeekBarChanged((SettingsFragment) this.owner, (SettingsSyncAction) this.target, (SeekBar) arg);
            // Every tag outside 0 to 27 ends up here, so an unexpected tag is handled as a toggle
            // change and fails if the captured types differ.
            default:
                return SettingsFragment.onToggleChanged((com.evtavan.openheadunit.main.settings.SettingItem.ToggleSettingEntry) this.owner, (SettingsFragment) this.target, (Boolean) arg);
        }
    }
}
