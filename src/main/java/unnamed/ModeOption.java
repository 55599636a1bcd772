/*
 * An option of a mode, told apart by its kind; AppUtils.DEFAULT_OPTION is kind 3.
 */
package unnamed;

public final class ModeOption {
    public final int kind;

    public ModeOption(int kind) {
        this.kind = kind;
    }
}
