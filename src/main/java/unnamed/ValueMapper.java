/*
 * Interface for keyed elements with lookup, removal by key, a transform using a two-argument
 * function, and combining.
 */
package unnamed;

import kotlin.jvm.functions.Function2;

public interface ValueMapper {
    ContextElement extract(ContextKey cls);

    ValueMapper minusKey(ContextKey cls);

    Object transform(Object obj, Function2 suspendFunction2);

    ValueMapper plus(ValueMapper valueMapper);
}
