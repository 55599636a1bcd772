/*
 * Fixed lookup table built once in the static initializer by MapFactory.of. It maps single-bit
 * long keys from 4 to 32768 to pairs of integers, the first ranging from 8000 to 48000 and the
 * second 1 or 2. Keys 4096 and 8192 are absent, and a key that combines several bits finds no
 * entry.
 */
package unnamed;

import kotlin.collections.MapsKt;
import kotlin.Pair;
import java.util.Map;

public abstract class ProfileTable {
    public static final Map profiles;

    static {
        profiles = MapsKt.mapOf(new Pair(4L, new Pair(Integer.valueOf(8000), Integer.valueOf(1))), new Pair(8L, new Pair(Integer.valueOf(8000), Integer.valueOf(2))), new Pair(16L, new Pair(Integer.valueOf(16000), Integer.valueOf(1))), new Pair(32L, new Pair(Integer.valueOf(16000), Integer.valueOf(2))), new Pair(64L, new Pair(Integer.valueOf(24000), Integer.valueOf(1))), new Pair(128L, new Pair(Integer.valueOf(24000), Integer.valueOf(2))), new Pair(256L, new Pair(Integer.valueOf(32000), Integer.valueOf(1))), new Pair(512L, new Pair(Integer.valueOf(32000), Integer.valueOf(2))), new Pair(1024L, new Pair(Integer.valueOf(44100), Integer.valueOf(1))), new Pair(2048L, new Pair(Integer.valueOf(44100), Integer.valueOf(2))), new Pair(16384L, new Pair(Integer.valueOf(48000), Integer.valueOf(1))), new Pair(32768L, new Pair(Integer.valueOf(48000), Integer.valueOf(2))));
    }
}
