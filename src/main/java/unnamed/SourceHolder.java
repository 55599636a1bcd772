/*
 * Link event carrying why the link ended.
 */
package unnamed;

public final class SourceHolder extends LinkEvent {
    public final CloseInfo source;

    public SourceHolder(CloseInfo baseHolder) {
        this.source = baseHolder;
    }
}
