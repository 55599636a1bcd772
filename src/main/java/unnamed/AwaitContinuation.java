/*
 * A continuation tied to a job that reports why it was cancelled by looking at the job's current
 * state first and the parent second.
 */
package unnamed;

import kotlinx.coroutines.CompletableDeferred;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class AwaitContinuation extends CancellableContinuationImpl {
   public final CompletableDeferred job;

   public AwaitContinuation(Continuation uCont, CompletableDeferred job) {
      super(uCont, 1);
      this.job = job;
   }

   @Override
   public final String describeType() {
      return "AwaitContinuation";
   }

   @Override
   public final Throwable findCancellationCause(CompletableDeferred parent) {
      // A Completion with a non-null root cause wins; a CompletionFailure yields its cause; any
      // other state falls back to the parent's cancellation exception.
      Object state = job.getState();
      if (state instanceof Completion) {
         Throwable rootCause = ((Completion) state).getRootCause();
         if (rootCause != null) {
            return rootCause;
         }
      }
      if (state instanceof CompletionFailure) {
         return ((CompletionFailure) state).cause;
      } else {
         return parent.getCancellationException();
      }
   }
}
