/*
 * Preference change callback for SettingsFragment. The index given at construction picks one of
 * the fragment's static handlers, and apply casts the new value to that handler's parameter type
 * and returns the handler's result unchanged. A single class serves every preference, so instances
 * differ only in their index.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.SettingsFragment;

import java.util.Set;

public final class SettingsChangeHandler implements Function1 {
    /**
     * The index must match the value type of its preference. Indexes 0, 1, 8, 11, 21, 22, 26 and
     * 28 take a String; 12–15 and 20 take a Float; 17 takes a Set; 18, 19, 23, 27 and the default
     * take an Integer; all the rest take a Boolean.
     */
    public final int index;
    public final SettingsFragment fragment;

    public SettingsChangeHandler(SettingsFragment settings, int index) {
        this.index = index;
        this.fragment = settings;
    }

    @Override
    public final Object invoke(Object newValue) {
        // A value of the wrong type fails with ClassCastException, while a null value passes the
        // cast and reaches the handler as null. Any index outside 0 to 28, negatives included,
        // goes to M0 with an Integer cast, so a wrong index is not reported here.
        switch (this.index) {
            case 0:
                return SettingsFragment.D1(this.fragment, (String) newValue);
            case 1:
                return SettingsFragment.A0(this.fragment, (String) newValue);
            case 2:
                return SettingsFragment.p2(this.fragment, (Boolean) newValue);
            case 3:
                return SettingsFragment.g0(this.fragment, (Boolean) newValue);
            case 4:
                return SettingsFragment.I3(this.fragment, (Boolean) newValue);
            case 5:
                return SettingsFragment.p(this.fragment, (Boolean) newValue);
            case 6:
                return SettingsFragment.A3(this.fragment, (Boolean) newValue);
            case 7:
                return SettingsFragment.H0(this.fragment, (Boolean) newValue);
            case 8:
                return SettingsFragment.J1(this.fragment, (String) newValue);
            case 9:
                return SettingsFragment.G2(this.fragment, (Boolean) newValue);
            case 10:
                return SettingsFragment.v3(this.fragment, (Boolean) newValue);
            case 11:
                return SettingsFragment.i1(this.fragment, (String) newValue);
            case 12:
                return SettingsFragment.O(this.fragment, (Float) newValue);
            case 13:
                return SettingsFragment.q3(this.fragment, (Float) newValue);
            case 14:
                return SettingsFragment.K2(this.fragment, (Float) newValue);
            case 15:
                return SettingsFragment.Q2(this.fragment, (Float) newValue);
            case 16:
                return SettingsFragment.Q1(this.fragment, (Boolean) newValue);
            case 17:
                // The raw Set is passed through as is, so its element type is not checked here.
                return SettingsFragment.M(this.fragment, (Set) newValue);
            case 18:
                return SettingsFragment.E(this.fragment, (Integer) newValue);
            case 19:
                return SettingsFragment.S1(this.fragment, (Integer) newValue);
            case 20:
                return SettingsFragment.r0(this.fragment, (Float) newValue);
            case 21:
                return SettingsFragment.k3(this.fragment, (String) newValue);
            case 22:
                return SettingsFragment.j4(this.fragment, (String) newValue);
            case 23:
                return SettingsFragment.a1(this.fragment, (Integer) newValue);
            case 24:
                return SettingsFragment.c1(this.fragment, (Boolean) newValue);
            case 25:
                return SettingsFragment.H(this.fragment, (Boolean) newValue);
            case 26:
                return SettingsFragment.h0(this.fragment, (String) newValue);
            case 27:
                return SettingsFragment.l(this.fragment, (Integer) newValue);
            case 28:
                return SettingsFragment.j(this.fragment, (String) newValue);
            default:
                return SettingsFragment.M0(this.fragment, (Integer) newValue);
        }
    }
}
