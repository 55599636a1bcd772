/*
 * Forwards seek bar progress to a settings screen. Mode 0 goes to the quick settings handler and
 * any other mode to the full settings handler. Each call passes the seek bar, the supplier and the
 * progress value, and returns the handler's result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.widget.SeekBar;

import com.evtavan.openheadunit.main.QuickSettingsFragment;
import com.evtavan.openheadunit.main.SettingsFragment;

public final class SeekBarProgressHandler implements Function1 {

    public final int mode;

    public final Function0 supplier;

    public final SeekBar seekBar;

    public SeekBarProgressHandler(SeekBar seekBar, Function0 supplier, int mode) {
        this.mode = mode;
        this.seekBar = seekBar;
        this.supplier = supplier;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        Function0 supplier = this.supplier;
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
