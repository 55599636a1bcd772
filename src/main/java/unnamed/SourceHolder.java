/*
 * Holder state carrying one fixed reference to a base holder.
 */
package unnamed;

public final class SourceHolder extends HolderState {
    public final BaseHolder source;

    public SourceHolder(BaseHolder baseHolder) {
        this.source = baseHolder;
    }
}
