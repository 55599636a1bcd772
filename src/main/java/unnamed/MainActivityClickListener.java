/*
 * Forwards view clicks to one of two static handlers on the activity, passing the activity it was
 * built with and the clicked view.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.MainActivity;

public final class MainActivityClickListener implements View.OnClickListener {
    // Selects which activity handler receives the click.
    public final int kind;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        MainActivity mainActivity = this.activity;
        // Only kind 0 reaches the primary handler; every other value goes to the secondary one.
        switch (i) {
            case 0:
                MainActivity.onPrimaryViewClick(mainActivity, view);
                break;
            default:
                MainActivity.onSecondaryViewClick(mainActivity, view);
                break;
        }
    }
}
