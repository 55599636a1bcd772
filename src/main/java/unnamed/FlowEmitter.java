/*
 * Callback interface that accepts each emitted value together with a continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Receives the values emitted by a flow: a kotlinx FlowCollector, so that flows collect into it.
 */
public interface FlowEmitter extends kotlinx.coroutines.flow.FlowCollector<Object> {

  Object emit(Object value, Continuation continuation);

}
