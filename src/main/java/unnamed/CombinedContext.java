/*
 * Holds an immutable chain of context elements in which each node pairs its newest element with
 * everything added earlier in left. Lookup, removal and folding all walk this chain from the
 * newest node toward the tail, which is a single mapper that is not a CombinedContext. Removal and
 * addition return new chains or reuse existing ones rather than changing any node.
 */
package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext.Key;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import java.io.Serializable;

public final class CombinedContext implements CoroutineContext, Serializable {

    /**
     * Everything added before element; a CombinedContext while the chain continues, otherwise the
     * last single mapper.
     */
    public final CoroutineContext left;
    public final Element element;

    /**
     * Parameter order is element first, then the older context it is placed in front of.
     */
    public CombinedContext(Element element, CoroutineContext emptyCoroutineContext) {
        emptyCoroutineContext.getClass();
        element.getClass();
        this.left = emptyCoroutineContext;
        this.element = element;
    }

    @Override // unnamed.ValueMapper
    public final Element transform(Key key) {
        key.getClass();
        CombinedContext context = this;
        while (true) {
            Element found = context.element.transform(key);
            if (found != null) {
                return found;
            }
            CoroutineContext emptyCoroutineContext = context.left;
            if (!(emptyCoroutineContext instanceof CombinedContext)) {
                return emptyCoroutineContext.transform(key);
            }
            context = (CombinedContext) emptyCoroutineContext;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        CombinedContext other;
        boolean matches;
        if (this != obj) {
            if (obj instanceof CombinedContext) {
                other = (CombinedContext) obj;
                // Counts elements: one CombinedContext already holds two (its element and the
                // tail), so counting starts at 2 and adds one for each further link.
                int otherSize = 2;
                CombinedContext cursor = other;
                while (true) {
                    CoroutineContext emptyCoroutineContext = cursor.left;
                    if (emptyCoroutineContext instanceof CombinedContext) {
                        cursor = (CombinedContext) emptyCoroutineContext;
                    } else {
                        cursor = null;
                    }
                    if (cursor == null) {
                        break;
                    }
                    otherSize++;
                }
                int thisSize = 2;
                cursor = this;
                while (true) {
                    CoroutineContext emptyCoroutineContext2 = cursor.left;
                    if (emptyCoroutineContext2 instanceof CombinedContext) {
                        cursor = (CombinedContext) emptyCoroutineContext2;
                    } else {
                        cursor = null;
                    }
                    if (cursor == null) {
                        break;
                    }
                    thisSize++;
                }
                // Equal sizes plus every element of this being found by key in other means both
                // hold the same elements, whatever the insertion order.
                if (otherSize != thisSize) {
                    return false;
                }
                CombinedContext current = this;
                while (true) {
                    Element element = current.element;
                    if (java.util.Objects.equals(other.transform(element.getKey()), element)) {
                        CoroutineContext emptyCoroutineContext3 = current.left;
                        if (emptyCoroutineContext3 instanceof CombinedContext) {
                            current = (CombinedContext) emptyCoroutineContext3;
                        } else {
                            // The tail is treated as a single element and looked up in other like
                            // the rest.
                            emptyCoroutineContext3.getClass();
                            Element last = (Element) emptyCoroutineContext3;
                            matches = java.util.Objects.equals(other.transform(last.getKey()), last);
                            break;
                        }
                    } else {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A sum does not depend on order, which matches equals ignoring insertion order.
        return this.left.hashCode() + this.element.hashCode();
    }

    @Override // unnamed.ValueMapper
    public final CoroutineContext derive(Key key) {
        key.getClass();
        Element element = this.element;
        Element found = element.transform(key);
        CoroutineContext emptyCoroutineContext = this.left;
        if (found != null) {
            return emptyCoroutineContext;
        }
        CoroutineContext derive = emptyCoroutineContext.derive(key);
        if (derive == emptyCoroutineContext) {
            return this;
        }
        if (derive == EmptyCoroutineContext.INSTANCE) {
            return element;
        }
        return new CombinedContext(element, derive);
    }

    @Override
    public final String toString() {
        // Folds all elements with CallbackList(6), starting from an empty string, and wraps the
        // text in square brackets.
        return KeyLogUtils.appendStringChar(new StringBuilder("["), (String) apply("", new CallbackList(6)), ']');
    }

    @Override // unnamed.ValueMapper
    public final Object apply(Object initial, Function2 operation) {
        // Folds the older chain first and this element last, so operation sees elements from
        // oldest to newest.
        return operation.invoke(this.left.apply(initial, operation), this.element);
    }

    @Override // unnamed.ValueMapper
    public final CoroutineContext andThen(CoroutineContext emptyCoroutineContext) {
        emptyCoroutineContext.getClass();
        if (emptyCoroutineContext == EmptyCoroutineContext.INSTANCE) {
            return this;
        }
        return (CoroutineContext) emptyCoroutineContext.apply(this, new CallbackList(8));
    }
}
