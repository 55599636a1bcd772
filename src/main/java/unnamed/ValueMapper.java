/*
 * Interface for keyed elements with lookup, removal by key, a transform using a two-argument
 * function, and combining.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext.Key;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.jvm.functions.Function2;

public interface ValueMapper {
    Element extract(Key cls);

    ValueMapper minusKey(Key cls);

    Object transform(Object obj, Function2 suspendFunction2);

    ValueMapper plus(ValueMapper valueMapper);
}
