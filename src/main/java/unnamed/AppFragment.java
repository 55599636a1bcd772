/*
 * Concrete final fragment subclass that adds no members of its own.
 */
package unnamed;

public final class AppFragment extends androidx.fragment.app.t {
}
