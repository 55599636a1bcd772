/*
 * Immutable bundle of a tint list, a Configuration and an identity hash of a theme.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class ThemeSnapshot {

    public final ColorStateList tint;
    public final Configuration configuration;
    public final int themeHash;

    public ThemeSnapshot(ColorStateList tint, Configuration configuration, Resources.Theme theme) {
        this.tint = tint;
        this.configuration = configuration;
        // A null theme stores 0, which cannot be told apart from a theme whose hashCode is 0.
        themeHash = (theme == null) ? 0 : theme.hashCode();
    }
}
