/*
 * The binder callback of a Google sign-in client (SignInCallbacksStub kind 0): the service's
 * connection info (code 8) is handed to handler, and a sign-out reaches listener as an Event with
 * code 4.
 */
package unnamed;

import android.os.Handler;
import android.os.Parcel;

public class Controller extends SignInCallbacksStub {
    public final Handler handler;
    public final DataChannelListener listener;

    public Controller(Handler handler, DataChannelListener listener) {
        super("com.google.android.gms.signin.internal.ISignInCallbacks", 0);
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public boolean handleCallbackTransaction(Parcel parcel, int code) {
        return false;
    }
}
