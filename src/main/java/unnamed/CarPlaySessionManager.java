/*
 * Drives the native CarPlay session of a USB-attached iPhone. tryAttach sorts a device into a
 * ConnectGate and feeds an AttachedState event to applySessionEvent, which computes the next state
 * and its effects under stateLock and then runs each effect through dispatchAction after the lock
 * is released. Effects request USB permission, start the mode and session threads, or end the
 * session. onSessionEnded either hands the pending ClosableTask to the single worker or calls
 * onLinkLost directly, and onLinkLost replays any attach parked while the old session closed.
 * sessionEpoch ties every asynchronous action to the session that spawned it.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import android.hardware.usb.UsbDevice;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Tracks the native CarPlay session of an attached iPhone. Events move the session state under the
 * state lock; the actions that a transition yields run after the lock is released.
 */
public final class CarPlaySessionManager {

    /**
     * Used for the attached-device list, permission checks, permission requests and
     * classifyDevice's mode value.
     */
    public final UsbHostAccess usbHost;
    public final TypedHolder permissionRequester;
    public final PairingStore pairingStore;
    public final StateHolder connectCallbacks;
    public final StateHolder disconnectCallbacks;
    public final NetworkInfoUtils networkInfo;
    /**
     * Read again on each attach and on each refusal log, so the enable flag, API level, signer and
     * aaLive always reflect current settings.
     */
    public final ConditionSupplier configProvider;
    public final NetworkInfoUtils fallbackInfo;
    public final MetricsSupplier metricsSupplier;
    public final MetricsSupplier statusSupplier;
    public final ConnectionArbiter arbiter;
    /**
     * Yields the current time as a Number read as milliseconds; the latch timestamps and the 5000
     * ms window in tryAttach both come from it.
     */
    public final Function0 clock;
    public final long tickIntervalMs;
    public final Function2 backoffPolicy;
    public final Function0 optionsProvider;

    /**
     * Guards sessionState, sessionEpoch, deferAttach, pendingAttach, backoffState, activeTickId
     * and tickThread; effects are dispatched only after it is released.
     */
    public final Object stateLock;
    public final MutableStateFlow lifecycleState;
    /**
     * Each transition replaces it; a LinkLostState phase makes the next non-parked attach reset it
     * and start a new epoch.
     */
    public ConnectionState2 sessionState;
    /**
     * Incremented once on every onLinkLost call, whatever the epoch.
     */
    public final MutableStateFlow attemptCount;
    public final MutableStateFlow currentOwner;
    public final ThreadPoolExecutor worker;

    /**
     * The session opened for the current epoch; onSessionEnded claims it only when its epoch
     * matches, and the TERTIARY action discards pending data on its Iap2Session.
     */
    public volatile ClosableTask pendingSession;
    // Bumped when a lost session is reset; actions of an older epoch are ignored
    public long sessionEpoch;
    // Set while a lost session is still closing; attaches then wait in pendingAttach
    public boolean deferAttach;
    public PendingAttach pendingAttach;
    /**
     * tryAttach sets it only while the session is not in an active phase, so a second iPhone never
     * replaces the device of a live session.
     */
    public volatile AttachedDevice currentDevice;
    /**
     * Volatile copy of sessionState.isActivePhase(), so tryAttach can read it without taking the
     * lock.
     */
    public volatile boolean sessionActive;
    /**
     * Exit latch: once held, attaches get UserExited; tryAttach replaces it with the constructor's
     * initial latch once more than 5000 ms have passed since its recorded close time.
     */
    public ExitLatchState backoffState;

    /**
     * Epoch the running tick thread was started for; -1 until the first one starts.
     */
    public long activeTickId;
    public Thread tickThread;

