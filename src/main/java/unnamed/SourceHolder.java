/*
 * Link event carrying one fixed reference to a base holder (the reason a link ended).
 */
package unnamed;

public final class SourceHolder extends LinkEvent {
    public final BaseHolder source;

    public SourceHolder(BaseHolder baseHolder) {
        this.source = baseHolder;
    }
}
