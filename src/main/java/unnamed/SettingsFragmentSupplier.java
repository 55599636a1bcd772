/*
 * Adapts many static SettingsFragment handlers to the Callback interface so that one class serves
 * every setting: each instance binds a fragment and a selector, and apply casts its argument to
 * the type the chosen handler takes, passes it with the fragment, and returns the handler's result
 * unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.SettingsFragment;

public final class SettingsFragmentSupplier implements Function1 {
    /**
     * Set at construction and never changed; values 0 to 27 pick a named handler, and every other
     * value reaches u2.
     */
    public final int selector;
    public final SettingsFragment fragment;

    public SettingsFragmentSupplier(SettingsFragment settingsFragment, int selector) {
        this.selector = selector;
        this.fragment = settingsFragment;
    }

    @Override // unnamed.Callback
    public final Object invoke(Object obj) {
        // The caller must pass the boxed type that the selected case casts to (Integer, String,
        // Boolean or Float); any other type throws ClassCastException, while null passes the cast
        // and reaches the handler as null.
        switch (this.selector) {
            case 0:
                return SettingsFragment.h1(this.fragment, (Integer) obj);
            case 1:
                return SettingsFragment.Y1(this.fragment, (Integer) obj);
            case 2:
                return SettingsFragment.u4(this.fragment, (String) obj);
            case 3:
                return SettingsFragment.c4(this.fragment, (Boolean) obj);
            case 4:
                return SettingsFragment.S(this.fragment, (String) obj);
            case 5:
                return SettingsFragment.n1(this.fragment, (Boolean) obj);
            case 6:
                return SettingsFragment.m3(this.fragment, (Integer) obj);
            case 7:
                return SettingsFragment.I(this.fragment, (Boolean) obj);
            case 8:
                return SettingsFragment.M3(this.fragment, (String) obj);
            case 9:
                return SettingsFragment.I0(this.fragment, (Boolean) obj);
            case 10:
                // Case 10 is the only Float handler; for example, selector 10 with 1.5f calls
                // o4(fragment, 1.5f).
                return SettingsFragment.o4(this.fragment, (Float) obj);
            case 11:
                return SettingsFragment.y4(this.fragment, (Integer) obj);
            case 12:
                return SettingsFragment.j1(this.fragment, (String) obj);
            case 13:
                return SettingsFragment.y2(this.fragment, (String) obj);
            case 14:
                return SettingsFragment.w1(this.fragment, (String) obj);
            case 15:
                return SettingsFragment.Y3(this.fragment, (String) obj);
            case 16:
                return SettingsFragment.i0(this.fragment, (String) obj);
            case 17:
                return SettingsFragment.a4(this.fragment, (String) obj);
            case 18:
                return SettingsFragment.R3(this.fragment, (String) obj);
            case 19:
                return SettingsFragment.M1(this.fragment, (String) obj);
            case 20:
                return SettingsFragment.O3(this.fragment, (String) obj);
            case 21:
                return SettingsFragment.G1(this.fragment, (String) obj);
            case 22:
                return SettingsFragment.R1(this.fragment, (Boolean) obj);
            case 23:
                return SettingsFragment.c3(this.fragment, (String) obj);
            case 24:
                return SettingsFragment.R0(this.fragment, (String) obj);
            case 25:
                return SettingsFragment.c2(this.fragment, (Boolean) obj);
            case 26:
                return SettingsFragment.d1(this.fragment, (Boolean) obj);
            case 27:
                return SettingsFragment.a0(this.fragment, (String) obj);
            // The default branch catches 28 and every other value, negatives included, so an
            // unexpected selector silently reaches u2 with a Boolean cast.
            default:
                return SettingsFragment.u2(this.fragment, (Boolean) obj);
        }
    }
}
