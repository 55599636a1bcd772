/*
 * Routes a click to one of two static DarkModeFragment handlers, chosen by the action code fixed
 * at construction, and passes along the fragment it was built with.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.DarkModeFragment;

public final class DarkModeClickListener implements View.OnClickListener {
    public final int action;
    public final DarkModeFragment fragment;

    public DarkModeClickListener(DarkModeFragment darkModeFragment, int i) {
        this.action = i;
        this.fragment = darkModeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                DarkModeFragment.onPrimaryButtonClick(this.fragment, view);
                return;
            // Any action other than 0, negatives included, goes to the secondary handler.
            default:
                DarkModeFragment.onSecondaryButtonClick(this.fragment, view);
                return;
        }
    }
}
