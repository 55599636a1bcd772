/*
 * Iap2Action that carries only a name string, fixed at construction.
 */
package unnamed;

public final class NamedEntry extends Iap2Action {
    public final String name;

    public NamedEntry(String name) {
        this.name = name;
    }
}
