/*
 * Packages one of two deferred actions behind a Supplier so a caller can run it later through
 * invoke(), which always returns the unit singleton. The kind field is fixed by whichever
 * constructor was used, and it selects the branch. Kind 0 hands a socket, an integer, a context
 * and a listener to ShizukuAdbConnector.connectAdb. Kind 1 passes an optional message and state
 * key into a MicrophoneController, then reports the integer with false to its result callback.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.content.Context;

import java.net.Socket;

public final class DeferredAction4 implements Function0 {

    /**
     * The socket constructor sets this to 0 and the message constructor sets it to 1; invoke
     * treats any nonzero value as the microphone branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int value;

    public DeferredAction4(Socket socket, int i, Context context, ConnectionListener listener) {
        this.kind = 0;
        this.first = socket;
        this.value = i;
        this.second = context;
        this.third = listener;
    }

    @Override // unnamed.Supplier
    public final Object invoke() {
        int i = this.kind;
        Unit unitObject = Unit.INSTANCE;
        int i2 = this.value;
        Object obj = this.third;
        Object obj2 = this.second;
        Object obj3 = this.first;
        switch (i) {
            case 0:
                ShizukuAdbConnector.connectAdb((Socket) obj3, i2, (Context) obj2, (ConnectionListener) obj);
                break;
            default:
                AapMessage2 aapMessage = (AapMessage2) obj3;
                MicrophoneController microphoneController = (MicrophoneController) obj2;
                StateKey stateKey = (StateKey) obj;
                if (aapMessage != null) {
                    microphoneController.messageSink.accept(aapMessage);
                }
                if (stateKey != null) {
                    microphoneController.stateCallback.invoke();
                }
                // This runs even when both the message and the state key are null, so the result
                // callback always receives the integer paired with false.
                microphoneController.resultCallback.invoke(i2, Boolean.FALSE);
                break;
        }
        return unitObject;
    }

    public DeferredAction4(AapMessage2 aapMessage, MicrophoneController microphoneController, StateKey stateKey, int i) {
        this.kind = 1;
        this.first = aapMessage;
        this.second = microphoneController;
        this.third = stateKey;
        this.value = i;
    }
}
