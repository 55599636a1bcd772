/*
 * Continuation for the suspending NativeAaCarrier.execute. invokeSuspend stores the resumed
 * result, sets the sign bit of label, and calls execute again with this object so it can carry on
 * from the stored state.
 */
package unnamed;

public final class CoroutineContinuation extends BaseContinuation {
   public final NativeAaCarrier owner;
   public Object result;
   public int label;

   public CoroutineContinuation(NativeAaCarrier owner, BaseContinuation completion) {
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
