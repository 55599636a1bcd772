/*
 * A BaseType carrying only a name, fixed at construction.
 */
package unnamed;

public final class NamedEntry2 extends BaseType {
    public final String name;

    public NamedEntry2(String name) {
        this.name = name;
    }
}
