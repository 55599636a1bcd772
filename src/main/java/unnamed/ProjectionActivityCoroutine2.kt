/*
 * Runs seven coroutine bodies for the projection activity, one per caseId. All of them share a
 * label state machine that moves from 0 to 1 across a single suspension point. invoke builds a
 * fresh instance through create and starts it with invokeSuspend. Case 0 waits a second and may
 * recreate the activity. Cases 1 to 3 collect the session connection state, the UI state and the
 * event flow into ConnectionStateListener indexes 0 to 2. Case 4 runs a case 3 instance through
 * CoroutineDelays.runForOwner with the activity. Cases 5 and 6 run NightModeManager and
 * ProjectionActivityScope bodies on the io dispatcher.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import android.os.Build
import com.evtavan.openheadunit.aap.AapProjectionActivity

// Coroutine bodies of the projection activity, selected by caseId.
class ProjectionActivityCoroutine2(
    val activity: AapProjectionActivity,
    completion: Continuation<Any?>?,
    val caseId: Int
) : SuspendLambdaBase(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the state machine: 0 before the single suspension, 1 after it; any other
     * value makes invokeSuspend fail instead of running a body.
     */
    var label = 0

    /**
     * Ignores value and returns a new instance with the same activity and caseId, so each start
     * gets its own label; any caseId other than 0 to 5 becomes 6.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST") val completion = completion as Continuation<Any?>
        val caseId = caseId
        val activity = activity
        return when (caseId) {
            0 -> ProjectionActivityCoroutine2(activity, completion, 0)
            1 -> ProjectionActivityCoroutine2(activity, completion, 1)
            2 -> ProjectionActivityCoroutine2(activity, completion, 2)
            3 -> ProjectionActivityCoroutine2(activity, completion, 3)
            4 -> ProjectionActivityCoroutine2(activity, completion, 4)
            5 -> ProjectionActivityCoroutine2(activity, completion, 5)
            else -> ProjectionActivityCoroutine2(activity, completion, 6)
        }
    }

    /**
     * Cases 1 to 3 report COROUTINE_SUSPENDED to the caller whatever invokeSuspend returns, since
     * their bodies only leave through suspension or an exception; the other cases pass on the
     * body's own result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val caseId = caseId
        val suspended = COROUTINE_SUSPENDED
        val unit = Unit
        val completion = p2 as Continuation<Any?>
        return when (caseId) {
            0 -> (create(p1, completion) as ProjectionActivityCoroutine2).doResume(unit)
            1 -> {
                (create(p1, completion) as ProjectionActivityCoroutine2).doResume(unit)
                suspended
            }
            2 -> {
                (create(p1, completion) as ProjectionActivityCoroutine2).doResume(unit)
                suspended
            }
            3 -> {
                (create(p1, completion) as ProjectionActivityCoroutine2).doResume(unit)
                suspended
            }
            4 -> (create(p1, completion) as ProjectionActivityCoroutine2).doResume(unit)
            5 -> (create(p1, completion) as ProjectionActivityCoroutine2).doResume(unit)
            else -> (create(p1, completion) as ProjectionActivityCoroutine2).doResume(unit)
        }
    }

    /**
     * Each case runs its body at label 0 and continues at label 1 when resumed after its
     * suspension; ResultChecks.throwOnFailure rethrows a failed result before any further step.
     */
    override fun doResume(result: Any?): Any? {
        when (caseId) {
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        label = 1
                        // If delay finishes without suspending, control falls through to the
                        // recreate check right away; otherwise the resume at label 1 reaches it.
                        if (CoroutineDelays.delay(1000L, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> {
                        StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // After a second, recreate the activity unless it is finishing or already destroyed.
                val activity = activity
                val destroyed: Boolean
                // A finishing activity counts as destroyed, so this check never recreates it.
                if (!activity.isFinishing) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        destroyed = run {
                            // DisplayUtils2.enabled is shared, so once one call throws
                            // NoSuchMethodError, every later check skips straight to the lifecycle
                            // state.
                            if (DisplayUtils2.enabled) {
                                try {
                                    return@run DisplayUtils2.isActivityDestroyed(activity)
                                } catch (e: NoSuchMethodError) {
                                    DisplayUtils2.enabled = false
                                    AppLog.warn("ActivityState: this ROM has no Activity.isDestroyed, using the lifecycle and Glide's app scope")
                                }
                            }
                            // A null lifecycle leaves state null, which is not DESTROYED, so the
                            // activity is then recreated.
                            val lifecycle = activity.lifecycle
                            val state = if (lifecycle != null) lifecycle.currentState else null
                            state == androidx.lifecycle.Lifecycle.State.DESTROYED
                        }
                    } else {
                        val lifecycle = activity.lifecycle
                        val state = if (lifecycle != null) lifecycle.currentState else null
                        destroyed = state == androidx.lifecycle.Lifecycle.State.DESTROYED
                    }
                } else {
                    destroyed = true
                }
                if (!destroyed) {
                    this.activity.recreate()
                }
                return Unit
            }
            1 -> {
                val activity = activity
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        // The body always returns COROUTINE_SUSPENDED after handing itself to
                        // collectTo; label 1 is set first so that any resume after the flow ends
                        // throws FlowErrors.unexpectedCompletion instead of subscribing again.
                        val flow = activity.viewModel().session.connectionState
                        val listener = ConnectionStateListener(activity, 0)
                        label = 1
                        (flow.source as ValueFlow).collectTo(listener, this)
                        return suspended
                    }
                    1 -> throw FlowErrors.unexpectedCompletion(result)
                    else -> {
                        StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }
            2 -> {
                val activity = activity
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        // Same pattern as case 1, listening to uiState with listener index 1.
                        val flow = activity.viewModel().uiState
                        val listener = ConnectionStateListener(activity, 1)
                        label = 1
                        (flow.source as ValueFlow).collectTo(listener, this)
                        return suspended
                    }
                    1 -> throw FlowErrors.unexpectedCompletion(result)
                    else -> {
                        StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }
            3 -> {
                val activity = activity
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        // events goes through EventFlow.collectTo rather than ValueFlow, with
                        // listener index 2; case 4 starts this body.
                        val flow = activity.viewModel().events
                        val listener = ConnectionStateListener(activity, 2)
                        label = 1
                        (flow.source as EventFlow).collectTo(listener, this)
                        return suspended
                    }
                    1 -> throw FlowErrors.unexpectedCompletion(result)
                    else -> {
                        StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
            }
            4 -> {
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        val activity = activity
                        // The block gets no completion of its own; runForOwner receives this
                        // coroutine as its continuation, which resumes at label 1 when that call
                        // completes.
                        val block = ProjectionActivityCoroutine2(activity, null, 3)
                        label = 1
                        if (CoroutineDelays.runForOwner(activity, block, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> {
                        StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return Unit
            }
            5 -> {
                val unit = Unit
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        val viewModel = activity.viewModel()
                        label = 1
                        // The NightModeManager outcome is only checked for suspension and then
                        // dropped; the body always ends with Unit.
                        val outcome = CoroutineUtil.withContext(kotlinx.coroutines.Dispatchers.IO, NightModeManager(viewModel, null), this)
                        if (outcome === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> {
                        StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            else -> {
                val unit = Unit
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        val viewModel = activity.viewModel()
                        label = 1
                        // Same as case 5 with a ProjectionActivityScope body; a failed outcome
                        // delivered on resume is rethrown at label 1.
                        val outcome = CoroutineUtil.withContext(kotlinx.coroutines.Dispatchers.IO, ProjectionActivityScope(viewModel, null), this)
                        if (outcome === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> {
                        StateChecks.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
        }
    }
}
