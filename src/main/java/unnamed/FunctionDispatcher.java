/*
 * One TriFunction class whose id picks a behaviour. Id 0 forwards a received packet, id 1 logs the
 * channel-restriction outcome, and any other id opens a channel.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function1;

public final class FunctionDispatcher implements Function3 {
    public final int id;

    public FunctionDispatcher(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Ids other than 0 and 1 all take the default branch.
        switch (this.id) {
            case 0: {
                byte[] packet = (byte[]) obj;
                int channel = (Integer) obj2;
                int flags = (Integer) obj3;
                SecondScreenManager instance = SecondScreenManager.INSTANCE;
                SecondScreenOutput keyLogUtils = SecondScreenManager.output;
                DataReceiver receiver;
                // Frames are forwarded only while the output is a DataReceiver; otherwise the
                // packet is dropped and Unit returned.
                if (keyLogUtils instanceof DataReceiver) {
                    receiver = (DataReceiver) keyLogUtils;
                } else {
                    receiver = null;
                }
                if (receiver != null) {
                    // The argument order changes: the packet comes in first but is passed last,
                    // after the channel and flags.
                    receiver.onFrame(channel, flags, packet);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                boolean released = (Boolean) obj;
                // The reason string is only used in the warning, when release failed.
                String reason = (String) obj3;
                if (released) {
                    AppLog.info("WifiDirectManager: operating channel restriction released; discovery can use the social channels again.");
                } else {
                    LogHelper.warn("WifiDirectManager: could not release the operating channel restriction (", reason,
                            "). Peer discovery may stay crippled until WiFi is restarted.");
                }
                return Unit.INSTANCE;
            }
            default: {
                ScreenSession screen = (ScreenSession) obj;
                Function2 block = (Function2) obj2;
                Function1 onDisconnected = (Function1) obj3;
                // Unlike the other ids, this branch returns the opened channel instead of Unit.
                return ZbtChannelFactory.openZbtChannel(block, onDisconnected, true, screen, null, 387);
            }
        }
    }
}
