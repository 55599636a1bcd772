/*
 * Abstract listener joining FailureHandler and Callback with one error callback for subclasses.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public abstract class ErrorListener2 implements FailureHandler, Function1 {
    public abstract void onError(Throwable th);
}
