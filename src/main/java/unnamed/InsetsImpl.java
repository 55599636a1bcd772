/*
 * Base inset behaviour that answers every query with empty or pass-through values: the consume
 * methods hand back the host unchanged, inset getters return Insets.NONE or the system window
 * insets, and the setters do nothing. CONSUMED is built once per process by choosing a builder by
 * API level and then consuming cutout, stable and system window insets in turn. equals and
 * hashCode read the same five getters, so subclasses that override those getters keep both in
 * step.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public class InsetsImpl {

    // Fully consumed insets, returned when insetting further
    public static final WindowInsetsCompat CONSUMED;

    /**
     * The insets object this implementation belongs to; at this level there is nothing to strip,
     * so every consume call returns it as is.
     */
    public final WindowInsetsCompat host;

    static {
        // Builder choice by SDK_INT: 30 and up, then 29, then 20 to 28, else the plain builder; on
        // API 29, for example, BuilderImpl29 is used. Each consume call goes through the previous
        // result's impl, so the chain ends with all three kinds consumed.
        int i = Build.VERSION.SDK_INT;
        CONSUMED = (i >= 30 ? new BuilderImpl30() : i >= 29 ? new BuilderImpl29() : i >= 20 ? new BuilderImpl20() : new BuilderImpl())
                .build().impl.consumeDisplayCutout().impl.consumeStableInsets().impl.consumeSystemWindowInsets();
    }

    public InsetsImpl(WindowInsetsCompat windowInsetsCompat) {
        this.host = windowInsetsCompat;
    }

    public WindowInsetsCompat consumeDisplayCutout() {
        return this.host;
    }

    public WindowInsetsCompat consumeStableInsets() {
        return this.host;
    }

    public WindowInsetsCompat consumeSystemWindowInsets() {
        return this.host;
    }

    public void applyToView(View view) {
    }

    public DisplayCutoutCompat getDisplayCutout() {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsImpl)) {
            return false;
        }
        InsetsImpl other = (InsetsImpl) obj;
        // Equal when roundness, consumed flag, system window insets, gesture insets and display
        // cutout all match; the checks stop at the first mismatch.
        return isRound() == other.isRound() && isConsumed() == other.isConsumed() && UiCompat.objectsEqual(getSystemWindowInsets(), other.getSystemWindowInsets()) && UiCompat.objectsEqual(getSystemGestureInsets(), other.getSystemGestureInsets()) && UiCompat.objectsEqual(getDisplayCutout(), other.getDisplayCutout());
    }

    public Insets getInsetsForType(int i) {
        return Insets.NONE;
    }

    public Insets getTappableElementInsets() {
        // Tappable, mandatory and stable insets all fall back to getSystemWindowInsets, so a
        // subclass that overrides only that getter changes all four.
        return getSystemWindowInsets();
    }

    public Insets getSystemGestureInsets() {
        return Insets.NONE;
    }

    @Override
    public int hashCode() {
        // Hashes the same five values in the same order that equals compares, so equal objects get
        // equal hashes.
        Object[] objArr = new Object[5];
        objArr[0] = Boolean.valueOf(isRound());
        objArr[1] = Boolean.valueOf(isConsumed());
        objArr[2] = getSystemWindowInsets();
        objArr[3] = getSystemGestureInsets();
        objArr[4] = getDisplayCutout();
        return UiCompat.hashCodeCompat(objArr);
    }

    public Insets getMandatoryInsets() {
        return getSystemWindowInsets();
    }

    public Insets getSystemWindowInsets() {
        return Insets.NONE;
    }

    public Insets getStableInsets() {
        return getSystemWindowInsets();
    }

    public WindowInsetsCompat getInsets(int i, int j, int k, int l) {
        // All four arguments are ignored; every call returns the shared CONSUMED instance.
        return CONSUMED;
    }

    public boolean isConsumed() {
        return false;
    }

    public boolean isRound() {
        return false;
    }

    public void setOverrideInsets(Insets[] insets) {
    }

    public void setRootWindowInsets(WindowInsetsCompat windowInsetsCompat) {
    }

    public void setRootViewInsets(Insets insets) {
    }
}
