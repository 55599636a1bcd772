/*
 * Callback that casts its argument to a String label and forwards it, with stored arguments, to
 * one of five dialog or choice handlers. Each constructor fixes a selector from 0 to 4 and spreads
 * its arguments over three untyped slots plus index, in an order that differs from one constructor
 * to the next. invoke casts each slot back according to the selector.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.DisplaysSettingsFragment;
import com.evtavan.openheadunit.main.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

/** Passes a chosen label to one of the display or settings handlers, picked by the selector. */
public final class DisplaySettingsDispatcher implements Function1 {

    public final int selector;

    /**
     * The type each slot holds depends on the selector. For example, firstArg is the modes list
     * for selector 0 but the fragment for selectors 3 and 4.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Depending on the constructor, index holds a count, a list index, a density or an output
     * number.
     */
    public final int index;
    public DisplaySettingsDispatcher(ArrayList modes, DisplaysSettingsFragment fragment, int count, ArrayList densities) {
        this.selector = 0;
        this.firstArg = modes;
        this.thirdArg = fragment;
        this.index = count;
        this.secondArg = densities;
    }
    public DisplaySettingsDispatcher(DisplaysSettingsFragment fragment, List modes, int index, List options) {
        this.selector = 1;
        this.thirdArg = fragment;
        this.firstArg = modes;
        this.index = index;
        this.secondArg = options;
    }
    public DisplaySettingsDispatcher(SettingsFragment fragment, String[] labels, ArrayList densities, int index) {
        this.selector = 2;
        this.secondArg = fragment;
        this.thirdArg = labels;
        this.firstArg = densities;
        this.index = index;
    }
    /**
     * For selector 3, index stores the density and thirdArg the enum entries, unlike the other
     * constructors' layouts.
     */
    public DisplaySettingsDispatcher(int density, kotlin.enums.EnumEntries values, SettingsFragment fragment, String[] labels) {
        this.selector = 3;
        this.firstArg = fragment;
        this.secondArg = labels;
        this.index = density;
        this.thirdArg = values;
    }
    public DisplaySettingsDispatcher(int output, SettingsFragment fragment, List serial, String[] densityLabels) {
        this.selector = 4;
        this.firstArg = fragment;
        this.secondArg = densityLabels;
        this.thirdArg = serial;
        this.index = output;
    }
    /**
     * Every branch must cast the slots in the same order its constructor filled them; a mismatch
     * fails with ClassCastException only when invoke runs.
     */
    @Override
    public final Object invoke(Object raw) {
        // A non-String argument throws here, before any handler is reached.
        String label = (String) raw;
        switch (selector) {
            case 0:
                return DisplaysSettingsFragment.buildAndroidDisplayDialog((ArrayList) this.firstArg, (DisplaysSettingsFragment) this.thirdArg, this.index, (ArrayList) this.secondArg, label);
            case 1:
                return DisplaysSettingsFragment.buildMs912xModeDialog((DisplaysSettingsFragment) this.thirdArg, (List) this.firstArg, this.index, (List) this.secondArg, label);
            case 2:
                return SettingsFragment.handleDensityChoice((SettingsFragment) this.secondArg, (String[]) this.thirdArg, (ArrayList) this.firstArg, this.index, label);
            case 3:
                return SettingsFragment.handleEnumChoice((SettingsFragment) this.firstArg, (String[]) this.secondArg, this.index, (kotlin.enums.EnumEntries) this.thirdArg, label);
            default:
                // selector is set only by the five constructors, so this default branch is reached
                // only with selector 4.
                return SettingsFragment.handleListChoice((SettingsFragment) this.firstArg, (String[]) this.secondArg, (List) this.thirdArg, this.index, label);
        }
    }
}
