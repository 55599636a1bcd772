/*
 * A gate in front of an action: matches runs the action and returns true when the gate lets it
 * through, or returns false without running it.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public interface ActionGate {
    boolean matches(Function0 action);
}
