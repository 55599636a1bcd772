/*
 * Suspension frame for SequenceState.resume that keeps its iterator and three ints between
 * suspensions. Resuming stores the result, sets label's top bit and re-enters resume with the
 * owner.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.util.Iterator;

public final class ContinuationImplScope extends ContinuationImpl{
  public int label;
  
  public Object result;
  
  public final SequenceState owner;
  
  public int savedPosition;
  
  public int savedLimit;
  
  public int savedStage;
  
  public Iterator iterator;
  
  public ContinuationImplScope(SequenceState seq, ContinuationImpl continuation) {
    super(continuation);
   owner = seq;
  }
  
  @Override
  public final Object invokeSuspend(Object o) {
    this.result = o;
    label |= Integer.MIN_VALUE;
    return SequenceState.resume(owner, this);
  }
}
