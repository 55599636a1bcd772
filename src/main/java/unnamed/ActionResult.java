/*
 * Automation step that starts AapService with an action and its string and boolean extras. The
 * four-argument form takes a mask, as Kotlin default arguments do: bit 2 leaves the string extras
 * empty and bit 4 the boolean ones.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class ActionResult implements AutomationCommand {
    public final String action;
    public final Map stringExtras;
    public final Map booleanExtras;

    public ActionResult(String action, Map stringExtras, Map booleanExtras) {
        this.action = action;
        this.stringExtras = stringExtras;
        this.booleanExtras = booleanExtras;
    }

    public ActionResult(String action, Map stringExtras, Map booleanExtras, int defaults) {
        this(action, (defaults & 2) != 0 ? Collections.emptyMap() : stringExtras,
                (defaults & 4) != 0 ? Collections.emptyMap() : booleanExtras);
    }

    @Override
    public String toString() {
        return "ActionResult(action=" + action + ", stringExtras=" + stringExtras + ", booleanExtras=" + booleanExtras + ')';
    }
}
