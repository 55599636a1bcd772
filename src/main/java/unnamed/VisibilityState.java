/*
 * The system UI flags that an immersive window had when its listener was set up (below SDK 19):
 * UiVisibilityListener posts it two seconds after the bars come back, and running it hides them
 * again by putting those flags back on the decor view.
 */
package unnamed;

import android.view.View;

public final class VisibilityState implements Runnable {
    public final View decorView;
    public final int flags;
    public final int kind;

    public VisibilityState(View decorView, int flags, int kind) {
        this.decorView = decorView;
        this.flags = flags;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.decorView.setSystemUiVisibility(this.flags);
    }
}
