/*
 * Drives a Wi-Fi scanning option that depends on a Shizuku binder service, a journal of recovery
 * records and a single owner, and publishes the result as an OutputKind in a shared state cell.
 * init wires binder listeners, probes once for auto-start, cancels a leftover job and launches
 * monitor coroutines. updateState and onServiceLost recompute the state from preferences, owner,
 * scan mode and Shizuku readiness, binding or scheduling the control loop as needed. All state is
 * static, and init must run first (on API 26 or later), or most methods reach throwUninitialized.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import rikka.shizuku.Shizuku;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlin.Unit;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.welt.openheadunit.R;

import java.util.ArrayList;

public final class WifiScanManager {

    /**
     * Set once by init to the application context; while it is null, releaseOwner and updateState
     * return at once.
     */
    public static Context context;

    /**
     * Starts as OFF and is rewritten by updateState and onServiceLost; getSummaryResId reads it
     * through stateRef.
     */
    public static final MutableStateFlow state = StateFlowKt.MutableStateFlow(OutputKind.OFF);

    public static final MultiRoleAdapter stateRef = new MultiRoleAdapter(state, 7);

    /**
     * updateState does nothing while this is false.
     */
    public static boolean initialized;

    public static Journal journal;

    /**
     * While this service's binder is alive, service loss and state updates schedule the control
     * loop instead of binding again.
     */
    public static IRestoreService shizukuService;

    /**
     * Only one owner at a time; releaseOwner clears it only when the caller passes this same
     * object.
     */
    public static Object owner;

    public static Object ownerToken;

    public static boolean changed;

    public static boolean enabled;

    public static boolean wifiWasOn;

    public static boolean serviceAlive;

    public static boolean pending;

    public static boolean working;

    public static boolean recoveryRequested;

    /**
     * Incremented on service loss and on each bind attempt; the watchdog launched after a bind
     * receives the value from that attempt.
     */
    public static int generation;

    public static long lastTimestamp;

    /**
     * Consumed at most once: onServiceLost clears it before invoking it.
     */
    public static Function0 pendingAction;

    public static void init(Context context) {
        // Returns below API 26 or once a context is stored, so repeated calls do nothing.
        if (Build.VERSION.SDK_INT < 26 || WifiScanManager.context != null) {
            return;
        }
        // Only the application context is kept, so the static field never holds the caller's own
        // context.
        Context ctx = context.getApplicationContext();
        WifiScanManager.context = ctx;

        journal = new Journal(ctx);

        // If the Shizuku binder has already arrived, the listener is notified now on the main
        // thread (directly, or posted when called from another thread); it is also registered for
        // later arrivals. Each arrival, loss or permission answer recomputes the state.
        Shizuku.addBinderReceivedListenerSticky(WifiScanManager::updateState);
        Shizuku.addBinderDeadListener(WifiScanManager::updateState);
        Shizuku.addRequestPermissionResultListener((requestCode, grantResult) -> updateState());

        CoroutineUtil.launch(3, null, scope, new WifiScanControlCoroutine(1));

        Context ctx2 = WifiScanManager.context;
        if (ctx2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
            return;
        }
        SharedPreferences prefs = ctx2.getSharedPreferences("wifi-scan-option", 0);
        // The auto-start probe runs only while the key is absent, so after it is written once it
        // never runs again.
        if (!prefs.contains("fyt-auto-start")) {
            Object result;
            try {
                ShellSession shell = new ShellSession(ctx2);
                result = shell.query();
            } catch (Throwable t) {
                result = new ErrorResult2(t);
            }
            // A failed shell query counts the same as no detection, leaving the key unset so the
            // probe runs again next time.
            AdbWatchState state = (AdbWatchState) (result instanceof ErrorResult2 ? null : result);
            if (state != null && state.detected && !state.disabled) {
                // commit writes synchronously, and a failed write is turned into an
                // IllegalStateException.
                boolean committed = prefs.edit().putBoolean("fyt-auto-start", true).commit();
                if (!committed) {
                    ErrorThrower.throwIllegalState("Check failed.");
                    return;
                }
            }
        }

        Context ctx3 = WifiScanManager.context;
        if (ctx3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
            return;
        }
        // Cancels any JobScheduler job with id 7315 that is still scheduled.
        ctx3.getSystemService(JobScheduler.class).cancel(7315);

        CoroutineUtil.launch(3, null, scope, (s, c) -> new ConnectionMonitorJob(3, 0).run((Continuation) c));
        CoroutineUtil.launch(3, null, scope, (s, c) -> new ConnectionMonitorJob(4, 0).run((Continuation) c));
    }

    public static void releaseOwner(Object obj) {
        if (context == null) {
            return;
        }
        Object ownerSnapshot = owner;
        // Identity comparison: a different object, or null while an owner exists, leaves
        // everything unchanged.
        if (ownerSnapshot != obj) {
            return;
        }

        cancelRecovery();

        RecoveryTracker recovery = WifiScanManager.recovery;
        ReleaseGuard pending = recovery.guard;
        if (pending != null) {
            pending.released = false;
        }
        recovery.guard = null;

        // Clearing the target and started flag lets requestRecovery arm a fresh recovery for the
        // next owner.
        recovery.target = null;
        recovery.started = false;

        owner = null;
        ownerToken = null;
        changed = false;

        updateState();
    }

    public static final void onServiceLost() {
        Function0 action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.invoke();
        }
        working = false;
        // Bumping the generation invalidates the value captured by earlier bind attempts.
        generation++;
        pending = true;
        IRestoreService service = shizukuService;
        if (service != null) {
            IBinder binder = service.asBinder();
            // A still-alive binder means only the connection state needs re-checking, so the
            // control loop is scheduled and the state cell is left alone.
            if (binder != null && binder.isBinderAlive()) {
                scheduleRecoveryJob();
                return;
            }
        }
        shizukuService = null;
        serviceAlive = false;
        Journal j = journal;
        if (j == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("journal");
            return;
        }
        // Priority order, first match wins. Example: prefs on, owner set, not changed and Shizuku
        // not running gives NEEDS_SHIZUKU; the same case with Shizuku running gives FAILED.
        OutputKind kindValue = j.isRecoveryPending() ? OutputKind.RECOVERY
                : !isScanEnabledInPrefs() ? OutputKind.OFF
                : owner == null ? OutputKind.READY
                : changed ? OutputKind.CHANGED
                : isShizukuRunning() ? OutputKind.FAILED
                : OutputKind.NEEDS_SHIZUKU;
        MutableStateFlow flow = state;
        flow.setValue(kindValue);
        Journal j2 = journal;
        if (j2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("journal");
            return;
        }
        // recoveryRequested is only ever set to true, so this recovery job is launched at most
        // once per process.
        if (j2.isRecoveryPending() && isShizukuReady() && !recoveryRequested) {
            recoveryRequested = true;
            CoroutineUtil.launch(3, null, scope, (s, c) -> new ConnectionMonitorJob(5, 0).run((Continuation) c));
        }
    }

    /**
     * All five conditions must hold; a timed-out signal alone is enough to make this false.
     */
    public static final boolean isReady() {
        return isScanEnabledInPrefs()
                && owner != null
                && !changed
                && !timeoutSignal.timedOut
                && isShizukuReady();
    }

    public static boolean isShizukuInstalled() {
        Object result;
        try {
            Context context2 = context;
            if (context2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            // getApplicationInfo throws when the package is absent, and that throwable makes the
            // result false. Because the null-context path also throws inside the try, an
            // uninitialized manager reports false as well.
            result = context2.getPackageManager().getApplicationInfo("moe.shizuku.privileged.api", 0);
        } catch (Throwable t) {
            result = new ErrorResult2(t);
        }
        return !(result instanceof ErrorResult2);
    }

    public static boolean isShizukuRunning() {
        Object result;
        try {
            result = Shizuku.pingBinder();
        } catch (Throwable t) {
            result = new ErrorResult2(t);
        }
        // Any exception from the liveness check is read as not running.
        return ((Boolean) (result instanceof ErrorResult2 ? false : result)).booleanValue();
    }

    public static boolean isShizukuReady() {
        Object result;
        try {
            // Ready means running, no pending update, and a permission check result of 0; any
            // exception counts as not ready.
            result = isShizukuRunning() && !Shizuku.isPreV11() && Shizuku.checkSelfPermission() == 0;
        } catch (Throwable t) {
            result = new ErrorResult2(t);
        }
        return ((Boolean) (result instanceof ErrorResult2 ? false : result)).booleanValue();
    }

    public static boolean isScanEnabledInPrefs() {
        Context ctx = context;
        if (ctx != null) {
            if (ctx == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                return false;
            }
            // Reads the "enabled" flag from the same "wifi-scan-option" file that init writes; it
            // defaults to false, and false is also returned when there is no context.
            boolean enabled = ctx.getSharedPreferences("wifi-scan-option", 0)
                    .getBoolean("enabled", false);
            return enabled;
        }
        return false;
    }

    public static boolean isStartPending() {
        Object result;
        try {
            Journal j = journal;
            if (j == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("journal");
                return false;
            }
            DeviceRecord record = j.getLastRecord();
            boolean pending = false;
            // Pending only when the last record has mode 2 and original 1, Shizuku is not ready,
            // no live service binder exists and no watch job is active. Example: mode 2, original
            // 1, Shizuku stopped, no service and no watch job gives true; any error gives false.
            if (record != null && record.mode == 2 && record.original == 1) {
                if (!isShizukuReady()) {
                    IRestoreService service = shizukuService;
                    IBinder binder = (service == null) ? null : service.asBinder();
                    if (binder == null || !binder.isBinderAlive()) {
                        Job wj = watchJob;
                        if (wj != null && wj.isActive()) {
                            pending = false;
                        } else {
                            pending = true;
                        }
                    }
                }
            }
            result = pending;
        } catch (Throwable t) {
            result = new ErrorResult2(t);
        }
        return ((Boolean) (result instanceof ErrorResult2 ? false : result)).booleanValue();
    }

    public static void enableWifiScan() {
        if (isStartPending()) {
            Context ctx = context;
            if (ctx == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                return;
            }
            Object wmSvc = ctx.getSystemService("wifi");
            WifiManager wm = (WifiManager) wmSvc;

            Context ctx2 = context;
            if (ctx2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                return;
            }
            int airplane = Settings.Global.getInt(ctx2.getContentResolver(), "airplane_mode_on", 0);
            // Does nothing while airplane mode is on (the setting defaults to 0, meaning off) or
            // while scanning is not always available.
            if (!(airplane == 0) || !wm.isScanAlwaysAvailable()) {
                return;
            }
            Journal j = journal;
            if (j == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("journal");
                return;
            }
            // Clearing the journal drops the record that made the start pending, and the forced
            // serviceAlive false makes updateState evaluate afresh.
            j.clear();
            serviceAlive = false;

            updateState();
        }
    }

    /**
     * Only disarms the guard and cancels the job; the tracker's target and started flag are reset
     * by releaseOwner, not here.
     */
    public static void cancelRecovery() {
        RecoveryTracker recovery = WifiScanManager.recovery;
        ReleaseGuard pending = recovery.guard;
        if (pending != null) {
            pending.released = false;
        }
        recovery.guard = null;

        Job job = recoveryJob;
        if (job != null) {
            job.cancel(null);
        }
    }

    public static void requestRecovery() {
        // Acts only with an owner, the enabled flag, no timeout and ADB available.
        if (owner != null && enabled) {
            if (timeoutSignal.timedOut) {
                return;
            }
            AdbShell adb = AdbShell.INSTANCE;
            Context ctx = context;
            if (ctx == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                return;
            }
            boolean present = AdbShell.isAvailable(ctx);

            RecoveryTracker recovery = WifiScanManager.recovery;
            ReleaseGuard guard;
            if (present) {
                Object target = recovery.target;
                // The started flag makes this launch at most once per target until releaseOwner
                // resets it.
                if (target == null || recovery.started) {
                    guard = null;
                } else {
                    recovery.started = true;
                    guard = new ReleaseGuard(0);
                    recovery.guard = guard;
                }
            } else {
                guard = null;
            }
            if (guard != null) {
                ConnectionRecoveryContinuation job = new ConnectionRecoveryContinuation(guard, null, 18);
                recoveryJob = CoroutineUtil.launch(3, null, scope, job);
            }
        }
    }

    public static boolean hasShizukuPermission() {
        Object result;
        try {
            // True when Shizuku is running and reports that it needs an update; getSummaryResId
            // uses this to pick the update string over the permission string.
            result = isShizukuRunning() && Shizuku.isPreV11();
        } catch (Throwable t) {
            result = new ErrorResult2(t);
        }
        return ((Boolean) (result instanceof ErrorResult2 ? false : result)).booleanValue();
    }

    public static int getScanMode() {
        Context ctx = context;
        if (ctx == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
            return 0;
        }
        Object wmSvc = ctx.getSystemService("wifi");
        WifiManager wm = (WifiManager) wmSvc;

        int sdk = Build.VERSION.SDK_INT;
        boolean wOnLocal = wifiWasOn;
        // 1 when the Wi-Fi radio is disabled
        int wifiDisabledInt = wm.getWifiState() == 1 ? 1 : 0;

        // Returns 0 unless enabled. Otherwise API 33+ gives 1; from 26, wifiWasOn with the radio
        // disabled gives 2; without wifiWasOn, API 30–32 gives 3 and 26–29 gives 4. Example: API
        // 28, not wifiWasOn gives 4; API 31 with wifiWasOn but the radio on gives 0.
        if (enabled) {
            if (sdk >= 33) {
                return 1;
            }
            if (sdk >= 26 && wOnLocal && wifiDisabledInt != 0) {
                return 2;
            }
            if (30 <= sdk && sdk < 33 && !wOnLocal) {
                return 3;
            }
            if (26 <= sdk && sdk < 30 && !wOnLocal) {
                return 4;
            }
        }
        return 0;
    }

    public static void updateState() {
        if (context == null || !initialized) {
            return;
        }

        Snapshot2 newSnap;
        // The snapshot exists only while prefs are on and an owner is set, built from the scan
        // mode and Shizuku readiness.
        if (!isScanEnabledInPrefs() || owner == null) {
            newSnap = null;
        } else {
            newSnap = new Snapshot2(getScanMode(), isShizukuReady());
        }
        snapshotHolder.delegate = newSnap;

        boolean prefEnabled = isScanEnabledInPrefs();
        MutableStateFlow flow = state;
        // Each of these early states (OFF, READY, UNSUPPORTED) is skipped while a recovery is
        // pending in the journal, so a pending recovery always falls through to the readiness
        // checks below.
        if (!prefEnabled) {
            Journal j = journal;
            if (j == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("journal");
                return;
            }
            if (!j.isRecoveryPending()) {
                flow.setValue(OutputKind.OFF);
                return;
            }
        }
        if (owner == null) {
            Journal j2 = journal;
            if (j2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("journal");
                return;
            }
            if (!j2.isRecoveryPending()) {
                flow.setValue(OutputKind.READY);
                return;
            }
        }
        if (owner != null && getScanMode() == 0) {
            Journal j3 = journal;
            if (j3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("journal");
                return;
            }
            if (!j3.isRecoveryPending()) {
                flow.setValue(OutputKind.UNSUPPORTED);
                return;
            }
        }

        // kindValue stays RECOVERY unless the journal has nothing pending, in which case it
        // becomes NEEDS_SHIZUKU or NEEDS_PERMISSION depending on whether Shizuku is running.
        boolean ready = isShizukuReady();
        OutputKind kindValue = OutputKind.RECOVERY;
        if (!ready) {
            Journal j4 = journal;
            if (j4 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("journal");
                return;
            }
            if (!j4.isRecoveryPending()) {
                if (!isShizukuRunning()) {
                    kindValue = OutputKind.NEEDS_SHIZUKU;
                } else {
                    kindValue = OutputKind.NEEDS_PERMISSION;
                }
            }
            flow.setValue(kindValue);

            Journal j5 = journal;
            if (j5 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("journal");
                return;
            }
            // With a recovery pending and a live service binder, the control loop is scheduled
            // after RECOVERY is published.
            if (j5.isRecoveryPending()) {
                IRestoreService svc = shizukuService;
                if (svc != null) {
                    IBinder binder = svc.asBinder();
                    if (binder != null && binder.isBinderAlive()) {
                        scheduleRecoveryJob();
                        return;
                    }
                }
            }
        } else if (shizukuService == null) {
            // The working flag stops a second bind while one is in flight; onServiceLost clears
            // it, and so does a failed bind.
            if (!working) {
                working = true;
                int gen = ++generation;
                flow.setValue(OutputKind.WORKING);

                Object result;
                try {
                    Shizuku.bindUserService((Shizuku.UserServiceArgs) serviceConnection.getValue(), serviceCallback);
                    result = Unit.INSTANCE;
                } catch (Throwable t) {
                    result = new ErrorResult2(t);
                }

                if (result instanceof ErrorResult2) {
                    working = false;
                    Journal j6 = journal;
                    if (j6 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("journal");
                        return;
                    }
                    // In this branch kindValue is still RECOVERY, so a failed bind shows FAILED
                    // unless a recovery is pending.
                    OutputKind failedKind = !j6.isRecoveryPending() ? OutputKind.FAILED : kindValue;
                    flow.setValue(failedKind);
                }

                // The watchdog receives this attempt's generation and is launched whether or not
                // the bind threw.
                CoroutineUtil.launch(3, null, scope, (s, c) -> ExternalPowerWatchdog.INSTANCE.arm(gen, (Continuation) c));
                return;
            }
        } else {
            scheduleRecoveryJob();
        }
    }

    public static void scheduleRecoveryJob() {
        // pending is set on every call, but a second loop is never started while the previous
        // watch job is active.
        pending = true;
        Job wj = watchJob;
        if (wj != null && wj.isActive()) {
            return;
        }
        ScanControlLoop job = new ScanControlLoop();
        watchJob = CoroutineUtil.launch(3, null, scope, job);
    }

    public static int getSummaryResId(boolean enabled, boolean wifiWasOn) {
        AdbShell adb = AdbShell.INSTANCE;
        Context ctx = context;
        if (ctx == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
            return 0;
        }
        // An ADB recovery in progress overrides every other summary, including the prefs-off one.
        if (AdbShell.isRecovering(ctx)) {
            return R.string.wifi_scan_summary_adb_recovery;
        }

        Context ctx2 = context;
        if (ctx2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
            return 0;
        }
        Object wmSvc = ctx2.getSystemService("wifi");
        WifiManager wm = (WifiManager) wmSvc;

        OutputKind kind = (OutputKind) ((MutableStateFlow) stateRef.delegate).getValue();
        int sdk = Build.VERSION.SDK_INT;

        // The caller's arguments are used only when no owner exists; with an owner, the static
        // fields take precedence.
        boolean enabledVal = owner != null ? WifiScanManager.enabled : enabled;
        boolean woVal = owner != null ? WifiScanManager.wifiWasOn : wifiWasOn;

        Object wsResult;
        try {
            wsResult = wm.getWifiState() == 1;
        } catch (Throwable t) {
            wsResult = new ErrorResult2(t);
        }
        // A failure to read the Wi-Fi state counts as the radio not being disabled.
        boolean wifiDisabledVal = ((Boolean) (wsResult instanceof ErrorResult2 ? false : wsResult)).booleanValue();

        boolean isShizuRunning = isShizukuRunning();
        boolean shizuReady = isShizukuReady();
        boolean shizuPerm = hasShizukuPermission();
        boolean shizuInstalled = isShizukuInstalled();

        // branches on the declaration position of the current state
        int ordinal = kind.ordinal();
        int nameIndex;
        if (ordinal == 4) {
            nameIndex = R.string.wifi_scan_status_working;
        } else if (ordinal == 5) {
            nameIndex = R.string.wifi_scan_status_enabled;
        } else if (ordinal == 6) {
            nameIndex = R.string.wifi_scan_summary_recovery;
        } else if (ordinal == 8) {
            nameIndex = R.string.wifi_scan_summary_changed;
        } else if (ordinal == 9) {
            nameIndex = R.string.wifi_scan_summary_failed;
        } else if (!enabledVal) {
            nameIndex = R.string.wifi_scan_summary_native;
        } else if (sdk < 26) {
            nameIndex = R.string.wifi_scan_summary_unsupported;
        } else {
            ZipMethod action;
            // Ready needs no action, running but not ready asks for ALLOW, installed but stopped
            // asks for START, and otherwise INSTALL.
            if (shizuReady) {
                action = null;
            } else if (shizuInstalled || isShizuRunning) {
                if (isShizuRunning) action = ZipMethod.ALLOW;
                else action = ZipMethod.START;
            } else {
                action = ZipMethod.INSTALL;
            }
            if (action == null) {
                // Example: API 31, wifiWasOn and the radio not disabled give the wifi-off summary;
                // on API 33+ the enabled status is always shown.
                boolean ww = (sdk < 33) && woVal && !wifiDisabledVal;
                nameIndex = ww ? R.string.wifi_scan_summary_wifi_off
                        : R.string.wifi_scan_status_enabled;
            } else {
                switch (action) {
                    case INSTALL: nameIndex = R.string.wifi_scan_summary_install; break;
                    case START:   nameIndex = R.string.wifi_scan_summary_start;   break;
                    case ALLOW:
                        nameIndex = shizuPerm ? R.string.wifi_scan_summary_update
                                : R.string.wifi_scan_summary_permission;
                        break;
                    default:
                        Diagnostics.fail();
                        return 0;
                }
            }
        }

        // Working, recovery, ADB recovery, native and unsupported always show; any other summary
        // becomes wifi_scan_off when prefs are off. Example: a START summary with prefs off
        // returns wifi_scan_off.
        boolean pref = isScanEnabledInPrefs();
        if (nameIndex == R.string.wifi_scan_status_working)       return nameIndex;
        if (nameIndex == R.string.wifi_scan_summary_recovery)     return nameIndex;
        if (nameIndex == R.string.wifi_scan_summary_adb_recovery) return nameIndex;
        if (nameIndex == R.string.wifi_scan_summary_native)       return nameIndex;
        if (nameIndex == R.string.wifi_scan_summary_unsupported)  return nameIndex;
        if (pref) return nameIndex;
        return R.string.wifi_scan_off;
    }

    /**
     * Every coroutine this class launches runs in this one scope, built from a root Job and the
     * main dispatcher.
     */
    public static final CoroutineScope scope;

    static {
        Job rootJob = JobKt.Job(null);
        scope = CoroutineUtil.createScope(ProjectionUtils.mergeFrom(rootJob, Dispatchers.getMain()));
    }

    /**
     * Once timedOut is set, isReady is false and requestRecovery returns early.
     */
    public static final TimeoutSignal timeoutSignal = new TimeoutSignal();

    /**
     * Holds the recovery guard, target and started flag that requestRecovery, cancelRecovery and
     * releaseOwner share.
     */
    public static final RecoveryTracker recovery = new RecoveryTracker();

    /** Lets one FYT scan recovery (WifiScanStatusCoroutine) run at a time; a second gets BUSY. */
    public static final BluetoothProfileHelper fytRecovery = new BluetoothProfileHelper();

    /**
     * Cancelled by cancelRecovery.
     */
    public static Job recoveryJob;

    /**
     * While this job is active, scheduleRecoveryJob starts nothing new and isStartPending reports
     * false.
     */
    public static Job watchJob;

    public static long timeoutMs = 5000L;

    /**
     * Its delegate holds the latest Snapshot2 from updateState, or null while prefs are off or
     * there is no owner.
     */
    public static final MultiRoleAdapter snapshotHolder = new MultiRoleAdapter(9, false);

    public static final PackedBitTree eventHub = new PackedBitTree(2);

    public static final Binder binderToken = new Binder();

    /**
     * Created on first use, when updateState first binds the service.
     */
    public static final Lazy serviceConnection =
            LazyKt.lazy(new SystemProbe(5));

    public static final ServiceCallback serviceCallback = new ServiceCallback();

    /**
     * Which request the scan lease was last applied or renewed for, and when; ScanControlLoop renews
     * a mode 4 lease five minutes after this stamp.
     */
    public static final LeaseStamp lastRefresh = new LeaseStamp();

    public static final int getBootCount() {
        Context ctx = context;
        if (ctx == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
            return -1;
        }
        // Reads the global "boot_count" setting, returning -1 when it is absent.
        int bootCount = Settings.Global.getInt(ctx.getContentResolver(), "boot_count", -1);
        return bootCount;
    }
}
