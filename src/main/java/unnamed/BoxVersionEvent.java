/*
 * Box session input: the version text the box reported (message 204); the reducer logs it.
 */
package unnamed;

public final class BoxVersionEvent extends UiCompat {
    public final String version;

    public BoxVersionEvent(String version) {
        this.version = version;
    }
}
