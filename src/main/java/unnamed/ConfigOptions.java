/*
 * A final VectorPath subclass with default and copying constructors only.
 */
package unnamed;

public final class ConfigOptions extends VectorPath {
    public ConfigOptions() {
    }

    public ConfigOptions(ConfigOptions other) {
        super(other);
    }
}
