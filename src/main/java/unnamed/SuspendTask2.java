/*
 * Runs one of twelve small suspend blocks chosen by caseId, each working on a target and a payload
 * fixed when the block is built. create makes a copy with the same caseId and objects for a new
 * continuation, invoke builds such a copy and runs its invokeSuspend once, and invokeSuspend does
 * the work of that case. Cases 2, 3 and 11 take their target from the object passed to create
 * rather than from the constructor. The work ranges from stale USB accessory recovery after a
 * failed handshake, replaying a queued USB scan and starting the HCT Bluetooth observer, to saving
 * a process's output to a file, grabbing a frame from the projection view and launching jobs for
 * the Wi-Fi scan settings fragment.
 */
package unnamed;

import kotlin.io.ByteStreamsKt;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

// Suspend block whose work is selected by caseId.
public final class SuspendTask2 extends SuspendLambda implements Function2<Object, Object, Object>

{
	/**
	 * Selects the branch in create, invoke and invokeSuspend; any value other than 0 to 10 takes
	 * the default branch.
	 */
	public final int caseId;
	/**
	 * Not final because cases 2, 3 and 11 leave it unset in the constructor and create assigns it
	 * afterwards.
	 */
	public Object target;
	public final Object payload;

	/**
	 * Both constructors pass 2 and the continuation to the superclass; target and payload are
	 * later cast to case-specific types, so they must match caseId.
	 */
	public SuspendTask2(Object target, Object payload, Continuation continuation1, int caseId)

	{
		super(2, continuation1);
		this.caseId = caseId;
		this.target = target;
		this.payload = payload;
	}

	/**
	 * Leaves target null; the caller must set it before running, as create does for cases 2, 3 and
	 * 11.
	 */
	public SuspendTask2(Object payload, Continuation continuation1, int caseId)

	{
		super(2, continuation1);
		this.caseId = caseId;
		this.payload = payload;
	}


	/**
	 * Case 8: starts the scan queued during a USB attempt, but only if this attempt is still the
	 * pending one, no attempt is in progress, the service isn't stopping, USB isn't dismissed and
	 * the attempt's mode is enabled; every path returns Unit.INSTANCE.
	 */
	private final Object replayQueuedScan(Object p) {
		ResultKt.throwOnFailure(p);
		SuspendingCaller caller = (SuspendingCaller) this.target;
		// A stopping service leaves pendingScan untouched and starts nothing.
		if (caller.service.stopping) {
			return Unit.INSTANCE;
		}
		Object lck = caller.lock;

		UsbAttempt attempt = (UsbAttempt) this.payload;
		// Checked and cleared under the caller's lock so only one replay claims the queued
		// attempt; a newer queued attempt, or a busy attempt slot, leaves pendingScan as it is.
		synchronized (lck) {
			if (caller.pendingScan == attempt) {
				if (caller.connecting.get()) {
					return Unit.INSTANCE;
				}
				caller.pendingScan = null;
			} else {
				return Unit.INSTANCE;
			}
		}
		App.Companion companion = App.Companion;
		AppSettings settings =
				ServiceContainer.from(((SuspendingCaller) this.target).service).settings;
		// By this point pendingScan is cleared, so dismissed USB or a disabled mode drops the
		// queued scan for good.
		if (!((SuspendingCaller) this.target).usbDismissed && settings.isEnabled(attempt.mode)) {
			Disconnected attemptInvoking = attempt.target;
			// A target that no longer matches the current target flow value, or whose deadline has
			// passed, is dropped; the scan then runs without a target only if the attempt allows
			// that and the target isn't required.
			if (attemptInvoking != null
					&& (!attemptInvoking.matches((ProjectionEventSource) caller.service.getSession().connectionState.getValue())
					|| SystemClock.elapsedRealtime() >= attemptInvoking.settingsRestartUntilMs)) {
				if (!attempt.allowWithoutTarget || attemptInvoking.isUserExit) {
					return Unit.INSTANCE;
				}
				attemptInvoking = null;
			}
			boolean ic;
			// Accessory-only is forced when the attempt asks for it or while wall-clock time is
			// still before HeadUnitUtils.lastFixTime.
			if (attempt.accessoryOnly || System.currentTimeMillis() < HeadUnitUtils.lastFixTime) {
				ic = true;
			} else {
				ic = false;
			}
			Diagnostics.i("UsbLauncher: replaying the USB scan queued during the attempt (accessoryOnly=" + ic + ")");
			((SuspendingCaller) this.target).startScan(attempt.reason, attempt.device, attemptInvoking, ic, attempt.flags);
			return Unit.INSTANCE;
		}
		return Unit.INSTANCE;
	}


