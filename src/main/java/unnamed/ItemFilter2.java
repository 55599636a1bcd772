/*
 * Single-method predicate over a Function0 value that returns true on a match.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public interface ItemFilter2 {
    boolean matches(Function0 supplier);
}
