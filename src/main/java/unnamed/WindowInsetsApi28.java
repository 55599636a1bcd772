/*
 * Extends WindowInsetsBase with display cutout access, delegating to the wrapped platform
 * WindowInsets; equality compares both the platform insets and the stable insets.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class WindowInsetsApi28 extends WindowInsetsBase {
    public WindowInsetsApi28(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WindowInsetsApi28)) {
            return false;
        }
        WindowInsetsApi28 windowInsetsApi28 = (WindowInsetsApi28) o;
        return Objects.equals(this.platformInsets, windowInsetsApi28.platformInsets) && Objects.equals(this.stableInsets, windowInsetsApi28.stableInsets);
    }

    @Override
    public int hashCode() {
        // Uses only platformInsets, which equal objects share, so equal objects get equal hashes;
        // platformInsets must not be null.
        return this.platformInsets.hashCode();
    }

    @Override
    public WindowInsetsCompat consumeDisplayCutout() {
        // Builds a new compat instance from the platform insets with the cutout consumed, passing
        // null as the first argument.
        return WindowInsetsCompat.g(null, this.platformInsets.consumeDisplayCutout());
    }

    @Override
    public DisplayCutoutCompat getDisplayCutout() {
        DisplayCutout displayCutout = this.platformInsets.getDisplayCutout();
        // With no cutout the platform returns null, and so does this method, with no empty
        // wrapper.
        if (displayCutout == null) {
            return null;
        }
        return new DisplayCutoutCompat(displayCutout);
    }
}
