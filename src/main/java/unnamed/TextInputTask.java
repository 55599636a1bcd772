/*
 * Runs one of two UI actions on a TextInputLayout. Kind 0 clicks the view reached through d.h and
 * then jumps its drawables to their current state; any other kind requests a layout pass on e.
 */
package unnamed;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

// Runnables posted for a TextInputLayout. Kind selects the body.
public final class TextInputTask implements Runnable {
    public final int kind;
    public final TextInputLayout layout;

    public TextInputTask(TextInputLayout layout, int kind) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                TextInputLayout layout = this.layout;
                View h = layout.d.h;
                h.performClick();
                h.jumpDrawablesToCurrentState();
                break;
            }
            default:
                this.layout.e.requestLayout();
                break;
        }
    }
}
