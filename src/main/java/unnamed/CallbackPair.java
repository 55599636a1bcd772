/*
 * An immutable pairing of a CallbackExecutor with a ResultCallback, held together in one object.
 */
package unnamed;

public final class CallbackPair {
    public final CallbackExecutor executor;

    public final ResultCallback callback;

    public CallbackPair(CallbackExecutor executor, ResultCallback callback) {
      this.callback = callback;
      this.executor = executor;
    }
}
