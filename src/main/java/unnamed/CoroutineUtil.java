/*
 * Static coroutine helpers in the shape the decompiled callers use: launch and launchLazy take the
 * default mask first (bit 0: no context given, bit 1: default start), then context, scope and
 * block, and hand on to kotlinx.coroutines' builders. Also the scope helpers (isActive,
 * createScope, runScoped) and the lock ContextCompat-style code synchronises on.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class CoroutineUtil {
    public static final Object lock = new Object();

    private CoroutineUtil() {
    }

    public static Job launch(int defaults, CoroutineContext context, CoroutineScope scope, Function2 block) {
        return BuildersKt.launch(scope, (defaults & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context, CoroutineStart.DEFAULT, block);
    }

    // Like launch, but the job waits for start() or join().
    public static Job launchLazy(int defaults, CoroutineContext context, CoroutineScope scope, Function2 block) {
        return BuildersKt.launch(scope, (defaults & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context, CoroutineStart.LAZY, block);
    }

    public static Object withContext(CoroutineContext context, Function2 block, Continuation continuation) {
        return BuildersKt.withContext(context, block, continuation);
    }

    // Runs block in a child scope of the caller's and returns its result once all its children end.
    public static Object withContext(Function2 block, Continuation continuation) {
        return CoroutineScopeKt.coroutineScope(block, continuation);
    }

    public static Object runScoped(Function2 block, Continuation continuation) {
        return CoroutineScopeKt.coroutineScope(block, continuation);
    }

    public static boolean isActive(CoroutineScope scope) {
        return CoroutineScopeKt.isActive(scope);
    }

    public static CoroutineScope createScope(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }
}
