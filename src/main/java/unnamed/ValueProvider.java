/*
 * Declares a Job that can create a value and adapt a SuspendLambda.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.Job;

public interface ValueProvider extends Job {

    Object create();

    Object adapt(SuspendLambda suspendLambda);

}