    public CarPlaySessionManager(UsbHostAccess usbHost, TypedHolder permissionRequester, PairingStore pairingStore, StateHolder connectCallbacks, StateHolder disconnectCallbacks, ConditionSupplier configProvider, NetworkInfoUtils fallbackInfo, MetricsSupplier metricsSupplier, MetricsSupplier statusSupplier, StateFactory stateFactory) {
        this.usbHost = usbHost;
        this.permissionRequester = permissionRequester;
        this.pairingStore = pairingStore;
        this.connectCallbacks = connectCallbacks;
        this.disconnectCallbacks = disconnectCallbacks;
        this.networkInfo = NetworkInfoUtils.styleType1;
        this.configProvider = configProvider;
        this.fallbackInfo = fallbackInfo;
        this.metricsSupplier = metricsSupplier;
        this.statusSupplier = statusSupplier;
        this.arbiter = ConnectionArbiter.INSTANCE;
        this.clock = new LogBuffer(10);
        this.tickIntervalMs = 250L;
        this.backoffPolicy = new TransportCallbackAdapter();
        this.optionsProvider = stateFactory;
        this.stateLock = new Object();
        this.sessionState = new ConnectionState2();
        this.activeTickId = -1L;

        // Core size 0, at most one thread and an unbounded queue: queued closes run one after
        // another in order, and the thread ends after one idle second.
        this.worker = new ThreadPoolExecutor(0, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(2));
        this.lifecycleState = HeadUnitUtils.stateOf(IdlePhase.INSTANCE);
        this.attemptCount = HeadUnitUtils.stateOf(0);
        this.currentOwner = HeadUnitUtils.stateOf(null);
        this.backoffState = new ExitLatchState(null, 63);
    }

    /**
     * Records a lost link and then replays the attach parked in pendingAttach, if any. The
     * lifecycle shows LinkLostState only when epoch is still current, so a late loss from a reset
     * session cannot overwrite the newer session's state.
     */
    public final void onLinkLost(String reason, long epoch, ClosableTask session) {
        PendingAttach pending;
        // Only an established session logs the loss; calls from onSessionEnded pass null and stay
        // silent.
        if (session != null && session.established) {
            Log4.info("CarPlayNative: link lost (" + StringsKt.removePrefix(reason, "CarPlayNative: ") + ")");
        }

        synchronized (this.stateLock) {
            if (epoch == this.sessionEpoch) {
                this.lifecycleState.setValue(new LinkLostState(reason));
            }

            ExitLatchState latch = this.backoffState;
            long now = ((Number) this.clock.invoke()).longValue();
            // A held latch that is closing is copied with the current time; any other latch stays
            // as it is.
            this.backoffState = latch.held && latch.closing ? ExitLatchState.copy(latch, null, now, 0L, 51) : latch;
            this.attemptCount.setValue(((Number) this.attemptCount.getValue()).intValue() + 1);
            // Clearing deferAttach ends the parking, and taking pendingAttach under the lock means
            // only one caller ever replays it.
            this.deferAttach = false;
            pending = this.pendingAttach;
            this.pendingAttach = null;
        }

        if (pending != null) {
            AttachedDevice device = pending.device;
            boolean hasPermission = pending.permissionHeld;
            UsbHostAccess host = this.usbHost;
            boolean found;
            // The device counts as present only if its name matches a currently attached device; a
            // null or empty device list counts as gone.
            search: {
                HashMap<String, UsbDevice> deviceList = host.usbManager.getDeviceList();
                if (deviceList != null) {
                    Collection<UsbDevice> devices = deviceList.values();
                    if (devices != null && !devices.isEmpty()) {
                        Iterator<UsbDevice> iterator = devices.iterator();

                        while (iterator.hasNext()) {
                            if (java.util.Objects.equals(iterator.next().getDeviceName(), device.device.getDeviceName())) {
                                found = true;
                                break search;
                            }
                        }
                    }
                }

                found = false;
            }

            // A device that waited with permission must still hold it
            if (found && hasPermission && !this.usbHost.usbManager.hasPermission(device.device)) {
                found = false;
            }

            // tryAttach runs the full gate again, so the replayed attach can still be refused or
            // parked.
            if (found) {
                tryAttach(device);
            } else {
                String displayName = device.displayName();
                if (displayName == null) {
                    displayName = "iPhone";
                }

                Log4.info("CarPlayNative: the waiting attach of " + displayName + " is dropped; the iPhone left or lost its permission");
            }

        }
    }

