/*
 * Recognizes text the platform has already precomputed: matchesName is true only for
 * PrecomputedText instances.
 */
package unnamed;

import android.text.PrecomputedText;

public final class PrecomputedTextSupport extends ZbtChannelFactory {
    public PrecomputedTextSupport() {
        super(19);
    }

    @Override
    public final boolean matchesName(CharSequence charSequence) {
        return charSequence instanceof PrecomputedText;
    }
}
