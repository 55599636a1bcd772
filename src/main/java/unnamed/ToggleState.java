/*
 * Mutable pair of an active flag and a long since, with no rule here tying them together, so
 * callers must set both.
 */
package unnamed;

public final class ToggleState {
    public boolean active;
    public long since;
}
