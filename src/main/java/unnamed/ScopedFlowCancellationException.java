/*
 * A cancellation exception with a fixed message and an empty stack trace.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class ScopedFlowCancellationException extends CancellationException {
   public ScopedFlowCancellationException() {
      super("Child of the scoped flow was cancelled");
   }

   @Override
   public final Throwable fillInStackTrace() {
      // An empty trace is set without calling super, so no stack walk happens on creation.
      StackTraceElement[] emptyTrace = new StackTraceElement[0];
      this.setStackTrace(emptyTrace);
      return this;
   }
}
