/*
 * Runs one RFCOMM accept loop as a coroutine body. It opens a server socket with the
 * NativeAaConnection.AA_UUID service record and registers it on the connection: the main socket
 * goes in serverSocket, and others join secondarySockets. Each accepted socket is logged unless
 * its address is silenced or held. The socket then starts a handshake coroutine on the IO
 * dispatcher or is rejected. Any exception ends the loop. The exit is then classified as a
 * handoff, a stop or a failure, and a failed main listener schedules a single reopen job.
 */
package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlin.jvm.functions.Function2;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.util.Locale;
import java.util.UUID;

/**
 * Listens on one Bluetooth adapter for incoming Android Auto connections.
 * {@code radioName} is null for the main listener and set for a secondary radio.
 */
public final class BluetoothListenerTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NativeAaConnection aaService;
    public final BluetoothAdapter adapter;
    public final String radioName;
    public final String radioLabel;
    public Object scope;

    public BluetoothListenerTask(String radioName, String radioLabel, NativeAaConnection nativeAaConnection, BluetoothAdapter bluetoothAdapter, Continuation continuation) {
        super(2, continuation);
        this.radioName = radioName;
        this.radioLabel = radioLabel;
        aaService = nativeAaConnection;
        adapter = bluetoothAdapter;
    }
    /**
     * Makes a fresh task with the same radio, connection and adapter, and stores the scope object
     * for invokeSuspend to read.
     */
    @Override
    public final Continuation create(Object obj, Continuation qVar) {
        BluetoothListenerTask rfCommListener = new BluetoothListenerTask(radioName, radioLabel, aaService, adapter, qVar);
        rfCommListener.scope = obj;
        return rfCommListener;
    }
    /**
     * Runs the new instance's body directly and discards its result, so the blocking accept loop
     * occupies the calling thread until it exits. This method always returns Unit.
     */
    @Override
    public final Object invoke(Object coroutineScopeObj, Object continuationObj) {
        BluetoothListenerTask secondaryJob = (BluetoothListenerTask) create((CoroutineScope) coroutineScopeObj, (Continuation) continuationObj);
        Unit kotlinUnit = Unit.INSTANCE;
        secondaryJob.invokeSuspend(kotlinUnit);
        return kotlinUnit;
    }

    @Override
    public final Object invokeSuspend(Object suspensionToken) {
        CoroutineScope lCS = (CoroutineScope) scope;
        // Rethrows first if the task was resumed with a failure, before any socket is opened.
        ResultKt.throwOnFailure(suspensionToken);
        // "AA Server socket" is the main listener; any further socket is a secondary radio.
        String serverName = radioName == null ? "AA Server socket" : "Secondary AA server";
        // Empty for the main listener. A secondary radio gets a suffix built from radioName and
        // radioLabel, which every exit log message reuses.
        String radioDesc = radioName == null ? "" : KeyLogUtils.appendStringChar(new StringBuilder(" ['").append(radioName).append("' "), radioLabel, ']');

        try {
            final BluetoothAdapter btAdapter = this.adapter;
            UUID aaUuid = NativeAaConnection.AA_UUID;

            BluetoothServerSocket acceptSocket;
            // The preference defaults to false. When set, the platform's insecure variant is used,
            // which does not require an authenticated link.
            if (aaService.settings.getPreferences().getBoolean("insecure-aa-rfcomm-listener", false)) {
                Log4.info("NativeAA: publishing the Android Auto record as insecure, at the user's request.");
                acceptSocket = btAdapter.listenUsingInsecureRfcommWithServiceRecord("AndroidAuto", aaUuid);
                // Acts as a null check: a null socket from the platform throws into the catch
                // below and is handled as a listener error.
                acceptSocket.getClass();
            } else {
                acceptSocket = btAdapter.listenUsingRfcommWithServiceRecord("AndroidAuto", aaUuid);
                acceptSocket.getClass();
            }

            // Only the main listener becomes serverSocket. It moves the shared state to
            // WAITING_FOR_PHONE unless skipWaitingState is set.
            if (radioName == null) {
                aaService.serverSocket = acceptSocket;
                Log4.info("NativeAA: ACTIVELY LISTENING on Android Auto UUID (" + aaUuid + ") on radio [" + radioLabel + "]... Waiting for phone to connect back!");

                final NativeAaConnection cs = aaService;
                if (!cs.skipWaitingState) {
                    MutableStateFlow flow = WifiDirectState.state;
                    WifiDirectState.advanceState(ConnectStage.WAITING_FOR_PHONE);
                }
            } else {
                aaService.secondarySockets.add(acceptSocket);
                Log4.info("NativeAA: ACTIVELY LISTENING on Android Auto UUID on secondary radio '" + radioName + "' [" + radioLabel + "]");
            }

            // The condition is checked again only after accept returns. A blocked accept ends only
            // with a connection or an exception, such as the one it throws when its socket is
            // closed.
            while (aaService.listening && CoroutineUtil.isActive(lCS)) {
                BluetoothSocket clientSocket = acceptSocket.accept();

                if (clientSocket != null) {
                    String remoteMac = "";
                    // A failed address lookup leaves remoteMac empty, and that empty value still
                    // goes through the checks below.
                    try { remoteMac = clientSocket.getRemoteDevice().getAddress(); } catch (Exception ignored) {}

                    if (!TextMatch.equalsIgnoreCase(remoteMac, aaService.silencedAddress)) {
                        ListHoldState holdState = (ListHoldState) aaService.holdState.get();
                        remoteMac.getClass();
                        // The hold sets are matched on the upper-case address, using Locale.ROOT,
                        // so differences in letter case do not matter there.
                        String upperMac = remoteMac.toUpperCase(Locale.ROOT);
                        upperMac.getClass();

                        boolean held = holdState.waiting.containsKey(upperMac)
                                || holdState.grace.containsKey(upperMac)
                                || holdState.told.contains(upperMac);
                        // These checks only decide whether the connection is logged. Acceptance is
                        // decided separately by acceptsAddress below.
                        if (!held) {
                            if (radioName == null) {
                                Log4.info("NativeAA: Connection accepted from " + clientSocket.getRemoteDevice().getName() + " (" + remoteMac + ") on local radio [" + radioLabel + "]");
                            } else {
                                Log4.info("NativeAA: Connection accepted (secondary radio '" + radioName + "' [" + radioLabel + "]) from " + clientSocket.getRemoteDevice().getName() + " (" + remoteMac + ")");
                            }
                        }
                    }

                    if (aaService.acceptsAddress(remoteMac)) {
                        final UsbStreams bvStreamsRfcomm = new UsbStreams(clientSocket, radioLabel);
                        // When isSessionActive reports true for this stream, no new handshake is
                        // started here.
                        if (!NativeAaConnection.isSessionActive(aaService, bvStreamsRfcomm)) {
                            // Clearing skipWaitingState lets the next main-listener setup move the
                            // state to WAITING_FOR_PHONE again.
                            aaService.skipWaitingState = false;
                            MutableStateFlow flow = WifiDirectState.state;
                            WifiDirectState.advanceState(ConnectStage.PHONE_ANSWERED);
                            final CoroutineScope sessionScope = aaService.scope;
                            final CoroutineDispatcher DispatchersIO = Dispatchers.getIO();
                            final CoroutineName sessionName = new CoroutineName("NativeAa-Handshake-" + clientSocket.getRemoteDevice().getAddress());
                            // Launches the handshake in the connection's scope rather than this
                            // task's, with a name that carries the remote address.
                            CoroutineUtil.launch(2, ProjectionUtils.mergeFrom(DispatchersIO, sessionName),
                                    sessionScope, new SessionBlock(aaService, bvStreamsRfcomm, null, 12));
                        }
                    } else {
                        aaService.rejectSocket(clientSocket);
                    }
                }
            }

        } catch (Exception e) {
            // The flags are checked in order. handedOff gives HANDOFF, then not listening gives
            // STOPPED, and anything else gives FAILED. A loop that ends without an exception skips
            // all of this and logs nothing.
            final NativeAaConnection nativeAaConnection = this.aaService;
            boolean isSuccess = nativeAaConnection.handedOff;
            boolean isInterrupted = !nativeAaConnection.listening;
            HandoffResult handoff;
            if (isSuccess) {
                handoff = HandoffResult.HANDOFF;
            } else if (isInterrupted) {
                handoff = HandoffResult.STOPPED;
            } else {
                handoff = HandoffResult.FAILED;
            }

            switch (handoff) {
                case HANDOFF:
                    Log4.info("NativeAA: " + serverName + " closed after successful handoff" + radioDesc + ".");
                    break;
                case STOPPED:
                    Log4.debug("NativeAA: " + serverName + " closed cleanly" + radioDesc + ".");
                    break;
                case FAILED:
                    Log4.error("NativeAA: " + serverName + " error" + radioDesc + ": " + e.getMessage(), e);
                    // Only the main listener is reopened, once this unit's Bluetooth is back.
                    if (radioName == null && !this.aaService.listenerDown) {
                        this.aaService.listenerDown = true;
                        this.aaService.serverSocket = null;
                        Log4.warn("NativeAA: the Android Auto listener is down, so nothing can answer the phone. Reopening it as soon as this unit's Bluetooth is back.");
                        Job existing = this.aaService.reopenJob;
                        if (existing == null || !existing.isActive()) {
                            final NativeAaConnection ncs = this.aaService;
                            final CoroutineScope reopenScope = ncs.scope;
                            final CoroutineDispatcher dio = Dispatchers.getIO();
                            ncs.reopenJob = CoroutineUtil.launch(2, ProjectionUtils.mergeFrom(dio, new CoroutineName("NativeAa-ListenerReopen")),
                                    reopenScope, new ListenerRecoveryJob(ncs, null, 0));
                        }
                    }
                    break;
                default:
                    // The three cases above cover every value assigned to handoff.
                    Diagnostics.unreachable();
                    return null;
            }
        }
        return Unit.INSTANCE;
    }
}
