/*
 * Suspension frame for ConnectionArbiter.awaitReady, whose fields keep that method's locals
 * between suspensions. Resuming stores the result, sets the top bit of label, and calls awaitReady
 * again with zero, two nulls and this frame.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ContinuationImpl extends kotlin.coroutines.jvm.internal.ContinuationImpl{
  public int savedPosition;
  
  public int savedLimit;
  
  public int savedStage;
  
  public Function0 savedFirst;
  
  public Function0 savedSecond;
  
  public long savedStart;
  
  public long savedEnd;
  
  public int label;
  
  public Object result;
  
  public final ConnectionArbiter dispatcher;
  
  public ContinuationImpl(ConnectionArbiter arbiter,kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
    super(continuation);
    dispatcher = arbiter;
  }
  
  @Override
  public final Object invokeSuspend(Object o) {
    this.result = o;
    label |= Integer.MIN_VALUE;
    return dispatcher.awaitReady(0,null,null,this);
  }
}
