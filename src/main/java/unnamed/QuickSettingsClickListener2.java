/*
 * Routes a click on a seek-bar button to one of three QuickSettingsFragment handlers, chosen by
 * the kind fixed at construction. Each handler gets the stored callback, the seek bar and the
 * clicked view.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;

import com.evtavan.openheadunit.main.QuickSettingsFragment;

public final class QuickSettingsClickListener2 implements View.OnClickListener {
    /**
     * 0 selects decrease and 1 selects increase; any other value, negatives included, falls
     * through to reset.
     */
    public final int kind;
    public final DispatchCallback2 callback;
    public final SeekBar seekBar;

    public QuickSettingsClickListener2(DispatchCallback2 dispatchCallback2, SeekBar seekBar, int i) {
        this.kind = i;
        this.callback = dispatchCallback2;
        this.seekBar = seekBar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                QuickSettingsFragment.onSeekBarDecreaseClick(this.callback, this.seekBar, view);
                return;
            case 1:
                QuickSettingsFragment.onSeekBarIncreaseClick(this.callback, this.seekBar, view);
                return;
            default:
                QuickSettingsFragment.onSeekBarResetClick(this.callback, this.seekBar, view);
                return;
        }
    }
}
