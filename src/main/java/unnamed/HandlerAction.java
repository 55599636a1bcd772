/*
 * A Handler-bound callback whose action depends on kind. With 0, it removes the given Runnable's
 * pending posts and returns the unit object. With any other value, it posts the Runnable at the
 * front of the queue and returns whether that worked.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.os.Handler;

public final class HandlerAction implements Function1 {
    public final int kind;
    public final Handler handler;

    public HandlerAction(Handler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean z = true;
        switch (this.kind) {
            case 0:
                this.handler.removeCallbacks((Runnable) obj);
                return Unit.INSTANCE;
            default:
                Runnable action = (Runnable) obj;
                Handler it = this.handler;
                // Gives false when the handler is null or when postAtFrontOfQueue refuses the
                // post, as it does once the looper is quitting.
                if (it == null || !it.postAtFrontOfQueue(action)) {
                    z = false;
                }
                return Boolean.valueOf(z);
        }
    }
}
