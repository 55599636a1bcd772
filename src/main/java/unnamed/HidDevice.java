/*
 * A property-list dictionary: its entries in order, each a Pair of a String key and a value (text,
 * integer, real, boolean, data, array or another dictionary). Named after its first use, the HID
 * device description that a CarPlay session sends to the phone.
 */
package unnamed;

import java.util.List;

import kotlin.Pair;

public final class HidDevice extends AnnotatedValue {
    public final List entries;

    public HidDevice(List entries) {
        this.entries = entries;
    }

    /** The value of the first entry with this key, or null. */
    public AnnotatedValue get(String key) {
        for (Object entry : entries) {
            Pair pair = (Pair) entry;
            if (key.equals(pair.getFirst())) {
                return (AnnotatedValue) pair.getSecond();
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HidDevice && entries.equals(((HidDevice) other).entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        return "Dict(entries=" + entries + ')';
    }
}
