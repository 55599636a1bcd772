/*
 * SystemUiController variant that reads and sets a status-bar setting through the decor view's
 * system UI visibility bits and window flags.
 */
package unnamed;

import android.view.Window;

public class Api23Controller extends SystemUiController {
    public Api23Controller(Window window, MultiRoleAdapter windowInsetsController) {
        super(window, windowInsetsController);
    }

    @Override
    public final boolean isLightStatusBar() {
        return (this.window.getDecorView().getSystemUiVisibility() & 8192) != 0;
    }

    @Override
    public final void setStatusBarTransparent(boolean transparent) {
        // Turning on clears window flag 67108864, adds Integer.MIN_VALUE, then sets bit 8192;
        // turning off only removes bit 8192 and leaves window flags untouched.
        if (transparent) {
            Window window = this.window;
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            addSystemUiFlags(8192);
            return;
        }
        removeSystemUiFlags(8192);
    }
}