    /**
     * Runs one transition. With expectedEpoch set, events from an older session are dropped; null
     * applies the event to whatever is current. The epoch read under the lock is passed to every
     * effect, so effects of this transition stay tied to it even if a reset follows.
     */
    public final void applySessionEvent(HeadunitUtils event, Long expectedEpoch) {
        long epoch;
        List<SingletonBase> effects;
        synchronized (this.stateLock) {
            if (expectedEpoch != null && expectedEpoch.longValue() != this.sessionEpoch) {
                return;
            }

            epoch = this.sessionEpoch;
            ConnectionState2 before = this.sessionState;
            boolean wasLost = before.phase instanceof LinkLostState;
            Transition result = CompatHelper.reduce(before, event, ((Number) this.clock.invoke()).longValue());
            ConnectionState2 after = this.sessionState = result.state;
            effects = result.effects;
            this.sessionActive = after.isActivePhase();
            // Only the first entry into LinkLostState sets deferAttach; attaches then park until
            // onLinkLost clears it.
            if (!wasLost && result.state.phase instanceof LinkLostState) {
                this.deferAttach = true;
            }

            ProjectionEventSource phase = result.state.phase;
            // LinkLostState is left for onLinkLost to publish together with its reason.
            if (!(phase instanceof LinkLostState)) {
                this.lifecycleState.setValue(phase);
            }

            // Any phase other than idle or lost needs the timeout watcher. A new daemon thread
            // starts when none is alive or the running one belongs to an older epoch, e.g.
            // sessionEpoch 3 while activeTickId is still 2.
            if (!java.util.Objects.equals(result.state.phase, IdlePhase.INSTANCE) && !(result.state.phase instanceof LinkLostState)) {
                Thread current = this.tickThread;
                if (current == null || !current.isAlive() || this.activeTickId != this.sessionEpoch) {
                    long tickId = this.activeTickId = this.sessionEpoch;
                    Thread thread = new Thread(new TimeoutWatcher(this, tickId), "carplay-native-tick");
                    thread.setDaemon(true);
                    thread.start();
                    this.tickThread = thread;
                }
            }
        }

        for (SingletonBase effect : effects) {
            this.dispatchAction(effect, epoch);
        }
    }

    /**
     * Ends the session of epoch. A "user exit" holds the exit latch for the current device unless
     * it is already held; the tick thread of that epoch is interrupted; the pending session of
     * that epoch, if any, is closed on the worker, and otherwise onLinkLost runs at once.
     */
    public final void onSessionEnded(long epoch, String reason) {
        ClosableTask deferred;
        synchronized (this.stateLock) {
            this.sessionActive = false;
            if (java.util.Objects.equals(reason, "user exit")) {
                ExitLatchState latch = this.backoffState;
                AttachedDevice device = this.currentDevice;
                String deviceId = device != null ? device.deviceId() : null;
                this.backoffState = !latch.held ? new ExitLatchState(deviceId, 56) : latch;
            }

            if (this.activeTickId == epoch) {
                Thread thread = this.tickThread;
                // A tick thread that ends its own session must not interrupt itself.
                if (thread != null && thread != Thread.currentThread()) {
                    thread.interrupt();
                }

                this.tickThread = null;
            }

            deferred = this.pendingSession;
            if (deferred != null && deferred.epoch == epoch) {
                this.pendingSession = null;
            } else {
                deferred = null;
            }
        }

        if (deferred == null) {
            this.onLinkLost(reason, epoch, null);
            return;
        }

        // The close runs on the worker instead of the caller's thread, carrying the reason and
        // epoch with it.
        this.worker.execute(new BluetoothPairingTask(deferred, this, reason, epoch));
    }

