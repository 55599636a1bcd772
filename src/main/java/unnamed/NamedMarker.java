/*
 * A sentinel object that is told apart by identity alone; its name shows in toString, as
 * <NULL> or <UNINITIALIZED>. The second argument is kept as the kind the callers give.
 */
package unnamed;

public final class NamedMarker {
    public final String name;
    public final int kind;

    public NamedMarker(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return '<' + name + '>';
    }
}
