/*
 * Returns the executor that runs tasks on the given context's main thread.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public abstract class MainExecutorHelper {
    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