	/**
	 * Builds a fresh block for the given continuation with the same caseId, target and payload;
	 * for cases 2, 3 and the default, obj becomes the target instead, and the default always gets
	 * caseId 11.
	 */
	@Override
	public final Continuation create(Object obj, Continuation continuation1) {
		switch (caseId) {
			case 0:
				return new SuspendTask2((AapService) this.target, (UsbHandshakeOutcome) this.payload, continuation1, 0);
			case 1:
				return new SuspendTask2((HandoffConnection) this.target, (BluetoothStatusObserver) this.payload, continuation1, 1);
			case 2: {
				SuspendTask2 task = new SuspendTask2((Function0) this.payload, continuation1, 2);
				task.target = obj;
				return task;
			}
			case 3: {
				SuspendTask2 task = new SuspendTask2((LifecycleCoroutineScopeImpl) this.payload, continuation1, 3);
				task.target = obj;
				return task;
			}
			case 4:
				return new SuspendTask2((File) this.target, (Process) this.payload, continuation1, 4);
			case 5:
				return new SuspendTask2((DiscoveryServer) this.target, (NativeAaLauncher) this.payload, continuation1, 5);
			case 6:
				return new SuspendTask2((NativeAaLauncher) this.target, (LaunchRequest) this.payload, continuation1, 6);
			case 7:
				return new SuspendTask2((ScanNotifier) this.target, (ReleaseGuard) this.payload, continuation1, 7);
			case 8:
				return new SuspendTask2((SuspendingCaller) this.target, (UsbAttempt) this.payload, continuation1, 8);
			case 9:
				return new SuspendTask2((ValueHolder4) this.target, (ProjectionTextureView) this.payload, continuation1, 9);
			case 10:
				return new SuspendTask2((LocalState) this.target, (VideoPreflightRunner2) this.payload, continuation1, 10);
			default: {
				SuspendTask2 task = new SuspendTask2((WifiScanSettingsFragment) this.payload, continuation1, 11);
				task.target = obj;
				return task;
			}
		}
	}

