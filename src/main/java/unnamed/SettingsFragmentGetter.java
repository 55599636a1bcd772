/*
 * Supplier that defers one of twenty-one static SettingsFragment actions until invoke is called,
 * holding the fragment and an index captured at construction. invoke maps indexes 0 to 19 to the
 * matching settingsAction method and passes it the captured fragment. Every other index, including
 * negative numbers and numbers above 20, goes to settingsAction20. The chosen action's result is
 * returned unchanged.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import com.evtavan.openheadunit.main.SettingsFragment;

public final class SettingsFragmentGetter implements Function0 {
    /**
     * index is fixed for each instance, so one object always runs the same action.
     */
    public final int index;

    /**
     * The parameter name matches the class name; fragment is set in the constructor, so it is in
     * place before invoke can run.
     */
    public SettingsFragmentGetter(SettingsFragment SettingsFragment, int i) {
        this.index = i;
        this.fragment = SettingsFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return SettingsFragment.settingsAction0(fragment);
            case 1:
                return SettingsFragment.settingsAction1(fragment);
            case 2:
                return SettingsFragment.settingsAction2(fragment);
            case 3:
                return SettingsFragment.settingsAction3(fragment);
            case 4:
                return SettingsFragment.settingsAction4(fragment);
            case 5:
                return SettingsFragment.settingsAction5(fragment);
            case 6:
                return SettingsFragment.settingsAction6(fragment);
            case 7:
                return SettingsFragment.settingsAction7(fragment);
            case 8:
                return SettingsFragment.settingsAction8(fragment);
            case 9:
                return SettingsFragment.settingsAction9(fragment);
            case 10:
                return SettingsFragment.settingsAction10(fragment);
            case 11:
                return SettingsFragment.settingsAction11(fragment);
            case 12:
                return SettingsFragment.settingsAction12(fragment);
            case 13:
                return SettingsFragment.settingsAction13(fragment);
            case 14:
                return SettingsFragment.settingsAction14(fragment);
            case 15:
                return SettingsFragment.settingsAction15(fragment);
            case 16:
                return SettingsFragment.settingsAction16(fragment);
            case 17:
                return SettingsFragment.settingsAction17(fragment);
            case 18:
                return SettingsFragment.settingsAction18(fragment);
            case 19:
                return SettingsFragment.settingsAction19(fragment);
            // default covers 20 and any out-of-range index, so an unexpected index runs action 20
            // rather than throwing.
            default:
                return SettingsFragment.settingsAction20(fragment);
        }
    }

    /**
     * This field is declared after the methods, which Java allows anywhere in a class body.
     */
    public final SettingsFragment fragment;

}
