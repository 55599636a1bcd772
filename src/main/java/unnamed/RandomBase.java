/*
 * Base for random sources that picks a shared generator once at class load and derives bounded ids
 * from the subclass's nextInt.
 */
package unnamed;

public abstract class RandomBase {
    public static final FixedCounter defaultSource = new FixedCounter(0);
    public static final RandomDelegate generator;

    static {
        Integer sDKInt = PlatformInfo.sdkVersion;
        // Below API 34 the legacy provider is chosen; a null SDK value selects the thread-local
        // one.
        generator = sDKInt != null && sDKInt.intValue() < 34 ? new LegacyRandomProvider() : new ThreadLocalRandomProvider();
    }

    public abstract int nextInt();

    public abstract int nextIntBounded(int i);

    // Returns a value in 1..99999, redrawing where the modulo would be biased.
    public int nextPositiveId() {
        int someInt;
        int someMax;
        int someDiff = 0;
        do {
            someInt = nextInt();
            someInt = someInt >>> 1;
            someMax = someInt % 99999;
            // Overflows negative only in the top partial block: 2147483647 leaves 5122 and is
            // redrawn.
            someDiff = someInt - someMax + 99998;
        } while (someDiff < 0);

        return someMax + 1;
    }
}
