/*
 * Predicate over int modes, with three fixed shared variants.
 */
package unnamed;

public final class ModeFilter {
    public final int mode;

    public ModeFilter(int i) {
        this.mode = i;
    }

    /**
     * Mode 0 rejects everything, mode 1 accepts everything except 3 and 5, and any other mode
     * accepts only 2; for example, REJECT_3_AND_5.accepts(4) is true.
     */
    public final boolean accepts(int mode) {
        return switch (this.mode) {
            case 0 -> false;
            case 1 -> (mode != 3) && (mode != 5);
            default -> mode == 2;
        };
    }

    public static final ModeFilter REJECT_ALL = new ModeFilter(0); // 0
    public static final ModeFilter REJECT_3_AND_5 = new ModeFilter(1); // 1
    public static final ModeFilter ACCEPT_2 = new ModeFilter(2); // 2
}
