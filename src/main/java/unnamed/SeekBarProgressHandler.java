/*
 * Forwards seek bar progress to a settings screen. Mode 0 goes to the quick settings handler and
 * any other mode to the full settings handler. Each call passes the seek bar, the supplier and the
 * progress value, and returns the handler's result.
 */
package unnamed;

import android.widget.SeekBar;

import com.evtavan.openheadunit.main.QuickSettingsFragment;
import com.evtavan.openheadunit.main.SettingsFragment;

public final class SeekBarProgressHandler implements Callback {

    public final int mode;

    public final Supplier supplier;

    public final SeekBar seekBar;

    public SeekBarProgressHandler(SeekBar seekBar, Supplier supplier, int mode) {
        this.mode = mode;
        this.seekBar = seekBar;
        this.supplier = supplier;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        Supplier supplier = this.supplier;
        SeekBar seekBar = this.seekBar;
        // Unboxing throws on a null value and on any value that is not an Integer.
        int intValue = (Integer) obj;
        switch (mode) {
            case 0:
                return QuickSettingsFragment.onSeekBarProgress(seekBar, supplier, intValue);
            default:
                return SettingsFragment.onSeekBarProgress(seekBar, supplier, intValue);
        }
    }
}
