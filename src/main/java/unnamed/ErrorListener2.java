/*
 * Abstract listener joining FailureHandler and Callback with one error callback for subclasses.
 */
package unnamed;

public abstract class ErrorListener2 implements FailureHandler, Callback {
    public abstract void onError(Throwable th);
}
