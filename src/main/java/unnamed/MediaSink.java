/*
 * Contract with two operations: onData takes a delay and a continuation, and openStream takes a
 * timeout, task and mapper and returns a Cancelable.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuationImpl;

public interface MediaSink {
   void onData(long delay, CancellableContinuationImpl continuation);

   Cancelable openStream(long timeout, TimeoutTask task, CoroutineContext mapper);
}
