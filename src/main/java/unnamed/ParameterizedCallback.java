/*
 * A three-argument callback with two behaviours chosen by kind. Kind 0 passes a byte array and two
 * Integers to StreamSource.writeBytes with false as the last flag. Any other kind ignores its two
 * Booleans, clears the WifiDirectManager channel restriction, logs the given reason string and
 * refreshes with 0.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ParameterizedCallback implements Function3 {
    public final Object target;
    public final int kind;

    public ParameterizedCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                byte[] bArr = (byte[]) obj;
                // A null array throws NullPointerException here, before writeBytes is called.
                bArr.getClass();
                return ((StreamSource) this.target).writeBytes(bArr, (Integer) obj2, (Integer) obj3, false);
            default:
                ((Boolean) obj).getClass();
                ((Boolean) obj2).getClass();
                String str = (String) obj3;
                WifiDirectManager wifiDirectManager = (WifiDirectManager) this.target;
                // The flag is cleared before refresh, so the refresh sees the channel as
                // unrestricted.
                wifiDirectManager.channelRestricted = false;
                Log4.i("WifiDirectManager: operating channel restriction cleared (" + str + ").");
                wifiDirectManager.refresh(0);
                return Unit.INSTANCE;
        }
    }
}
