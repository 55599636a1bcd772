/*
 * Plain mutable holder of two containers, start and end padding, and enabled and visible flags.
 */
package unnamed;

import android.view.ViewGroup;

public final class LayoutState {
    public boolean isEnabled;
    public boolean isVisible;
    public int paddingEnd;
    public int paddingStart;
    public ViewGroup primaryContainer;
    public ViewGroup secondaryContainer;
}
