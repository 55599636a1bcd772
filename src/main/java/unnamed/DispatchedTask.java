/*
 * Runs a coroutine continuation on a scheduler thread. run() gets the state from the subclass
 * through takeState, splits it into a failure (the cause held by a CompletionFailure) or a success
 * value, and resumes the delegate's continuation with it. The thread context is installed before
 * the resume and restored in a finally block. For resume modes 1 and 2, a Job from the context is
 * checked first; if that Job is no longer active, the result goes to cancelCompletedResult and the
 * continuation is resumed with the Job's cancellation exception instead. Any throwable that
 * escapes this path is passed to handleFatalException.
 */
package unnamed;

import kotlinx.coroutines.Job;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import java.util.Objects;
import java.util.concurrent.CancellationException;

/**
 * Task that resumes a dispatched continuation when run.
 */
public abstract class DispatchedTask extends SchedulerTask {
    /**
     * Selects the cancellation check in run(): only values 1 and 2 look up a Job, and any other
     * value resumes without a check.
     */
    public int resumeMode;

    public DispatchedTask(int resumeMode) {
        super(0L, TaskContext.NON_BLOCKING);
        this.resumeMode = resumeMode;
    }

    /**
     * Receives the taken state when the Job was found inactive, so the subclass can deal with a
     * result that will not be delivered.
     */
    public abstract void cancelCompletedResult(Object state, CancellationException cause);

    /**
     * Yields the cause only when the state is a CompletionFailure; any other state, including
     * null, counts as success and gives null.
     */
    public Throwable getExceptionalResult(Object state) {
        CompletionFailure cvf;
        if (state instanceof CompletionFailure) {
            cvf = (CompletionFailure) state;
        } else {
            cvf = null;
        }
        if (cvf != null) {
            return cvf.cause;
        }
        return null;
    }

    public abstract Continuation getDelegate();

    public Object getSuccessfulResult(Object state) {
        return state;
    }

    /**
     * Does nothing when both throwables are null, so a normal run that reaches the final call with
     * no failure reports nothing.
     */
    public final void handleFatalException(Throwable exception, Throwable finallyException) {
        if (exception == null && finallyException == null) {
            return;
        }
        // When both throwables are present, the primary keeps its role as cause and the
        // finally-stage throwable is attached to it.
        if (exception != null && finallyException != null) {
            CarProtocolUtils.addSuppressedSafe(exception, finallyException);
        }
        // The cause is exception when present, otherwise finallyException; the early return
        // guarantees at least one is non-null here.
        Throwable cause = exception != null ? exception : finallyException;
        StringBuilder append = new StringBuilder().append("Fatal exception in coroutines machinery for ").append(this).append(". ");
        Objects.requireNonNull(cause);
        CoroutineInternalException finalException = new CoroutineInternalException(append.append("Please read KDoc to 'handleFatalException' method and report this incident to maintainers").toString(), cause);
        // The wrapped failure goes to the handler registered in the delegate continuation's
        // context, not to the caller of run().
        HeadUnitUtils2.handleCoroutineException(getDelegate().getContext(), finalException);
    }

    public abstract Object takeState();

    @Override // java.lang.Runnable
    public final void run() {
        Object finallyException;
        Object newState;
        Job job;
        MaxEndTracker taskContext = this.taskContext;
        try {
            DispatchedContinuation delegate = (DispatchedContinuation) getDelegate();
            Continuation continuation = delegate.continuation;
            Object delegateState = delegate.state;
            CoroutineContext context = continuation.getContext();
            Object updateThreadContext = ServiceContainer.updateThreadContext(context, delegateState);
            // Only when updateThreadContext returns something other than UNDEFINED is an
            // undispatched scope started; it decides later whether to restore.
            UndispatchedCoroutine uCont = updateThreadContext != ServiceContainer.UNDEFINED ? ServiceContainer.startUndispatchedScope(continuation, context, updateThreadContext) : null;
            try {
                CoroutineContext currentContext = continuation.getContext();
                Object takenState = takeState();
                Throwable exceptionalResult = getExceptionalResult(takenState);
                if (exceptionalResult == null) {
                    int i = this.resumeMode;
                    // With resumeMode 0 the job stays null and the continuation is resumed
                    // directly; with 1 or 2 a successful result first checks the context's Job.
                    job = (i == 1 || i == 2) ? (Job) currentContext.get(ConnectionArbiter.KEY) : null;
                } else {
                    job = null;
                }
                // A null job (failure result, or a mode without the check) or an active job lets
                // the real result through.
                if (job == null || job.isActive()) {
                    if (exceptionalResult != null) {
                        continuation.resumeWith(new ErrorResult2(exceptionalResult));
                    } else {
                        continuation.resumeWith(getSuccessfulResult(takenState));
                    }
                } else {
                    CancellationException cancellationException = job.getCancellationException();
                    cancelCompletedResult(takenState, cancellationException);
                    continuation.resumeWith(ResultFailures.createFailure(cancellationException));
                }
            } finally {
                // Restores the thread context unless an undispatched scope exists and
                // tryRestoreThreadLocal returns false.
                if (uCont == null || uCont.tryRestoreThreadLocal()) {
                    ServiceContainer.restoreThreadContext(context, updateThreadContext);
                }
            }
        } catch (Throwable exception) {
            try {
                // Calling getClass() on taskContext throws if it is null; that throwable becomes
                // the finally-stage error, and otherwise Zone.INSTANCE stands for no error.
                taskContext.getClass();
                newState = Zone.INSTANCE;
            } catch (Throwable afterTaskException) {
                newState = new ErrorResult2(afterTaskException);
            }
            // Reports the escaped exception together with the finally-stage outcome, then returns
            // so the normal-path report below is skipped.
            handleFatalException(exception, ResultUtil.wrap(newState));
            return;
        }
        try {
            taskContext.getClass();
            finallyException = Zone.INSTANCE;
        } catch (Throwable afterTaskException) {
            finallyException = new ErrorResult2(afterTaskException);
        }
        // On the normal path only the finally-stage outcome is reported.
        handleFatalException(null, ResultUtil.wrap(finallyException));
    }
}
