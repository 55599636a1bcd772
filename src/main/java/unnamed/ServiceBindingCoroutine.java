/*
 * Runs one of two suspend-lambda bodies, chosen by which, casting its three captured objects per
 * case. Case 0 binds to a service named by fixed package and class strings and stores whether the
 * bind succeeded in first's field b. Case 1 handles the loss of a manufacturer AA service. If the
 * lost object is still the one NativeAaConnection holds, it clears that state and sets Wi-Fi
 * Direct back to waiting for a phone; during a handoff it also aborts the handoff and shows a
 * toast.
 */
package unnamed;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import android.content.Context;
import android.content.Intent;

import com.welt.openheadunit.R;

public final class ServiceBindingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int which;
    public final Object first;
    public final Object second;
    public final Object third;

    public ServiceBindingCoroutine(Object obj, Object obj2, Object obj3, Continuation continuation, int i) {
        super(2, continuation);
        this.which = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (which) {
            case 0:
                return new ServiceBindingCoroutine((BooleanHolder) first, (Context) second, (DeferredTask) third, continuation, 0);
            default:
                return new ServiceBindingCoroutine((NativeAaConnection) first, (kotlin.jvm.internal.Ref.ObjectRef) second, third, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Never suspends by itself: it builds a fresh copy through create, runs invokeSuspend at
        // once with the unit value, and returns unit whatever invokeSuspend returned.
        int i = which;
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (i) {
            case 0:
                ((ServiceBindingCoroutine) create(coroutineScope, continuation)).invokeSuspend(unit);
                return unit;
            default:
                ((ServiceBindingCoroutine) create(coroutineScope, continuation)).invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (which) {
            case 0: {
                ResultKt.throwOnFailure(obj);
                Intent intent = new Intent().setClassName("com.syu.ms", "app.ToolkitService");
                ((BooleanHolder) first).value = ((Context) second).bindService(intent, (DeferredTask) third, 1);
                return Unit.INSTANCE;
            }
            default: {
                ResultKt.throwOnFailure(obj);
                NativeAaConnection nativeAaConnection = (NativeAaConnection) first;
                Object current = nativeAaConnection.manufacturerService;
                Object carrier = ((kotlin.jvm.internal.Ref.ObjectRef) second).element;
                if (carrier == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("carrier");
                    throw null;
                }
                // Identity check: if the connection already holds a newer service object, this
                // stale notice changes nothing.
                if (current == carrier) {
                    nativeAaConnection.manufacturerService = null;
                    nativeAaConnection.manufacturerServiceReady = false;
                    nativeAaConnection.unavailableReason = "the manufacturer AA service is unavailable";
                    WifiDirectState.markWaitingForPhone();
                    if (NativeAaConnection.isHandoffInProgress(nativeAaConnection)) {
                        NativeAaConnection.abortHandoff(nativeAaConnection, third);
                        Context context = nativeAaConnection.context;
                        String string = context.getString(R.string.hct_aa_handoff_unavailable);
                        DexFormat.showToast(context, string, 1, true);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
