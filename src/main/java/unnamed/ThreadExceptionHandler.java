/*
 * Forwards an uncaught exception to the thread pre-handler returned by
 * Thread.getUncaughtExceptionPreHandler, reached by reflection, on API levels 26 and 27 only. The
 * method is looked up on first use and cached in _preHandler.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext.Element;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ThreadExceptionHandler extends KeyedContextElement implements Element {
    private volatile Object _preHandler;

    public ThreadExceptionHandler() {
        super(ContextKeys.exceptionHandlerKey);
        // The object itself marks "not looked up yet", because null is a valid cached result
        // meaning no usable method.
        this._preHandler = this;
    }

    public final void handleUncaughtException(final Throwable obj) throws IllegalAccessException, InvocationTargetException {
        final int sdk_INT = Build.VERSION.SDK_INT;
        // The platform pre-handler is only looked up on API 26 and 27.
        if (26 <= sdk_INT && sdk_INT < 28) {
            final Object preHandler = this._preHandler;
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
            Method instance;
            if (preHandler != this) {
                instance = (Method)preHandler;
            }
            else {
                try {
                    instance = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", (Class[])new Class[0]);
                    // Only a public static method is kept, because it is invoked with a null
                    // receiver; any lookup error also yields null.
                    if (!Modifier.isPublic(instance.getModifiers()) || !Modifier.isStatic(instance.getModifiers())) {
                        instance = null;
                    }
                }
                catch (final Throwable t) {
                    instance = null;
                }
                // Caching null as well means a failed lookup is not retried.
                this._preHandler = instance;
            }
            Object invoke;
            if (instance != null) {
                invoke = instance.invoke(null, new Object[0]);
            }
            else {
                invoke = null;
            }
            if (invoke instanceof Thread.UncaughtExceptionHandler) {
                uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler)invoke;
            }
            // Nothing happens when no method was found or when it returned something other than a
            // handler.
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), obj);
            }
        }
    }
}
