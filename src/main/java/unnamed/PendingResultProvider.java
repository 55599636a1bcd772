/*
 * Hands out the receiver's pending broadcast result on demand. Every kind value, whether 0 to 3 or
 * anything else, takes the same goAsync path.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import android.content.BroadcastReceiver;

public final class PendingResultProvider implements Function0 {
    public final int kind;
    public final AapServiceReceiver receiver;

    public PendingResultProvider(AapServiceReceiver aapServiceReceiver, int i) {
        this.kind = i;
        this.receiver = aapServiceReceiver;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // goAsync hands the pending result over, so invoke has to run while the broadcast
                // is still being handled. A null result, for instance one already taken, fails
                // here at once through getClass. Whoever receives the result must finish it, or
                // the broadcast stays open.
                BroadcastReceiver.PendingResult goAsync = this.receiver.goAsync();
                goAsync.getClass();
                return goAsync;
            case 1:
                BroadcastReceiver.PendingResult goAsync2 = this.receiver.goAsync();
                goAsync2.getClass();
                return goAsync2;
            case 2:
                BroadcastReceiver.PendingResult goAsync3 = this.receiver.goAsync();
                goAsync3.getClass();
                return goAsync3;
            case 3:
                BroadcastReceiver.PendingResult goAsync4 = this.receiver.goAsync();
                goAsync4.getClass();
                return goAsync4;
            default:
                BroadcastReceiver.PendingResult goAsync5 = this.receiver.goAsync();
                goAsync5.getClass();
                return goAsync5;
        }
    }
}
