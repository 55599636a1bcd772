/*
 * Continuation for the suspending NativeAaCarrier.execute. invokeSuspend stores the resumed
 * result, sets the sign bit of label, and calls execute again with this object so it can carry on
 * from the stored state.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CoroutineContinuation extends ContinuationImpl {
   public final NativeAaCarrier owner;
   public Object result;
   public int label;

   public CoroutineContinuation(NativeAaCarrier owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.execute(this);
   }
}
