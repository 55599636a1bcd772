/*
 * Runs one of nineteen small suspending bodies from a single coroutine class, chosen by taskId,
 * and each body is a state machine driven by state: 0 means not yet started, 1 means resumed after
 * its one suspension point, and 2 is used only by body 0. Callers build a template through either
 * constructor, and invoke then makes a fresh copy bound to the real completion and runs
 * invokeSuspend with Unit. When a called suspending function returns COROUTINE_SUSPENDED, the body
 * returns it, and the resume later re-enters invokeSuspend with the delivered result. Several
 * bodies release shared things (a mutex, registry fields, a recovering flag, a startup marker) on
 * both the normal and the throwing path, so that cleanup has to stay in both branches.
 */
package unnamed

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.LocalSocket
import android.os.Build
import com.evtavan.openheadunit.aap.AapService
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Shared state machine for the connection setup and recovery coroutines; [taskId] selects the body that runs.
 */
@Suppress("UNCHECKED_CAST")
class ConnectionRecoveryContinuation : SuspendLambdaBase, Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * Fixed at construction; it picks the branch in invokeSuspend and also which constructor
     * create uses, with 17 the only task that carries state into the copy.
     */
    val taskId: Int
    /**
     * Per-task input, cast to whatever type the selected branch expects; a value of the wrong type
     * for the taskId fails with ClassCastException at first use.
     */
    val argument: Any?
    var state: Int

    /**
     * Used only for taskId 17, where state is not a suspension label but a value handed to
     * readState, so it starts at the given value rather than 0.
     */
    constructor(listener: IRestoreService, value: Int, completion: Continuation<Any?>?) : super(2, completion) {
        taskId = 17
        argument = listener
        state = value
    }

    /**
     * General form for every other task; state begins at 0 so the first invokeSuspend takes the
     * start path.
     */
    constructor(argument: Any?, completion: Continuation<Any?>?, taskId: Int) : super(2, completion) {
        this.taskId = taskId
        this.argument = argument
        state = 0
    }

    /**
     * Builds a new instance for each launch so one template can be started many times, and the
     * value parameter is ignored; for 17 the stored state is copied, so a template holding 3
     * yields a copy whose readState receives 3.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        return when (taskId) {
            17 -> ConnectionRecoveryContinuation(argument as IRestoreService, state, continuation)
            else -> ConnectionRecoveryContinuation(argument, continuation, taskId)
        } as Continuation<Unit>
    }

    /**
     * Always runs a copy from create, never the template itself, so the template's state stays at
     * its constructed value.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
        if (taskId == 14) {
            // This body never completes normally, so the caller always sees a suspension.
            (create(scope, completion) as ConnectionRecoveryContinuation).doResume(Unit)
            return COROUTINE_SUSPENDED
        }
        return (create(scope, completion) as ConnectionRecoveryContinuation).doResume(Unit)
    }

    /**
     * Every branch has the same shape: on state 0 it rethrows any failure in result, then sets
     * state to 1 before calling the suspending function so that a resume lands in the continue
     * path; on state 1 it rethrows a failure carried in result; any other state means resume came
     * before invoke.
     */
    override fun doResume(result: Any?): Any? {
        when (taskId) {
            // Runs a suspending block (a Function1 taking this as its completion) while holding
            // AdbShell.mutex, where state 1 marks the wait for the
            // lock and state 2 the wait for the task, and every exit after the lock is taken
            // unlocks it once.
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    // If lock suspends, the resume arrives with state 1 and falls through to run
                    // the task.
                    if (suspend { AdbShell.mutex.lock(null) }.startCoroutineUninterceptedOrReturn(this) == suspended) return suspended
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                } else if (state == 2) {
                    // A failure delivered from the task must still release the lock before it
                    // propagates.
                    try {
                        ResultChecks.throwOnFailure(result)
                    } catch (error: Throwable) {
                        AdbShell.mutex.unlock(null)
                        throw error
                    }
                    AdbShell.mutex.unlock(null)
                    // On resume the task's delivered result becomes this coroutine's value.
                    return result
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val taskResult = try {
                    val block = argument as Function1<Continuation<Any?>, Any?>
                    // Set before execute so that a resume goes to the state 2 branch, which is
                    // where the unlock happens.
                    state = 2
                    block.invoke(this)
                } catch (error: Throwable) {
                    AdbShell.mutex.unlock(null)
                    throw error
                }
                // While the task is suspended the lock stays held; it is released in the state 2
                // branch on resume.
                if (taskResult == suspended) return suspended
                AdbShell.mutex.unlock(null)
                return taskResult
            }

            // Waits on the observer's readyGate and completes with Unit; the awaited value is
            // discarded.
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    if (suspend { (argument as BluetoothStatusObserver).pendingResult.await() }.startCoroutineUninterceptedOrReturn(this) == suspended) return suspended
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            // Closes a LocalSocket after a 5000 ms delay; a failure delivered to the delay skips
            // the closing.
            2 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    if (suspend { delay(5000L) }.startCoroutineUninterceptedOrReturn(this) == suspended) return suspended
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Each shutdown and the close sit in separate try blocks, so a throw from one (an
                // already closed socket, say) does not skip the others, and all such errors are
                // swallowed.
                val socket = argument as LocalSocket
                try {
                    socket.shutdownInput()
                } catch (e: Throwable) {
                }

                try {
                    socket.shutdownOutput()
                } catch (e: Throwable) {
                }

                try {
                    socket.close()
                } catch (e: Throwable) {
                }
                return Unit
            }

            // Completes with true once the handler finishes; the handler's own return value is
            // ignored.
            3 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    if ((argument as suspend () -> Any?).startCoroutineUninterceptedOrReturn(this) == suspended) return suspended
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return true
            }

            // Receives from the lease's channel with receiveCatching; the boxed ChannelResult is
            // returned whether it comes back directly or is delivered on resume.
            4 -> {
                val suspended = COROUTINE_SUSPENDED
                val item: Any?
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    item = suspend { (argument as Lease).channel.receiveCatching() }.startCoroutineUninterceptedOrReturn(this)
                    if (item == suspended) return suspended
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                    item = result as ChannelResult<*>
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return item
            }

            // Releases the WppLeaseController after 5000 ms; a failure delivered to the delay
            // throws first and the release is skipped.
            5 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    if (suspend { delay(5000L) }.startCoroutineUninterceptedOrReturn(this) == suspended) return suspended
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                (argument as WppLeaseController).release()
                return Unit
            }

            // Forwards the ErrorThrower's value unchanged, whether returned directly or delivered
            // on resume.
            6 -> {
                return if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    val res = suspend { (argument as Deferred<*>).await() }.startCoroutineUninterceptedOrReturn(this)
                    if (res == COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else res
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                    result
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }

            // Runs the blink carrier and turns any ordinary exception into a debug log, so the
            // coroutine still completes with Unit; CancellationException is rethrown so
            // cancellation keeps propagating.
            7 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    try {
                        state = 1
                        if (suspend { (argument as BlinkCarrier).run() }.startCoroutineUninterceptedOrReturn(this) == suspended) return suspended
                    } catch (error: CancellationException) {
                        throw error
                    } catch (exception: Exception) {
                        Log4.d("NativeAA: [BLINK] carrier stopped unexpectedly: ${exception.message}", exception)
                    }
                } else if (state == 1) {
                    try {
                        ResultChecks.throwOnFailure(result)
                    } catch (error: CancellationException) {
                        throw error
                    } catch (exception: Exception) {
                        Log4.d("NativeAA: [BLINK] carrier stopped unexpectedly: ${exception.message}", exception)
                    }
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            // Runs the ESP32 carrier loop, logging ordinary exceptions as the blink body does, and
            // on every exit clears the Esp32Registry connection state, carrier, session listener
            // and job.
            8 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                } else if (state != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The outer try exists to run the same registry cleanup before rethrowing a
                // CancellationException or any Error that the inner handler lets through.
                try {
                    try {
                        if (state == 0) {
                            state = 1
                            // Returning here while suspended skips the cleanup; it runs once the
                            // resume reaches the else branch and the body finishes.
                            if (suspend { (argument as Esp32CarrierLoop).runCarrier() }.startCoroutineUninterceptedOrReturn(this) == suspended) return suspended
                        } else {
                            ResultChecks.throwOnFailure(result)
                        }
                    } catch (error: CancellationException) {
                        throw error
                    } catch (exception: Exception) {
                        Log4.d("NativeAA: [ESP32] carrier stopped unexpectedly: ${exception.message}", exception)
                    }
                } catch (error: Throwable) {
                    Esp32Registry.connectionState.set(null)
                    Esp32Registry.carrier = null
                    Esp32Registry.session?.let { it.listener = null }
                    Esp32Registry.carrierJob = null
                    throw error
                }
                // The carrier is gone either way, so drop every reference to it.
                Esp32Registry.connectionState.set(null)
                Esp32Registry.carrier = null
                Esp32Registry.session?.let { it.listener = null }
                Esp32Registry.carrierJob = null
                return Unit
            }

            // Same pattern as the blink body, for NativeAaCarrier, with no registry cleanup.
            9 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    try {
                        state = 1
                        if (suspend { (argument as NativeAaCarrier).execute() }.startCoroutineUninterceptedOrReturn(this) == suspended) return suspended
                    } catch (error: CancellationException) {
                        throw error
                    } catch (exception: Exception) {
                        Log4.d("NativeAA: [ZJ] carrier stopped unexpectedly: ${exception.message}", exception)
                    }
                } else if (state == 1) {
                    try {
                        ResultChecks.throwOnFailure(result)
                    } catch (error: CancellationException) {
                        throw error
                    } catch (exception: Exception) {
                        Log4.d("NativeAA: [ZJ] carrier stopped unexpectedly: ${exception.message}", exception)
                    }
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            // Gives ConnectionArbiter.awaitReady the SDK level and two AdapterCall wrappers on
            // the same adapter, tagged 0 and 1, and returns its value whether direct or delivered
            // on resume.
            10 -> {
                return if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    val adapter = argument as BluetoothAdapter
                    val sdk = Build.VERSION.SDK_INT
                    state = 1
                    val res = suspend { ConnectionArbiter(0).awaitReady(sdk, AdapterCall(adapter, 0), AdapterCall(adapter, 1)) }.startCoroutineUninterceptedOrReturn(this)
                    if (res == COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else res
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                    result
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }

            11 -> {
                val suspended = COROUTINE_SUSPENDED
                val request = (argument as ClientSettings).request as ConnectRequest
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    if (suspend { withContext(Dispatchers.IO) { ServiceContainer.of(request.service).session.connect("127.0.0.1", 5277) } }.startCoroutineUninterceptedOrReturn(this) == suspended) return suspended
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // ServiceContainer.of is called again here instead of keeping the session reference
                // from before the suspension.
                return ServiceContainer.of(request.service).session.statusSummary()
            }

            // Returns one element from the channel; received starts as result so that the
            // resume path returns the element it was given.
            12 -> {
                val suspended = COROUTINE_SUSPENDED
                var received = result
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    received = suspend { (argument as ReceiveChannel<Any?>).receive() }.startCoroutineUninterceptedOrReturn(this)
                    if (received == suspended) return suspended
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return received
            }

            // After a 1500 ms cooldown, asks ActivityCoroutine to check for a connection to the
            // controller's current device with trigger RECONNECT, passing false and 10 as shown.
            13 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    if (suspend { delay(1500L) }.startCoroutineUninterceptedOrReturn(this) == suspended) return suspended
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                Log4.i("Accessory detach cooldown finished. Checking for re-connection...")
                val service = argument as AapService
                service.startFromAttach(false, service.currentConfig(), ConnectTrigger.RECONNECT)
                return Unit
            }

            // Collects SecondScreenManager's display state into a ScanStateCollector for the
            // PresentationController; the collect call's return value is ignored and the body always
            // reports suspension.
            14 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    // Collecting the state never completes normally.
                    suspend { (SecondScreenManager.scope as Flow<Any?>).collect(ScanStateCollector(argument as PresentationController, 0)) }.startCoroutineUninterceptedOrReturn(this)
                    return suspended
                } else if (state == 1) {
                    // Any resume means collection ended; its result goes to
                    // KeyLogUtils.nothingValue and whatever that returns is thrown.
                    throw KeyLogUtils.wrapNonNull(result)
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }

            // Restarts WiFi on the IO dispatcher with the reason "WiFi Direct wedged";
            // manager.recovering is set to false on success and on every failure path.
            15 -> {
                val suspended = COROUTINE_SUSPENDED
                val manager = argument as WifiDirectManager
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    try {
                        val context = manager.context
                        state = 1
                        // The context is read inside the try, so a throw from manager.context also
                        // resets recovering.
                        val res = suspend { withContext(Dispatchers.IO) { WifiRestartSuspendLambda(context, true, "WiFi Direct wedged")(this) } }.startCoroutineUninterceptedOrReturn(this)
                        if (res == suspended) return suspended
                    } catch (error: Throwable) {
                        manager.recovering = false
                        throw error
                    }
                } else if (state == 1) {
                    try {
                        ResultChecks.throwOnFailure(result)
                    } catch (error: Throwable) {
                        manager.recovering = false
                        throw error
                    }
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                manager.recovering = false
                return Unit
            }

            // Completes with Unit once the canceller's cancel finishes.
            16 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                    state = 1
                    if (suspend { coroutineScope { (argument as NotificationCanceller).invoke(this) } }.startCoroutineUninterceptedOrReturn(this) == suspended) return suspended
                } else if (state == 1) {
                    ResultChecks.throwOnFailure(result)
                } else {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            // Never suspends itself; it returns whatever readState yields for the value stored in
            // state.
            17 -> {
                ResultChecks.throwOnFailure(result)
                return (argument as IRestoreService).readState(state)
            }

            // Starts Shizuku on the IO dispatcher for the wireless connection and always calls
            // FytShizukuBridge.finishStartup afterwards; ordinary exceptions are logged and
            // swallowed, while cancellation and Errors are rethrown after finishStartup.
            18 -> {
                val suspended = COROUTINE_SUSPENDED
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                } else if (state != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    try {
                        if (state == 0) {
                            Log4.i("FYT Shizuku: attempting startup for native wireless connection")
                            val context = FytShizukuBridge.context
                            val callback = ShizukuStartupTask(context, true, { (argument as ReleaseGuard).released }, null)
                            state = 1
                            // The startup task is wrapped in a taskId 0 instance, so it runs while
                            // holding AdbShell.mutex.
                            val res = CoroutineUtil.withContext(Dispatchers.IO, ConnectionRecoveryContinuation(callback, null, 0), this)
                            if (res == suspended) return suspended
                        } else {
                            ResultChecks.throwOnFailure(result)
                        }
                    } catch (error: CancellationException) {
                        throw error
                    } catch (exception: Exception) {
                        Log4.d("FYT Shizuku: connection startup failed; use setup to retry", exception)
                    }
                } catch (error: Throwable) {
                    FytShizukuBridge.finishStartup()
                    throw error
                }
                FytShizukuBridge.finishStartup()
                return Unit
            }

            else -> {
                // Any other taskId runs "echo ok" against port 5555 on the IO dispatcher and
                // returns true only when the exit code is 0 and the output matches "ok".
                val suspended = COROUTINE_SUSPENDED
                var success = false
                var value = result
                if (state == 0) {
                    ResultChecks.throwOnFailure(result)
                } else if (state != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    if (state == 0) {
                        val host = argument as Context
                        state = 1
                        // Any Exception here other than cancellation, including a failed cast
                        // of the returned Pair, is logged and leaves success false rather than
                        // propagating.
                        value = CoroutineUtil.withContext(Dispatchers.IO, AdbCommandTask(host, 5555, "echo ok", null), this)
                        if (value == suspended) return suspended
                    } else {
                        ResultChecks.throwOnFailure(result)
                    }
                    val output = value as Pair<*, *>
                    val output1: Int = (output.first as Number).toInt()
                    val output2: String = output.second as String
                    // An exit code of 1 yields false without consulting the output, because the &&
                    // stops there; exit code 0 still needs hasMatch to find "ok" in the output.
                    if (output1 == 0 && output2.contains("ok", false)) {
                        success = true
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    KeyLogUtils.logException(error, StringBuilder("WifiStackRecovery: ADB check failed: "))
                }
                return success
            }
        }
    }
}
