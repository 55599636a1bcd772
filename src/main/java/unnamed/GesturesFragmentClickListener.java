/*
 * One listener class serves two controls of GesturesFragment. The index fixed at construction
 * picks the static fragment handler, which receives the fragment and the clicked view.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.GesturesFragment;

public final class GesturesFragmentClickListener implements View.OnClickListener {
    public final int index;
    public final GesturesFragment fragment;

    public GesturesFragmentClickListener(GesturesFragment gesturesFragment, int index) {
        this.index = index;
        this.fragment = gesturesFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        GesturesFragment gesturesFragment = this.fragment;
        // Only index 0 goes to onResetClick; every other value, not just 1, falls through to
        // onBackClick.
        switch (index) {
            case 0:
                GesturesFragment.onResetClick(gesturesFragment, view);
                return;
            default:
                GesturesFragment.onBackClick(gesturesFragment, view);
                return;
        }
    }
}
