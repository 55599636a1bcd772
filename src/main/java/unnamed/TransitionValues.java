/*
 * Pairs a View with a map of values and a listener list; equality and hashing use view identity
 * plus map contents, and toString prints every entry.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class TransitionValues {
    public final ArrayList listeners = new ArrayList<>();
    public final HashMap values = new HashMap<>();
    public final View view;

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object obj) {
        // Views compare by identity and maps by content; the listeners list plays no part.
        if ((obj instanceof TransitionValues) && this.view == ((TransitionValues) obj).view && this.values.equals(((TransitionValues) obj).values)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal objects share the same view and equal maps, so their hashes match; a null view
        // makes this throw.
        return this.values.hashCode() + (this.view.hashCode() * 31);
    }

    @Override
    public final String toString() {
        String str = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str);
        stringBuilder.append("    view = ");
        stringBuilder.append(this.view);
        str = "\n";
        stringBuilder.append(str);
        String text = stringBuilder.toString();
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(text);
        stringBuilder2.append("    values:");
        text = stringBuilder2.toString();
        // Entries are appended with no separator after the header: a single entry a mapped to 1
        // ends the text with "values:    a: 1" and a newline.
        for (String str2 : (Set<String>) this.values.keySet()) {
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append(text);
            stringBuilder3.append("    ");
            stringBuilder3.append(str2);
            stringBuilder3.append(": ");
            stringBuilder3.append(this.values.get(str2));
            stringBuilder3.append(str);
            text = stringBuilder3.toString();
        }
        return text;
    }
}
