/*
 * Base for a coroutine that is also its own job: at construction it joins the parent job found in
 * the given context, and its own context is that context combined with itself. resumeWith turns
 * each outcome into a completion state, and onResumeResult later routes it to onSuccessValue or
 * onCancelled, which are empty hooks for subclasses. dispatchMode starts a block in one of four
 * ways.
 */
package unnamed;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.CoroutineContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class CoroutineHolder extends CompletableDeferred implements kotlin.coroutines.Continuation, CoroutineScope {
    public final CoroutineContext context;

    public CoroutineHolder(CoroutineContext valueMapper, boolean z) {
        super(z);
        attachParent((Job) valueMapper.transform(ConnectionArbiter.JOB_KEY));
        this.context = valueMapper.andThen(this);
    }

    @Override // unnamed.Completer
    public final String getCancellationMessage() {
        return getClass().getSimpleName().concat(" was cancelled");
    }

    @Override // unnamed.Completer
    public final void interceptResume(ByteValue byteValue) {
        HeadUnitUtils2.handleCoroutineException(this.context, byteValue);
    }

    @Override // unnamed.Completer
    public final void onResumeResult(Object obj) {
        if (!(obj instanceof CompletionFailure)) {
            onSuccessValue(obj);
            return;
        }
        CompletionFailure completionFailure = (CompletionFailure) obj;
        // The second argument is true when the failure's handled counter is non-zero.
        onCancelled(completionFailure.cause, CompletionFailure.handledUpdater.get(completionFailure) != 0);
    }

    public void onSuccessValue(Object obj) {
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    public final void dispatchMode(int i, CoroutineHolder coroutineHolder, Function2 suspendFunction2) {
        // Mode 0 starts the block normally through startCoroutine, 1 returns without starting it,
        // 2 creates and intercepts a coroutine and resumes it with UnitObject, and 3 runs the
        // block inline; any other value is unreachable.
        int mode = KeyLogUtils.toZeroBased(i);
        if (mode != 0) {
            if (mode == 1) {
                return;
            }
            if (mode == 2) {
                suspendFunction2.getClass();
                CompatHelper.interceptContinuation(CompatHelper.createCoroutine(coroutineHolder, this, suspendFunction2)).resumeWith(Unit.INSTANCE);
                return;
            } else {
                if (mode != 3) {
                    Diagnostics.unreachable();
                    return;
                }
                // Run the block right here in this coroutine's context
                Object result;
                try {
                    CoroutineContext coroutineContext = this.context;
                    // The context is entered before the call and restored in finally, even if the
                    // block throws.
                    Object oldState = ServiceContainer.enterContext(coroutineContext, null);
                    try {
                        RuntimeUtils.checkArity(2, suspendFunction2);
                        result = suspendFunction2.invoke(coroutineHolder, this);
                    } finally {
                        ServiceContainer.restoreContext(coroutineContext, oldState);
                    }
                } catch (Throwable th) {
                    // A throw from the block, or from entering the context, completes this
                    // coroutine with an ErrorResult2 and is not propagated.
                    resumeWith(new ErrorResult2(th));
                    return;
                }
                // A COROUTINE_SUSPENDED result means the block will resume later, so only a direct
                // value completes the coroutine here.
                if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
                    resumeWith(result);
                }
                return;
            }
        }
        HeadUnitUtils.startCoroutine(suspendFunction2, coroutineHolder, this);
    }

    @Override
    public final void resumeWith(Object obj) {
        Throwable exception = ResultUtil.exceptionOrNull(obj);
        // Exceptions are wrapped in a CompletionFailure marked unhandled; a state still waiting on
        // children returns here, and any other state goes to afterResume.
        Object state = tryComplete(exception == null ? obj : new CompletionFailure(exception, false));
        if (state == HeadunitUtils.stateCompletingWaitingChildren) {
            return;
        }
        afterResume(state);
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }

    public void onCancelled(Throwable th, boolean z) {
    }
}
