/*
 * Callback that passes one value to a static method of DarkModeFragment chosen by index, with the
 * bound fragment as first argument, and returns that method's result unchanged. Each index expects
 * a particular boxed type: index 2 casts to String, 3 to Boolean and 4 to Float, and a value of
 * the wrong type throws ClassCastException. Any index outside 0 to 13 reaches the default branch,
 * which casts to Integer.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.DarkModeFragment;

public final class DarkModeDispatcher implements Function1 {
    public final int index;
    /**
     * The fragment passed first on every dispatch.
     */
    public final DarkModeFragment fragment;

    public DarkModeDispatcher(DarkModeFragment darkModeFragment, int i) {
        this.index = i;
        this.fragment = darkModeFragment;
    }

    @Override // unnamed.Callback
    public final Object invoke(Object value) {
        // index is fixed at construction, so an instance always routes to the same method.
        switch (this.index) {
            case 0:
                return DarkModeFragment.A(this.fragment, (Integer) value);
            case 1:
                return DarkModeFragment.I(this.fragment, (Integer) value);
            case 2:
                return DarkModeFragment.R(this.fragment, (String) value);
            case 3:
                return DarkModeFragment.l(this.fragment, (Boolean) value);
            case 4:
                return DarkModeFragment.w(this.fragment, (Float) value);
            case 5:
                return DarkModeFragment.h(this.fragment, (Boolean) value);
            case 6:
                return DarkModeFragment.T(this.fragment, (String) value);
            case 7:
                return DarkModeFragment.p(this.fragment, (String) value);
            case 8:
                return DarkModeFragment.Y(this.fragment, (String) value);
            case 9:
                return DarkModeFragment.L(this.fragment, (Integer) value);
            case 10:
                return DarkModeFragment.Z(this.fragment, (String) value);
            case 11:
                return DarkModeFragment.m(this.fragment, (String) value);
            case 12:
                return DarkModeFragment.P(this.fragment, (String) value);
            case 13:
                return DarkModeFragment.u(this.fragment, (Integer) value);
            default:
                // Handles index 14 and every other value not listed above.
                return DarkModeFragment.K(this.fragment, (Integer) value);
        }
    }
}
