/*
 * One named set of MediaCodec format options (key to value) that LowLatencyConfig lists for a
 * decoder to try in order; "none" is the empty set that ends each list.
 */
package unnamed;

import java.util.Map;

public final class CodecOptionSet {
    public final String name;
    public final Map options;

    public CodecOptionSet(String name, Map options) {
        this.name = name;
        this.options = options;
    }

    @Override
    public String toString() {
        return name + options;
    }
}
