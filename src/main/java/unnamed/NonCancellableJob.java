/*
 * Job that is always active and cannot be cancelled, shared through INSTANCE under
 * ConnectionArbiter.KEY.
 */
package unnamed;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Job;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import java.util.concurrent.CancellationException;

public final class NonCancellableJob extends KeyedContextElement implements Job{
  public static final NonCancellableJob INSTANCE = new NonCancellableJob();

  public NonCancellableJob() {
    super(ConnectionArbiter.KEY);
  }

  @Override
  public final Object awaitCompletion(ContinuationImpl continuation) {
    throw new UnsupportedOperationException("This job is always active");
  }

  @Override
  public final boolean isActive() {
    return true;
  }

  /**
   * Cancel requests are ignored, so isActive stays true.
   */
  @Override
  public final void cancel(CancellationException cause) {
  }

  @Override
  public final Cancelable onCompletion(boolean onCancelling, boolean invokeImmediately, Function1 handler) {
    // Handlers are never called because the job never completes, and the returned handle does
    // nothing.
    return NoOpHandle.INSTANCE;
  }

  @Override
  public final DisposableHandle attach(CompletableDeferred child) {
    return NoOpHandle.INSTANCE;
  }

  @Override
  public final CancellationException getCancellationCause() {
    throw new IllegalStateException("This job is always active");
  }

  @Override
  public final boolean start() {
    // Always false, since the job counts as already running.
    return false;
  }

  @Override
  public final String toString() {
    return "NonCancellable";
  }
}
