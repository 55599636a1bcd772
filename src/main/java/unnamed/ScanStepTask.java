/*
 * Each create returns a fresh copy with the same store, request and variant, bound to the new
 * completion. invoke builds that copy and runs it immediately with Unit. invokeSuspend rethrows a
 * failed prior result, then returns what the store call produced; readState's int is boxed so it
 * fits the Object return.
 */
package unnamed;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Coroutine step that runs a single store call for a request; the variant selects the call
 * (restore, restore, renew or readState).
 */
public final class ScanStepTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeviceRecord request;
    public final IRestoreService store;
    public final int variant;

    public ScanStepTask(IRestoreService store, DeviceRecord request, Continuation completion, int variant) {
        // Arity 2 matches invoke, which takes a receiver scope and a completion.
        super(2, completion);
        this.variant = variant;
        this.store = store;
        this.request = request;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (this.variant) {
            case 0:
                return new ScanStepTask(this.store, this.request, completion, 0);
            case 1:
                return new ScanStepTask(this.store, this.request, completion, 1);
            case 2:
                return new ScanStepTask(this.store, this.request, completion, 2);
            default:
                return new ScanStepTask(this.store, this.request, completion, 3);
        }
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) receiver;
        Continuation continuation = (Continuation) completion;
        switch (this.variant) {
            case 0:
                return ((ScanStepTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((ScanStepTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((ScanStepTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ScanStepTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.variant) {
            case 0:
                ResultKt.throwOnFailure(obj);
                Object objRestore = this.store.restore(this.request.id, this.request.mode, this.request.original);
                return objRestore;
            case 1:
                ResultKt.throwOnFailure(obj);
                Object objRestore2 = this.store.restore(this.request.id, this.request.mode, this.request.original);
                return objRestore2;
            case 2:
                ResultKt.throwOnFailure(obj);
                Object objRenew = this.store.renew(this.request.id);
                return objRenew;
            default:
                ResultKt.throwOnFailure(obj);
                // readState takes only the request's mode, unlike restore and renew, which take
                // the id.
                int state = this.store.readState(this.request.mode);
                return new Integer(state);
        }
    }
}
