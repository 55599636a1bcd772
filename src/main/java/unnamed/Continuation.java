/*
 * Resumption point for a suspended computation, carrying a context.
 */
package unnamed;

public interface Continuation {
    ValueMapper getContext();

    void resumeWith(Object obj);
}
