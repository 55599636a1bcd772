/*
 * Maps bit-flag events onto the window's system UI visibility: onLevelChanged hides bars,
 * onProgress shows them again, and onStop switches immersive mode to its sticky form. Every change
 * goes through addSystemUiFlags or removeSystemUiFlags, which edit the decor view's current flags
 * rather than replace them. Bit 8 is not a visibility change; it forwards onReset or onPause to
 * the controller's delegate.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SystemUiController extends ZbtChannelFactory {
    public final Window window;
    public final MultiRoleAdapter controller;

    public SystemUiController(Window window, MultiRoleAdapter controller) {
        super(25);
        this.window = window;
        this.controller = controller;
    }

    // Bit 1 stands for the status bar, bit 2 for the navigation bar.
    @Override
    public final void onLevelChanged(int events) {
        // Walks bits 1, 2, 4 up to 256, so several events can fire in one call; for events = 3
        // both FULLSCREEN and HIDE_NAVIGATION are added. Bits with no case are ignored.
        for (int event = 1; event <= 256; event = event << 1) {
            if ((events & event) == 0) {
                continue;
            }
            switch (event) {
                case 1:
                    addSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    break;
                case 2:
                    addSystemUiFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    break;
                case 8:
                    ((ZbtChannelFactory) controller.delegate).onReset();
                    break;
            }
        }
    }

    @Override
    public final void onStop() {
        removeSystemUiFlags(View.SYSTEM_UI_FLAG_IMMERSIVE);
        addSystemUiFlags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public final void onProgress(int events) {
        for (int event = 1; event <= 256; event = event << 1) {
            if ((events & event) == 0) {
                continue;
            }
            switch (event) {
                case 1:
                    removeSystemUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    // Showing the status bar also clears the window-level fullscreen flag, not
                    // only the view flag.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                case 2:
                    removeSystemUiFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    break;
                case 8:
                    ((ZbtChannelFactory) controller.delegate).onPause();
                    break;
            }
        }
    }

    public final void addSystemUiFlags(int flags) {
        View decorView = window.getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // Read-modify-write keeps every other visibility flag already set on the decor view.
        uiOptions |= flags;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public final void removeSystemUiFlags(int flags) {
        View decorView = window.getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions &= ~flags;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
