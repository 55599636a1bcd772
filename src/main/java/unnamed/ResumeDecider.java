/*
 * Ensures a delegate continuation is resumed at most once, deciding atomically through _decision
 * whether a result arrives before or after suspension.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class ResumeDecider extends CoroutineScopeBase {
   public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(ResumeDecider.class, "_decision");
   private volatile int _decision;

   // Decision 0 is undecided, 1 is suspended; anything else means already resumed.
   @Override
   public final void resumeOnce(Object result) {
      AtomicIntegerFieldUpdater updater;
      do {
         updater = ResumeDecider.decisionUpdater;
         int decision = updater.get(this);
         // While undecided, the loop retries the compare-and-set from 0 to 2 until it wins,
         // recording that the result came before suspension, so no resume is sent.
         if (decision != 0) {
            if (decision == 1) {
               // After suspension, the result is unwrapped and delivered through the intercepted
               // delegate.
               Resumable intercepted = CompatHelper.interceptContinuation(this.delegate);
               ResumeHelper.resumeWith(AaConnectionUtils.unwrapResult(result), intercepted);
               return;
            }
            ErrorThrower.throwIllegalState("Already resumed");
            return;
         }
      } while (!updater.compareAndSet(this, 0, 2));
   }

   @Override
   public final void resumeWithValue(Object result) {
      this.resumeOnce(result);
   }

   public ResumeDecider(Resumable delegate, CoroutineContext async) {
      super(delegate, async);
   }
}