	/**
	 * Builds a copy through create and runs it with Unit.INSTANCE. Cases 2, 4, 8 and 9 return the block's
	 * own result (the blocking call's value, the save flag, Unit.INSTANCE, or a bitmap); the others drop
	 * it and return Unit.INSTANCE.
	 */
	@Override
	public final Object invoke(Object obj, Object obj2) {
		Continuation continuation1;
		Unit unitObject = Unit.INSTANCE;
		CoroutineScope scope = (CoroutineScope) obj;
		continuation1 = (Continuation) obj2;
		switch (caseId) {
			case 0: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				task.invokeSuspend(unitObject);
				return unitObject;
			}
			case 1: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				task.invokeSuspend(unitObject);
				return unitObject;
			}
			case 2: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				return task.invokeSuspend(unitObject);
			}
			case 3: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				task.invokeSuspend(unitObject);
				return unitObject;
			}
			case 4: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				return task.invokeSuspend(unitObject);
			}
			case 5: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				task.invokeSuspend(unitObject);
				return unitObject;
			}
			case 6: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				task.invokeSuspend(unitObject);
				return unitObject;
			}
			case 7: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				task.invokeSuspend(unitObject);
				return unitObject;
			}
			case 8: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				return task.invokeSuspend(unitObject);
			}
			case 9: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				return task.invokeSuspend(unitObject);
			}
			case 10: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				task.invokeSuspend(unitObject);
				return unitObject;
			}
			default: {
				SuspendTask2 task = (SuspendTask2) create(scope, continuation1);
				task.invokeSuspend(unitObject);
				return unitObject;
			}
		}
	}

	/**
	 * Runs the case's work synchronously; any throwable, checked or not, leaves through rethrow
	 * unchanged.
	 */
	@Override
	public final Object invokeSuspend(Object obj) {
		try {
			switch (caseId) {
				// Case 0: after a USB handshake closes, decides whether and how to recover a stale
				// accessory, escalating over repeated failures on the same device.
				case 0: {
					ResetAction reset = ResetAction.GIVE_UP;
					NativeAaFailure2 nativeAaFailure2 = NativeAaFailure2.STALE_USB_ACCESSORY;
					Unit unitObject = Unit.INSTANCE;
					ResultKt.throwOnFailure(obj);
					SuspendingCaller suspendingCaller = ((AapService) this.target).usbConnector;
					UsbHandshakeOutcome usbHandshakeOutcome = (UsbHandshakeOutcome) this.payload;
					App.Companion companion = App.Companion;
					// When the handshake's mode is disabled in settings, nothing happens and the
					// recovery state is kept.
					if (!ServiceContainer.from(suspendingCaller.service).settings.isEnabled(usbHandshakeOutcome.recoveryOwner)) {
						return unitObject;
					}
					CloseReason closeReason = usbHandshakeOutcome.failure;
					// A clean close forgets any given-up device and resets the step and its time,
					// so a later failure starts recovery from the first step.
					if (closeReason == CloseReason.NONE) {
						suspendingCaller.gaveUpDevice = null;
						suspendingCaller.recoveryStep = 0;
						suspendingCaller.recoveryTime = 0L;
						MutableStateFlow generation = SessionRecorder.generation;
						SessionRecorder.stop(suspendingCaller.service, nativeAaFailure2);
						return unitObject;
					}
					UsbManager usbManager = UsbDeviceUtils.getUsbManager(suspendingCaller.service);
					if (usbManager == null) {
						return unitObject;
					}
					// Falls back to describing the handshake's device when the outcome carries no
					// recorded device info.
					UsbRecoveryDevice usbRecoveryDevice = usbHandshakeOutcome.identity;
					if (usbRecoveryDevice == null) {
						UsbDevice usbDevice = usbHandshakeOutcome.device;
						usbRecoveryDevice = UsbDeviceUtils.buildDeviceInfo(usbDevice);
					}
					// Looks the device up by name in the current device list to see whether it is
					// still attached.
					UsbDevice usbDevice2 = (UsbDevice) usbManager.getDeviceList().get(usbHandshakeOutcome.device.getDeviceName());
					// Only the same accessory, still attached and usable, is a recovery candidate.
					if (usbDevice2 == null || usbDevice2.getVendorId() != usbHandshakeOutcome.device.getVendorId()
							|| usbDevice2.getProductId() != usbHandshakeOutcome.device.getProductId()
							|| !UsbDeviceUtils.isKnownAdapter(usbDevice2)
							|| !UsbDeviceUtils.needsPairing(suspendingCaller.service, usbDevice2)
							|| !usbRecoveryDevice.matchesDevice(UsbDeviceUtils.buildDeviceInfo(usbDevice2))) {
						usbDevice2 = null;
					}
					long elapsedRealtime = SystemClock.elapsedRealtime();
					int internalState = suspendingCaller.recoveryStep;
					long recoveryAgeMs = elapsedRealtime - suspendingCaller.recoveryTime;
					String lastRecoveredDeviceName = suspendingCaller.gaveUpDevice;
					Object deviceName = usbDevice2 != null ? usbDevice2.getDeviceName() : null;
					// The step restarts when the given-up device is not the one present now, or,
					// with no given-up device, when the last step is 60 s or more old. Example:
					// step 1 set at 10 000 ms and a failure at 75 000 ms gives an age of 65 000,
					// so the state drops to 0.
					if (lastRecoveredDeviceName != null ? !lastRecoveredDeviceName.equals(deviceName) : recoveryAgeMs >= 60000L) {
						internalState = 0;
					}
					// Clearing gaveUpDevice here lets recovery run again once the given-up device
					// has left and come back.
					if (internalState == 0) {
						if (suspendingCaller.gaveUpDevice != null) {
							Diagnostics.i("UsbLauncher: the accessory that recovery gave up on has left the bus; recovery can run again");
							suspendingCaller.gaveUpDevice = null;
							suspendingCaller.recoveryStep = 0;
							suspendingCaller.recoveryTime = 0L;
						}
					}
					boolean z = usbDevice2 != null;
					boolean shouldStartWifiStig = suspendingCaller.usbDismissed;
					ResetAction reset2;
					// Only a transport or SSL failure on a present adapter, with USB not
					// dismissed, leads to recovery: step 0 gives RESWITCH, step 1 USB_RESET, and
					// any later step GIVE_UP; everything else gives NONE.
					if (closeReason == CloseReason.TRANSPORT_ERROR || closeReason == CloseReason.SSL) {
						if (z && !shouldStartWifiStig) {
							if (internalState != 0) {
								if (internalState != 1) {
									reset2 = reset;
								} else {
									reset2 = ResetAction.USB_RESET;
								}
							} else {
								reset2 = ResetAction.RESWITCH;
							}
						} else {
							reset2 = ResetAction.NONE;
						}
					} else {
						reset2 = ResetAction.NONE;
					}
					// Remembering the device name on GIVE_UP keeps later failures on that device
					// at GIVE_UP until it leaves the bus.
					if (reset2 == reset) {
						suspendingCaller.gaveUpDevice = usbDevice2 != null ? usbDevice2.getDeviceName() : null;
					}
					String describeVidPid = usbDevice2 != null ? UsbDeviceUtils.describeVidPid(usbDevice2) : "(none)";
					// Dispatches on enum declaration order: ordinal 0 only logs, ordinal 3 asks
					// for a replug and starts the session recorder, and any other ordinal launches
					// a recovery step.
					switch (reset2.ordinal()) {
						case 0:
							if (suspendingCaller.usbDismissed) {
								LogHelper.info("UsbLauncher: stale accessory recovery for ", describeVidPid, " refused: the status pill's X holds USB");
							} else if (usbDevice2 != null) {
								Diagnostics.i("UsbLauncher: handshake failed (" + closeReason + ") on accessory " + describeVidPid + "; not a stale-accessory failure, no recovery");
							}
							return unitObject;
						case 3:
							LogHelper.info("UsbLauncher: stale accessory ", describeVidPid, ": recovery used both steps; a replug is needed");
							MutableStateFlow generation = SessionRecorder.generation;
							SessionRecorder.startIfAbsent(suspendingCaller.service, nativeAaFailure2);
							return unitObject;
						default:
							if (usbDevice2 == null) {
								return unitObject;
							}
							// Recovery is refused without advancing the step while an attempt runs
							// or when the arbiter can't be taken for USB.
							if (suspendingCaller.connecting.get()) {
								LogHelper.info("UsbLauncher: stale accessory recovery for ", describeVidPid, " refused: the USB attempt slot is busy");
								return unitObject;
							}
							if (!suspendingCaller.acquireArbiter(ConnectSource.USB, "USB recovery of ".concat(describeVidPid), null)) {
								LogHelper.info("UsbLauncher: stale accessory recovery for ", describeVidPid, " refused: another attempt holds the arbiter");
								return unitObject;
							}
							// The step and its time are updated only after the arbiter is held, so
							// a refused recovery doesn't use up a step.
							suspendingCaller.recoveryStep = internalState + 1;
							suspendingCaller.recoveryTime = elapsedRealtime;
							Diagnostics.i("UsbLauncher: stale accessory " + describeVidPid + ": handshake failed (" + closeReason + "), step " + suspendingCaller.recoveryStep + " of 2: " + reset2);
							Object obj2 = usbHandshakeOutcome.recoveryOwner;
							ServiceContainer connectionStore = ServiceContainer.from(suspendingCaller.service);
							AppSettings settingsRepository = connectionStore.settings;
							AoaSwitcher usbRadioSwitcher = new AoaSwitcher(suspendingCaller.service);
							NativeAaConnection nativeAaConnection = suspendingCaller.service.nativeAa;
							// The recovery coroutine needs the live connection; without one an
							// IllegalStateException is thrown.
							if (nativeAaConnection == null) {
								ErrorThrower.throwIllegalState("Required value was null.");
								return null;
							}
							// The switch or reset itself runs in UsbLaunchCoroutine, which gets
							// every object it needs up front.
							CoroutineUtil.launch(0, kotlinx.coroutines.Dispatchers.getIO(), suspendingCaller.service.serviceScope, new UsbLaunchCoroutine(settingsRepository, suspendingCaller, obj2, nativeAaConnection, usbDevice2, usbManager, usbRecoveryDevice, reset2, usbRadioSwitcher, connectionStore, describeVidPid, null));
							return unitObject;
					}
				}
				// Case 1: starts the HCT status observer unless the handoff connection is closed;
				// it must run on the main looper.
				case 1: {
					ResultKt.throwOnFailure(obj);
					if (!((HandoffConnection) this.target).closed) {
						BluetoothStatusObserver hctStatusObserver = (BluetoothStatusObserver) this.payload;
						if (!kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
							ErrorThrower.throwIllegalState("HCT observer must start on main");
							return null;
						}
						// Under the observer's lock, a closed observer cancels the block and a
						// second start fails the check, so a start happens at most once.
						synchronized (hctStatusObserver.lock) {
							if (hctStatusObserver.closed) {
								throw new CancellationException("HCT observer closed before start");
							}
							if (hctStatusObserver.reportRequested || hctStatusObserver.handoffStarted) {
								throw new IllegalStateException("Check failed.");
							}
							if (!((Boolean) hctStatusObserver.dispatcher.check(hctStatusObserver.appContext)).booleanValue()) {
								throw new IOException("HCT: manufacturer interface is unavailable");
							}
							String str = "NativeAA: [HCT] interface: " + SerialServiceProbe.describeService(hctStatusObserver.appContext) + "; module hints: gocType=" + SystemProps.getPropertyWithDefault("bt.goc.type", "unavailable") + ", bluewareSoc=" + SystemProps.getPropertyWithDefault("vendor.blueware.soc.type", "unavailable") + ", wirelessAa=" + SystemProps.getPropertyWithDefault("rw.support.wireless.androidauto", "unavailable");
							Diagnostics.i(str);
							try {
								// reportRequested is set before the receiver is registered and
								// handoffStarted before binding; any failure in these steps closes
								// the observer and rethrows.
								hctStatusObserver.reportRequested = true;
								androidx.core.content.ContextCompat.registerReceiver(hctStatusObserver.appContext, hctStatusObserver.timeoutTask, new IntentFilter("com.microntek.bt.report"), "android.permission.SERIAL_PORT", null, 2);
								hctStatusObserver.handoffStarted = true;
								if (!hctStatusObserver.appContext.bindService(new Intent().setComponent(BluetoothStatusObserver.BLUETOOTH_SERVICE), hctStatusObserver.connectionCallback, 0)) {
									throw new IOException("HCT: manufacturer Bluetooth service is not running");
								}
							} catch (Exception e) {
								hctStatusObserver.close();
								throw e;
							}
						}
					}
					return Unit.INSTANCE;
				}
				// Case 2: runs the payload's blocking invoke on this thread and returns its value,
				// with the scope's Job able to interrupt it.
				case 2: {
					ResultKt.throwOnFailure(obj);
					kotlin.coroutines.CoroutineContext coroutineContext = ((CoroutineScope) this.target).getCoroutineContext();
					Function0 bluetoothConnectionBackoff = (Function0) this.payload;
					try {
						if (false) {
							throw (InterruptedException) null;
						}
						kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) coroutineContext.get(kotlinx.coroutines.Job.Key);
						// The target scope's context must carry a Job, or the block fails before
						// calling the payload.
						if (job == null) {
							throw new IllegalStateException("Current context doesn't contain Job in it: " + coroutineContext);
						}
						// Lets cancellation of the job interrupt the blocking call.
						ThreadState threadState = new ThreadState(job);
						threadState.cancelHandle = job.invokeOnCompletion(true, true, threadState);
						AtomicIntegerFieldUpdater stateUpdater = ThreadState.STATE;
						// Loops on the atomic state: 0 goes ahead after a compare-and-set, while 2
						// or 3 go straight to the call.
						while (true) {
							int state = stateUpdater.get(threadState);
							if (state != 0) {
								if (state != 2 && state != 3) {
									ThreadState.invalidState(state);
									throw null;
								}
							} else if (!stateUpdater.compareAndSet(threadState, state, 0)) {
								continue;
							}
							try {
								return bluetoothConnectionBackoff.invoke();
							} finally {
								// threadState.clearInterrupt() runs whether the call returns or throws.
								threadState.clearInterrupt();
							}
						}
					} catch (InterruptedException e2) {
						// An interrupt becomes a CancellationException that keeps the
						// InterruptedException as its cause.
						throw new CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e2);
					}
				}
				// Case 3: if the lifecycle's state compares at or above INITIALIZED, the scope
				// impl is handed to the lifecycle; otherwise the Job in the target scope's
				// context, if there is one, gets e(null).
				case 3: {
					ResultKt.throwOnFailure(obj);
					CoroutineScope scope = (CoroutineScope) this.target;
					LifecycleCoroutineScopeImpl coroutineScopeImpl = (LifecycleCoroutineScopeImpl) this.payload;
					androidx.lifecycle.Lifecycle lifecycle = coroutineScopeImpl.getLifecycle$lifecycle_common();
					if (lifecycle.getCurrentState().compareTo(androidx.lifecycle.Lifecycle.State.INITIALIZED) >= 0) {
						lifecycle.addObserver(coroutineScopeImpl);
					} else {
						kotlinx.coroutines.Job job2 = (kotlinx.coroutines.Job) scope.getCoroutineContext().get(kotlinx.coroutines.Job.Key);
						if (job2 != null) {
							job2.cancel(null);
						}
					}
					return Unit.INSTANCE;
				}
				// Case 4: copies the process's standard output into the target file, then waits
				// for the process to exit; the result is true only when both succeed, and any
				// exception is logged and gives false.
				case 4: {
					Process process = (Process) this.payload;
					boolean z2 = false;
					ResultKt.throwOnFailure(obj);
					try {
						FileOutputStream outLogFile = new FileOutputStream((File) this.target);
						try {
							InputStream inputStream = process.getInputStream();
							ByteStreamsKt.copyTo(inputStream, outLogFile, 8192);
						} catch (Throwable th) {
							kotlin.io.CloseableKt.closeFinally(outLogFile, th);
							throw th;
						}
						outLogFile.close();
						process.waitFor();
						z2 = true;
					} catch (Exception e3) {
						Diagnostics.d("Failed to save logs", e3);
					}
					return z2;
				}
				// Case 5: publishes the launcher's session info through the discovery server.
				case 5:
					ResultKt.throwOnFailure(obj);
					((DiscoveryServer) this.target).publish(((NativeAaLauncher) this.payload).macAddress);
					return Unit.INSTANCE;
				// Case 6: starts the payload's request through DexFormat.start with the launcher's
				// service.
				case 6: {
					ResultKt.throwOnFailure(obj);
					AapService service = ((NativeAaLauncher) this.target).service;
					DexFormat.start(((LaunchRequest) this.payload).request, 1, service, true);
					return Unit.INSTANCE;
				}
				// Case 7: hands the guard's scan results to the notifier's listener.
				case 7:
					ResultKt.throwOnFailure(obj);
					((ScanNotifier) this.target).listener.onScanFinished(((ReleaseGuard) this.payload).released);
					return Unit.INSTANCE;
				case 8:
					return replayQueuedScan(obj);
				// Case 9: captures the projection view's transform matrix into the holder and
				// returns the view's current bitmap.
				case 9: {
					ResultKt.throwOnFailure(obj);
					ValueHolder4 saturationHolder = (ValueHolder4) this.target;
					TextureView projectionView = (ProjectionTextureView) this.payload;
					SurfaceTexture surfaceTexture = projectionView.getSurfaceTexture();
					float[] transformMatrix;
					// With no surface texture, or when getTransformMatrix throws (wrapped in a Result.Failure),
					// the holder gets null, so its value is either a full 16-float matrix or null.
					if (surfaceTexture == null) {
						transformMatrix = null;
					} else {
						Object matrixResult;
						try {
							float[] matrix = new float[16];
							matrixResult = matrix;
							surfaceTexture.getTransformMatrix(matrix);
						} catch (Throwable e) {
							matrixResult = ResultKt.createFailure(e);
						}
						transformMatrix = (float[]) (matrixResult instanceof kotlin.Result.Failure ? null : matrixResult);
					}
					saturationHolder.value = transformMatrix;
					Bitmap bitmap = null;
					// Returns null when the view isn't available or getBitmap throws; errors never
					// leave this case.
					if (projectionView.isAvailable()) {
						Object bitmapResult;
						try {
							bitmapResult = projectionView.getBitmap();
						} catch (Throwable e) {
							bitmapResult = ResultKt.createFailure(e);
						}
						if (!(bitmapResult instanceof kotlin.Result.Failure)) {
							bitmap = (Bitmap) bitmapResult;
						}
					}
					return bitmap;
				}
				// Case 10: runs the dismiss callback first, then empties the preflight container.
				case 10: {
					ResultKt.throwOnFailure(obj);
					((LocalState) this.target).onDismiss.invoke();
					((VideoPreflightRunner2) this.payload).getContainer().removeAllViews();
					return Unit.INSTANCE;
				}
				// Default: hands two blocks for the Wi-Fi scan settings fragment, a LaunchedBlock
				// and a SuspendAction built with 17, to CoroutineUtil.launch with the target scope, then returns
				// without waiting.
				default: {
					CoroutineScope coroutineScoped = (CoroutineScope) this.target;
					ResultKt.throwOnFailure(obj);
					WifiScanSettingsFragment fragment = (WifiScanSettingsFragment) this.payload;
					CoroutineUtil.launch(3, null, coroutineScoped, new LaunchedBlock(fragment, null, 1));
					CoroutineUtil.launch(3, null, coroutineScoped, new SuspendAction(fragment, null, 17));
					return Unit.INSTANCE;
				}
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The RuntimeException return type only lets callers write throw rethrow(...); the method
		// never returns normally.
		throw (T) thrown;
	}

}
