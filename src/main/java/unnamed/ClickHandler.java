/*
 * Serves as one click listener for three actions chosen by type. Types 0 and 1 answer a projection
 * prompt with "yes" (true) or "no" (false), passing the two stored strings. Any other type
 * forwards the click to the settings row handler with the stored status, fragment and context.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.main.SettingsFragment;

public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Object target;
    /**
     * What the two argument fields hold depends on the type: strings for the prompt answers, or a
     * fragment and a context for the settings row.
     */
    public final Object firstArg;
    public final Object secondArg;

    public ClickHandler(Object target, Object firstArg, Object secondArg, int type) {
        this.type = type;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AapProjectionActivity.completeAutoStartOffer((AapProjectionActivity) this.target, (String) this.firstArg, (String) this.secondArg, "yes", true);
                return;
            case 1:
                AapProjectionActivity.completeAutoStartOffer((AapProjectionActivity) this.target, (String) this.firstArg, (String) this.secondArg, "no", false);
                return;
            default:
                SettingsFragment.onRowClicked((OemAppStatus) this.target, (SettingsFragment) this.firstArg, (Context) this.secondArg, view);
                return;
        }
    }
}
