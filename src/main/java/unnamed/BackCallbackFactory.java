/*
 * Stateless singleton that bundles the start and progress consumers and the invoke and cancel
 * actions, in that order, into a BackCallback for the platform's OnBackInvokedCallback API.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory {
    public static final BackCallbackFactory INSTANCE = new BackCallbackFactory();

    public final OnBackInvokedCallback createCallback(
            Function1 onBackStarted, Function1 onBackProgressed,
            DisconnectAction onBackInvoked, DisconnectAction onBackCancelled) {
        return new BackCallback(
                onBackStarted,
                onBackProgressed,
                onBackInvoked,
                onBackCancelled
        );
    }
}
