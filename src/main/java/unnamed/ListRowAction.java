/*
 * The tap on the Displays screen's MS912x format row (kind 1): opens its dialog over the format
 * labels, with the shown format chosen.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import com.evtavan.openheadunit.main.DisplaysSettingsFragment;

import java.util.List;

public final class ListRowAction implements Function1 {
    public final DisplaysSettingsFragment fragment;
    public final List labels;
    public final List values;
    public final Ms912xFormat current;
    public final int kind;

    public ListRowAction(DisplaysSettingsFragment fragment, List labels, List values, Ms912xFormat current, int kind) {
        this.fragment = fragment;
        this.labels = labels;
        this.values = values;
        this.current = current;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object key) {
        return DisplaysSettingsFragment.buildMs912xFormatDialog(fragment, labels, values, current, (String) key);
    }
}
