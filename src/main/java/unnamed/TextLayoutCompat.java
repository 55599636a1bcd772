/*
 * Base level of a text-layout helper with a no-op builder hook and one reflective getter.
 */
package unnamed;

import android.text.StaticLayout;
import android.widget.TextView;

/** Base text-layout helper; subclasses override for newer API levels. */
public class TextLayoutCompat {

    /**
     * Empty here, so the builder keeps whatever the caller set.
     */
    public void configureBuilder(StaticLayout.Builder builder, TextView textView) {
    }

    /** Reads {@code getHorizontallyScrolling} reflectively, false if the call fails. */
    public boolean isHorizontallyScrolling(TextView textView) {
        return (Boolean) ReflectionCalls.callOrDefault(textView, Boolean.FALSE, "getHorizontallyScrolling");
    }
}
