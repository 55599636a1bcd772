/*
 * jb2 subclass that treats ScopedFlowCancellationException specially in B.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CancelHandlingCoroutine extends jb2 {
  public CancelHandlingCoroutine(ContinuationImpl parentContext, m70 childContext) {
    super(parentContext, childContext);
  }

  @Override
  public final boolean B(Throwable th) {
    if (th instanceof ScopedFlowCancellationException) return true;
    return v(th);
  }

}
