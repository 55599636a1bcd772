/*
 * Fixed lookup table built once in the static initializer by MapFactory.of. It maps single-bit
 * long keys from 4 to 32768 to pairs of integers, the first ranging from 8000 to 48000 and the
 * second 1 or 2. Keys 4096 and 8192 are absent, and a key that combines several bits finds no
 * entry.
 */
package unnamed;

import java.util.Map;

public abstract class ProfileTable {
    public static final Map profiles;

    static {
        profiles = MapFactory.of(
                new iy1(4L, new iy1(Integer.valueOf(8000), Integer.valueOf(1))),
                new iy1(8L, new iy1(Integer.valueOf(8000), Integer.valueOf(2))),
                new iy1(16L, new iy1(Integer.valueOf(16000), Integer.valueOf(1))),
                new iy1(32L, new iy1(Integer.valueOf(16000), Integer.valueOf(2))),
                new iy1(64L, new iy1(Integer.valueOf(24000), Integer.valueOf(1))),
                new iy1(128L, new iy1(Integer.valueOf(24000), Integer.valueOf(2))),
                new iy1(256L, new iy1(Integer.valueOf(32000), Integer.valueOf(1))),
                new iy1(512L, new iy1(Integer.valueOf(32000), Integer.valueOf(2))),
                new iy1(1024L, new iy1(Integer.valueOf(44100), Integer.valueOf(1))),
                new iy1(2048L, new iy1(Integer.valueOf(44100), Integer.valueOf(2))),
                new iy1(16384L, new iy1(Integer.valueOf(48000), Integer.valueOf(1))),
                new iy1(32768L, new iy1(Integer.valueOf(48000), Integer.valueOf(2)))
        );
    }
}
