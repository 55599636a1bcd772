/*
 * A source of the car's own keys (a vendor broadcast, binder listener or log reader). isSupported
 * tells whether this head unit has it, startListening and stopListening switch it on and off,
 * sendKeyState delivers one key edge and dispatchKey a whole press (down then up), both through
 * KeyLogUtils. usesKeyMappings says whether the user's key map applies to its codes, and isSticky
 * whether it stays on while no phone is connected.
 */
package unnamed;

import android.content.Context;

public interface DynavinOwner {
    boolean isSupported(Context context);

    void startListening(Context context);

    void stopListening();

    void sendKeyState(Context context, int keyCode, boolean down, int mappedCode, String source, Long eventTime);

    void dispatchKey(Context context, int keyCode, int mappedCode, String source, Long eventTime);

    boolean usesKeyMappings();

    boolean isSticky();
}
