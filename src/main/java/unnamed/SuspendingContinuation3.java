/*
 * Continuation that holds the state of a suspended SuspendingFlow call and resumes that call.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendingContinuation3 extends ContinuationImpl {
  public ErrorListener pending;
  public DeviceAdminState collector;
  public Object result;
  public int resultLabel;
  public final SuspendingFlow coroutine;

  public SuspendingContinuation3(
      SuspendingFlow coroutine,
      ContinuationImpl continuation) {
    super(continuation);
    this.coroutine = coroutine;
  }

  /**
   * Stores the resumed value, sets the sign bit of resultLabel, and re-enters coroutine.resume
   * with null and this object.
   */
  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    this.resultLabel |= Integer.MIN_VALUE;
    return coroutine.resume(null, this);
  }
}
