/*
 * Routes a click on a seek-bar button to one of three static SettingsFragment handlers, passing
 * along the owner and seek bar captured at construction, so one listener class serves the
 * decrease, increase and reset buttons.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;

import com.evtavan.openheadunit.main.SettingsFragment;

public final class SettingsClickListener implements View.OnClickListener {

    // Selects which SettingsFragment handler runs on click.
    public final int mode;
    public final DispatchCallback2 owner;
    public final SeekBar seekBar;

    @Override
    public final void onClick(View view) {
        // Only 0 and 1 are matched; any other mode value falls through to the reset handler.
        switch (this.mode) {
            case 0:
                SettingsFragment.onSeekBarDecreaseClick(this.owner, this.seekBar, view);
                return;
            case 1:
                SettingsFragment.onSeekBarIncreaseClick(this.owner, this.seekBar, view);
                return;
            default:
                SettingsFragment.onSeekBarResetClick(this.owner, this.seekBar, view);
                return;
        }
    }

    public SettingsClickListener(DispatchCallback2 owner, SeekBar seekBar, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.seekBar = seekBar;
    }
}
