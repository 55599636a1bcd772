/*
 * Deferred action that refreshes three label and slider pairs on a settings screen, passing them
 * to QuickSettingsFragment when mode is 0 and to SettingsFragment otherwise.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtavan.openheadunit.main.QuickSettingsFragment;
import com.evtavan.openheadunit.main.SettingsFragment;

public final class SettingsSyncAction implements Function0

{
	/**
	 * 0 picks the quick settings helper; any other value picks the full settings helper.
	 */
	public final int mode;
	public final TextView firstLabel;
	public final SeekBar firstBar;
    public final TextView secondLabel;
    public final SeekBar secondBar;
    public final TextView thirdLabel;
    public final SeekBar thirdBar;

    public SettingsSyncAction(TextView firstLabel, SeekBar firstBar, TextView secondLabel, SeekBar secondBar, TextView thirdLabel, SeekBar thirdBar, int mode) {
		this.mode = mode;
		this.firstLabel = firstLabel;
		this.firstBar = firstBar;
        this.secondLabel = secondLabel;
        this.secondBar = secondBar;
        this.thirdLabel = thirdLabel;
        this.thirdBar = thirdBar;
	}

	/**
	 * Returns whatever the chosen helper returns, with the pairs passed in constructor order.
	 */
	@Override
	public final Object invoke() {
		switch (mode) {
            case 0:
                return QuickSettingsFragment.syncSliderLabels(this.firstLabel, this.firstBar, this.secondLabel, this.secondBar, this.thirdLabel, this.thirdBar);
            default:
                return SettingsFragment.updateSliderLabels(this.firstLabel, this.firstBar, this.secondLabel, this.secondBar, this.thirdLabel, this.thirdBar);
        }
	}
}
