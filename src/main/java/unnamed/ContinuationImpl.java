/*
 * Suspension frame for ConnectionArbiter.awaitReady, whose fields keep that method's locals
 * between suspensions. Resuming stores the result, sets the top bit of label, and calls awaitReady
 * again with zero, two nulls and this frame.
 */
package unnamed;

public final class ContinuationImpl extends BaseContinuation{
  public int savedPosition;
  
  public int savedLimit;
  
  public int savedStage;
  
  public Supplier savedFirst;
  
  public Supplier savedSecond;
  
  public long savedStart;
  
  public long savedEnd;
  
  public int label;
  
  public Object result;
  
  public final ConnectionArbiter dispatcher;
  
  public ContinuationImpl(ConnectionArbiter arbiter,BaseContinuation continuation) {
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
