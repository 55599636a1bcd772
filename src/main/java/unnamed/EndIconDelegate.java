/*
 * Base for per-mode behaviour of a text field's end icon. Subclasses override only the hooks they
 * need, and the base supplies empty or zero defaults. The delegate takes its TextInputLayout,
 * context and icon button from its EndIconLayout owner. clearEndIcon asks that owner to refresh
 * the icon with false.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class EndIconDelegate {
    public final TextInputLayout layout;
    public final EndIconLayout owner;
    public final Context context;
    public final CheckableImageButton endIconView;

    /**
     * Copies the owner's textInputLayout and endIconView at construction, so the owner must have
     * both set before any delegate is built.
     */
    public EndIconDelegate(EndIconLayout owner) {
        this.layout = owner.textInputLayout;
        this.owner = owner;
        this.context = owner.getContext();
        this.endIconView = owner.endIconView;
    }

    /**
     * Default resource ids are 0, and the default listeners and accessibility delegate are null;
     * subclasses override only what they supply.
     */
    public int getHintResId() {
        return 0;
    }

    public int getIconDrawableResId() {
        return 0;
    }

    public View.OnFocusChangeListener getOnEditTextFocusChangeListener() {
        return null;
    }

    public View.OnClickListener getOnIconClickListener() {
        return null;
    }

    public View.OnFocusChangeListener getOnIconFocusChangeListener() {
        return null;
    }

    public IconAccessibilityDelegate getIconAccessibilityDelegate() {
        return null;
    }

    /**
     * Every mode is accepted unless a subclass narrows it.
     */
    public boolean isSupportedMode(int n) {
        return true;
    }

    public boolean isDropdownStyle() {
        return this instanceof DropdownEndIconDelegate;
    }

    public boolean hasCustomLayout() {
        return false;
    }

    public void setEditText(EditText editText) {
    }

    public void setUp() {
    }

    public void tearDown() {
    }

    public void setAccessibilityNodeInfo(NodeInfoWrapper nodeInfo) {
    }

    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onEnabledChanged(boolean enabled) {
    }

    public final void clearEndIcon() {
        this.owner.refreshEndIcon(false);
    }
}
