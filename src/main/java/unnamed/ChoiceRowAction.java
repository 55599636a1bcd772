/*
 * The tap on a Displays screen choice row that opens its dialog: the RTP refresh interval (with
 * the seconds each label stands for) or the stream size.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import com.evtavan.openheadunit.main.DisplaysSettingsFragment;

import java.util.List;

public final class ChoiceRowAction implements Function1 {
    public final DisplaysSettingsFragment fragment;
    public final List labels;
    public final int selected;
    /** The refresh row's seconds; null for the stream size row. */
    public final int[] seconds;

    public ChoiceRowAction(DisplaysSettingsFragment fragment, List labels, int selected, int[] seconds) {
        this.fragment = fragment;
        this.labels = labels;
        this.selected = selected;
        this.seconds = seconds;
    }

    public ChoiceRowAction(int selected, DisplaysSettingsFragment fragment, List labels) {
        this(fragment, labels, selected, null);
    }

    @Override
    public Object invoke(Object key) {
        if (seconds != null) {
            return DisplaysSettingsFragment.buildRtpRefreshDialog(fragment, labels, selected, seconds, (String) key);
        }
        return DisplaysSettingsFragment.buildStreamSizeDialog(fragment, labels, selected, (String) key);
    }
}
