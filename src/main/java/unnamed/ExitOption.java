/*
 * Immutable triple of a title resource id, an icon resource id and an icon colour. Two options are
 * equal only when all three ints match.
 */
package unnamed;

public final class ExitOption {

    public final int titleResId;
    public final int iconResId;
    public final int iconColor;

    public ExitOption(int i, int i2, int i3) {
        this.titleResId = i;
        this.iconResId = i2;
        this.iconColor = i3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExitOption)) {
            return false;
        }
        ExitOption exitOption = (ExitOption) obj;
        return this.titleResId == exitOption.titleResId && this.iconResId == exitOption.iconResId && this.iconColor == exitOption.iconColor;
    }

    @Override
    public final int hashCode() {
        // For example, (1, 2, 3) hashes to (1 * 31 + 2) * 31 + 3 = 1026.
        return (((this.titleResId * 31) + this.iconResId) * 31) + this.iconColor;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ExitOption(titleResId=");
        sb.append(this.titleResId);
        sb.append(", iconResId=");
        sb.append(this.iconResId);
        sb.append(", iconColor=");
        return sb.append(this.iconColor).append(')').toString();
    }
}
