/*
 * Continuation that records the resumed result, sets the sign bit of label, and calls
 * NativeAaConnection.receive again with offset 0 and itself as the continuation.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation2 extends ContinuationImpl {
   public Object result;
   public int label;
   public long offset;
   public long limit;
   public final NativeAaConnection owner;

   public SuspendContinuation2(NativeAaConnection owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return NativeAaConnection.receive(this.owner, 0L, this);
   }
}
