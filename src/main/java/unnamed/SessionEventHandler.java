/*
 * Two-argument callback over an AapTransport whose behavior is picked by type. Type 0 toggles a
 * channel's active flag, type 1 sends a key event, and any other type posts a task to the
 * transport's handler. Every branch returns UnitObject.INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import android.os.Handler;

public final class SessionEventHandler implements Function2 {
    public final int type;
    public final AapTransport session;

    public SessionEventHandler(AapTransport aapTransport, int type) {
        this.type = type;
        this.session = aapTransport;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int type = this.type;
        AapTransport aapTransport = this.session;
        int zero = 0;
        switch (type) {
            case 0:
                int intValue = ((Integer) obj).intValue();
                boolean booleanValue = ((Boolean) obj2).booleanValue();
                // Id 2 maps to mainChannel and 14 to auxChannel, which may be null; any other id
                // is ignored.
                if (intValue == 2) {
                    aapTransport.mainChannel.setActive(booleanValue);
                } else if (intValue == 14) {
                    AapTransport2 aapTransport2 = aapTransport.auxChannel;
                    if (aapTransport2 != null) {
                        aapTransport2.setActive(booleanValue);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                int intValue2 = ((Integer) obj).intValue();
                // true sends action 0 and false sends -7, together with the key code and 2.
                int action = ((Boolean) obj2).booleanValue() ? zero : -7;
                aapTransport.send(new KeyEventTask(action, intValue2, 2));
                return Unit.INSTANCE;
            default:
                AapMessage2 aapMessage2 = (AapMessage2) obj;
                Function0 task = (Function0) obj2;
                // These getClass calls throw NullPointerException on a null message or task before
                // anything is posted.
                aapMessage2.getClass();
                task.getClass();
                // The task is dropped without notice when the transport is not running or has no
                // handler.
                if (!aapTransport.closed) {
                    Handler handler = aapTransport.handler;
                    if (handler != null) {
                        handler.post(new TaskRunnable(aapTransport, task, aapMessage2, zero));
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
