/*
 * Builds one call to the Nearby service: the action that runs it and the method key that names it.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class CallBuilder {
    public Function0 action;
    public int methodKey;

    public Function0 build() {
        if (action == null) {
            throw new IllegalArgumentException("execute parameter required");
        }
        return action;
    }
}
