/*
 * Base for Callback implementations that passes 0 to the LambdaBase constructor.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public abstract class AbstractSessionListener extends Lambda implements Function1 {
    protected AbstractSessionListener() {
        super(0);
    }
}
