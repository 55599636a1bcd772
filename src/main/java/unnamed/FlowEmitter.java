/*
 * Callback interface that accepts each emitted value together with a continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Receives the values emitted by a flow.
 */
public interface FlowEmitter {

  Object emit(Object value, Continuation continuation);

}