    /**
     * Returns true for any enabled iPhone, whether it opens, is refused or waits; false only for
     * NotAnIphone and Disabled, which also skip the state machine entirely.
     */
    public final boolean tryAttach(AttachedDevice device) {
        SignerCheck config = (SignerCheck) this.configProvider.invoke();
        int vendorId = device.device.getVendorId();
        int productId = device.device.getProductId();
        String name = device.displayName();
        boolean waiting = false;
        // Apple's vendor id; iPads and iPods (by name, or by product id when unnamed) are not iPhones
        boolean isIphone;
        if (vendorId != 1452 || (name != null ? StringsKt.contains(name, "iPad", true) || StringsKt.contains(name, "iPod", true)
                : productId == 4779 || productId == 4778)) {
            isIphone = false;
        } else {
            isIphone = true;
        }

        // Permission is queried only for enabled iPhones, so other devices never reach the USB
        // manager.
        boolean hasPermission = isIphone && config.enabled && this.usbHost.usbManager.hasPermission(device.device);
        boolean userExited;
        synchronized (this.stateLock) {
            if (isIphone) {
                ExitLatchState latch = this.backoffState;
                String deviceId = device.deviceId();
                long now = ((Number) this.clock.invoke()).longValue();
                if (latch.held) {
                    long closedAt = latch.closedAt;
                    // the sentinel marks a latch without a close time
                    if (closedAt != -4611686018427387904L) {
                        // Example: close time 10000 and now 14000 is within 5000 ms, so the latch
                        // is copied with this device id and the sentinel close time, which skips
                        // this check next time; at now 16000 the latch is replaced.
                        if (now - closedAt <= 5000L) {
                            latch = ExitLatchState.copy(latch, deviceId, 0L, -4611686018427387904L, 13);
                        } else {
                            latch = new ExitLatchState(null, 63);
                        }
                    }
                }

                this.backoffState = latch;
            }

            userExited = this.backoffState.held;
        }

        boolean enabled = config.enabled;
        int apiLevel = config.apiLevel;
        boolean hasSigner = config.signer != null;
        boolean alreadyLive = this.sessionActive;
        boolean aaLive = config.aaLive;
        // classifyDevice runs only for enabled iPhones; the 0 fallback is never reached by the
        // gate because earlier checks already stop those devices.
        int mode = isIphone && config.enabled ? this.usbHost.classifyDevice(device) : 0;
        ConnectGate gate;
        // The first failing check wins, e.g. a permitted iPhone reporting mode 5 with nothing else
        // blocking gets RequestMode; only mode 6 or above gets Open.
        if (!isIphone) {
            gate = ConnectGate.NotAnIphone;
        } else if (!enabled) {
            gate = ConnectGate.Disabled;
        } else if (apiLevel < 21) {
            gate = ConnectGate.BelowApiFloor;
        } else if (!hasSigner) {
            gate = ConnectGate.NoSigner;
        } else if (alreadyLive) {
            gate = ConnectGate.AlreadyLive;
        } else if (userExited) {
            gate = ConnectGate.UserExited;
        } else if (aaLive) {
            gate = ConnectGate.RefusedAaLive;
        } else if (!hasPermission) {
            gate = ConnectGate.AskPermission;
        } else if (mode < 6) {
            gate = ConnectGate.RequestMode;
        } else {
            gate = ConnectGate.Open;
        }

        if (gate != ConnectGate.NotAnIphone && gate != ConnectGate.Disabled) {
            synchronized (this.stateLock) {
                // While the lost session is closing, the device is parked together with its
                // permission at this moment, and onLinkLost replays it later.
                if (this.deferAttach) {
                    this.pendingAttach = new PendingAttach(device, hasPermission);
                    waiting = true;
                } else {
                    // A fresh attach after a lost session starts a new epoch, so stale effects,
                    // tick threads and pending sessions of the old epoch no longer match.
                    if (this.sessionState.phase instanceof LinkLostState) {
                        this.sessionEpoch += 1L;
                        this.sessionState = new ConnectionState2();
                        this.currentDevice = null;
                        this.currentOwner.setValue(null);
                        this.lifecycleState.setValue(IdlePhase.INSTANCE);
                    }

                    if (!this.sessionState.isActivePhase()) {
                        this.currentDevice = device;
                    }
                }
            }

            if (waiting) {
                String displayName = device.displayName();
                Log4.info("CarPlayNative: iPhone " + (displayName == null ? "iPhone" : displayName)
                        + " attached while the last session closes; it waits for the close");
                // Parked attaches still report true, since the device was accepted for later.
                return true;
            }

            String displayName = device.displayName();
            Log4.info("CarPlayNative: iPhone " + (displayName == null ? "iPhone" : displayName) + " attached (" + gate + ")");
            // Called after the lock is released; applySessionEvent takes the lock itself and must
            // run its effects unlocked.
            this.applySessionEvent(new AttachedState(gate), null);
            return true;
        }

        return false;
    }

