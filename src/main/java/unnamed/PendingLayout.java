/*
 * A callback waiting for ScreenConfigSync to finish a layout: it records the screen state, padding
 * and size it was asked under and the view that must be laid out, and runs once a pre-draw pass
 * finds all of them unchanged with the screen configuration current; any mismatch drops it.
 */
package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;

import kotlin.jvm.functions.Function0;

public final class PendingLayout {
    public final ScreenState state;
    public final ScreenState screenState;
    public final Insets padding;
    public final int width;
    public final int height;
    public final View target;
    public final ViewRef targetRef;
    public final Function0 callback;

    public PendingLayout(ScreenState state, Insets padding, int width, int height, View target, Function0 callback) {
        this.state = state;
        this.screenState = state;
        this.padding = padding;
        this.width = width;
        this.height = height;
        this.target = target;
        this.targetRef = new ViewRef(target);
        this.callback = callback;
    }
}
