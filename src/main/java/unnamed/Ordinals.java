/*
 * Turns the 1-based code that stands for an enum constant (1 for the first constant, as
 * FragmentHelpers' state codes are numbered) into that constant's 0-based ordinal.
 */
package unnamed;

public final class Ordinals {
    private Ordinals() {}

    public static int ordinalOf(int code) {
        return code - 1;
    }
}
