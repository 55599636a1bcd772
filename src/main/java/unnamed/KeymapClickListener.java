/*
 * One click listener class serving two KeymapFragment actions. Mode 0 routes clicks to
 * handlePrimaryClick, and any other mode routes them to handleSecondaryClick, each call passing
 * the fragment and the clicked view.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.KeymapFragment;

public final class KeymapClickListener implements View.OnClickListener {

    public final int mode;
    public final KeymapFragment fragment;

    public KeymapClickListener(KeymapFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                KeymapFragment.handlePrimaryClick(fragment, view);
                return;
            default:
                KeymapFragment.handleSecondaryClick(fragment, view);
                return;
        }
    }
}
