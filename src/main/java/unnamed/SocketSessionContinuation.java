/*
 * Frame handed to AdbShell.runSocketSession. Resuming it stores the delivered result, sets the top
 * bit of label, and calls runSocketSession again with this frame.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.net.Socket;
import java.util.concurrent.ScheduledExecutorService;

public final class SocketSessionContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Socket socket;
    public DataQueue state;
    public ScheduledExecutorService scheduler;
    public String name;
    public String host;
    public int port;

    public SocketSessionContinuation(ContinuationImpl completion) {
        super(completion);
        AdbShellState unusedState = AdbShell.sharedState;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        // The null and zero arguments are passed as given; only this frame carries data back in.
        return AdbShell.runSocketSession(null, 0, null, null, null, this);
    }
}
