/*
 * Abstract test on an n6 value, paired with a builder of its z60 children.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class NodeFilter {
    public abstract boolean accepts(n6 flow);
    public abstract Continuation[] buildChildren(n6 flow);
}
