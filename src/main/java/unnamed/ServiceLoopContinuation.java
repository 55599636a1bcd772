/*
 * Holds the suspended state of ProjectionSession.serviceLoop so the loop can pause and resume.
 * Each resume records the incoming result, flags the object as resumed and re-enters serviceLoop
 * with this same object.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceLoopContinuation extends ContinuationImpl {
  public final ProjectionSession host;
  public int label;
  public Object result;
  public int resultFlags;
  public Object suspendedState;
  public String tag;
  public ValueHolder4 pendingResult;
  public Releasable sink;
  public Disconnected owner;

  public ServiceLoopContinuation(ProjectionSession host, ContinuationImpl completion) {
    super(completion);
    this.host = host;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // The sign bit marks this continuation as being resumed.
    this.resultFlags |= Integer.MIN_VALUE;
    return ProjectionSession.serviceLoop(host, null, 0, null, this);
  }
}
