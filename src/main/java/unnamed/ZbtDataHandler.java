/*
 * Callback that does one of two jobs chosen by kind, with owner and data cast to the types that
 * job needs. For kind 0 the received byte array is counted and logged on the ZbtSession under its
 * lock; for other kinds the argument string and the String[] go to SettingsFragment.v4, and its
 * result is returned.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.SettingsFragment;

/** Kind 0 forwards phone data received over the ZBT module; any other kind handles a settings choice. */
public final class ZbtDataHandler implements Function1 {
    public final int kind;
    public final Object owner;
    public final Object data;

    public ZbtDataHandler(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0: {
                ZbtSession session = (ZbtSession) owner;
                ZbtChannel channel = (ZbtChannel) data;
                byte[] bytes = (byte[]) o;
                synchronized (session.lock) {
                    // Data from a channel that is no longer active, from a closed session, or with
                    // no bytes is ignored.
                    if (session.current == channel && !session.closed && bytes.length != 0) {
                        session.log("received phone data (" + bytes.length + " bytes)");
                        session.receivedPackets++;
                        // firstBytesSeen makes the first-bytes log and onFirstBytes run once per
                        // channel.
                        if (!channel.firstBytesSeen) {
                            channel.firstBytesSeen = true;
                            AppLog.info("NativeAA: [ZBT] first bytes from the phone over the module (" + bytes.length
                                    + " bytes) \u2014 the byte channel is live in this direction.");
                            session.onFirstBytes.invoke();
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default:
                return SettingsFragment.checkedIndex((SettingsFragment) owner, (String[]) data, (String) o);
        }
    }
}
