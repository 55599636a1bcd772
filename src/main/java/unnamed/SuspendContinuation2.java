/*
 * Continuation that records the resumed result, sets the sign bit of label, and calls
 * NativeAaConnection.receive again with offset 0 and itself as the continuation.
 */
package unnamed;

public final class SuspendContinuation2 extends BaseContinuation {
   public Object result;
   public int label;
   public long offset;
   public long limit;
   public final NativeAaConnection owner;

   public SuspendContinuation2(NativeAaConnection owner, BaseContinuation completion) {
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
