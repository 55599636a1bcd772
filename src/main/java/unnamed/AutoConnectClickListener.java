/*
 * Click listener that routes a click to one of three static AutoConnectFragment handlers chosen by
 * the index fixed at construction, passing the fragment and the clicked view.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.AutoConnectFragment;

public final class AutoConnectClickListener implements View.OnClickListener {
    public final int index;
    public final AutoConnectFragment fragment;

    public AutoConnectClickListener(AutoConnectFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 0 and 1 pick the first and second handlers; every other index, negative ones included,
        // goes to the third.
        switch (index) {
            case 0: AutoConnectFragment.onFirstButtonClick(fragment, view); break;
            case 1: AutoConnectFragment.onSecondButtonClick(fragment, view); break;
            default: AutoConnectFragment.onThirdButtonClick(fragment, view); break;
        }
    }
}
