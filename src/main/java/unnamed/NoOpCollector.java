/*
 * Singleton collector whose emit ignores both the value and the continuation and always returns
 * Unit.INSTANCE right away.
 */
package unnamed;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NoOpCollector implements FlowCollector {
    public static final NoOpCollector INSTANCE = new NoOpCollector();

    @Override
    public Object emit(Object obj, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