    /**
     * Runs one effect for the given epoch. The marker singletons select permission request, mode
     * thread, session open and pending discard; EndEvent, Refusal2 and Log2 carry their own data.
     */
    public final void dispatchAction(SingletonBase action, long epoch) {
        Thread thread;

        if (java.util.Objects.equals(action, SingletonMarker.DEFAULT)) {
            AttachedDevice device = this.currentDevice;
            if (device != null) {
                try {
                    // A failed request is only logged; no event is fed back, so the state stays
                    // where the transition left it.
                    this.usbHost.requestPermission(device.device);
                } catch (RuntimeException e) {
                    Log4.warn("CarPlayNative: the permission request failed (" + e.getClass().getSimpleName() + ")");
                }

            }
        } else if (java.util.Objects.equals(action, SingletonMarker.SECONDARY)) {
            AttachedDevice device = this.currentDevice;
            if (device != null) {
                thread = new Thread(new DeferredTask2(this, device, epoch, 1), "carplay-native-mode");
                thread.setDaemon(true);
                thread.start();
            }
        } else if (java.util.Objects.equals(action, SingletonMarker.ALTERNATE)) {
            AttachedDevice device = this.currentDevice;
            if (device == null) {
                // Sent with the epoch, so it is dropped if the session has been reset since.
                this.applySessionEvent(new CarPlayFailure("no iPhone to open"), epoch);
            } else {
                ClosableTask session = new ClosableTask(this, device, epoch);
                boolean current;
                synchronized (this.stateLock) {
                    // A session opens only if its epoch is still current and not lost; otherwise
                    // the ClosableTask is created but never stored or started.
                    current = this.sessionEpoch == epoch && !(this.sessionState.phase instanceof LinkLostState);
                    if (current) {
                        this.pendingSession = session;
                    }
                }

                if (current) {
                    thread = new Thread(new PostTask(session, 10), "carplay-native-session");
                    thread.setDaemon(true);
                    thread.start();
                }

            }
        } else if (java.util.Objects.equals(action, SingletonMarker.TERTIARY)) {
            ClosableTask session = this.pendingSession;
            if (session != null) {
                Iap2Session link = session.iap2Session;
                if (link != null) {
                    link.discardPending();
                }
            }
        } else {
            if (action instanceof EndEvent) {
                this.onSessionEnded(epoch, ((EndEvent) action).reason);
            } else if (action instanceof Refusal2) {
                ConnectGate verdict = ((Refusal2) action).verdict;
                int apiLevel = ((SignerCheck) this.configProvider.invoke()).apiLevel;
                String line;
                // Selects the log line by the verdict's ordinal; ordinals without a case log
                // nothing.
                switch (verdict.ordinal()) {
                    case 2:
                        line = StringConcat.appendInt(apiLevel, "CarPlayNative: iPhone attached; native CarPlay needs API 21, this unit is ");
                        break;
                    case 3:
                        line = "CarPlayNative: refused, this build has no VPN tunnel for CarPlay";
                        break;
                    case 4:
                        line = "CarPlayNative: refused, no MFi signer is set up";
                        break;
                    case 5:
                        line = "CarPlayNative: iPhone attached; a session is live";
                        break;
                    case 6:
                        line = "CarPlayNative: iPhone not opened; the user closed the session";
                        break;
                    case 7:
                        line = "CarPlayNative: refused, an Android Auto session is live";
                        break;
                    default:
                        line = null;
                        break;
                }

                if (line != null) {
                    Log4.info(line);
                }
            } else if (action instanceof Log2) {
                Log4.info(((Log2) action).line);
            } else {
                // Any other action type is treated as impossible.
                Diagnostics.unreachable();
            }

        }
    }

    /**
     * Feeds the end of a mode request of the given epoch back in: a switched iPhone starts the
     * reconnect wait (MODE_SWITCHED); a failed request changes nothing (NEUTRAL).
     */
    public final void finishModeRequest(ModeOutcome outcome, long epoch) {
        this.applySessionEvent(outcome == ModeOutcome.SUCCEEDED ? CarPlayEvent.MODE_SWITCHED : CarPlayEvent.NEUTRAL, epoch);
    }

    /**
     * reason must not be null. A "user exit" while a lost session is closing holds the exit latch
     * and drops the parked attach, so the waiting iPhone is not opened. In idle or lost state
     * nothing further happens; otherwise a stop event is fed in.
     */
    public final void requestStop(String reason) {
        boolean idleOrLost;
        synchronized (this.stateLock) {
            if (reason.equals("user exit") && this.deferAttach) {
                ExitLatchState latch = this.backoffState;
                AttachedDevice device = this.currentDevice;
                String deviceId = device != null ? device.deviceId() : null;
                this.backoffState = !latch.held ? new ExitLatchState(deviceId, 56) : latch;
                this.pendingAttach = null;
            }

            idleOrLost = java.util.Objects.equals(this.sessionState.phase, IdlePhase.INSTANCE) || this.sessionState.phase instanceof LinkLostState;
        }

        if (!idleOrLost) {
            // "user exit" maps to the USER_EXIT event; any other reason becomes an AbortEvent carrying
            // that reason.
            this.applySessionEvent(reason.equals("user exit") ? CarPlayEvent.USER_EXIT : new AbortEvent(reason), null);
        }
    }
}
