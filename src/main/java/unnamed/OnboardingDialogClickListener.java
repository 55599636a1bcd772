/*
 * Dialog click listener that forwards the click to one of two OnboardingActivity handlers, passing
 * its stored list, the dialog and the clicked index.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.OnboardingActivity;

import java.util.List;

public final class OnboardingDialogClickListener implements DialogInterface.OnClickListener {
    public final int variant;
    public final List items;
    public final OnboardingActivity activity;

    /**
     * Argument order picks the handler. (list, activity) sets variant 0, which routes to
     * onItemsDialogClick; (activity, list) sets variant 1, which routes to onItemsDialogConfirm.
     */
    public OnboardingDialogClickListener(List list, OnboardingActivity onboardingActivity) {
        this.variant = 0;
        this.items = list;
        this.activity = onboardingActivity;
    }

    public OnboardingDialogClickListener(OnboardingActivity onboardingActivity, List list) {
        this.variant = 1;
        this.items = list;
        this.activity = onboardingActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.variant) {
            case 0:
                OnboardingActivity.onItemsDialogClick(this.activity, this.items, dialogInterface, i);
                return;
            default:
                OnboardingActivity.onItemsDialogConfirm(this.activity, this.items, dialogInterface, i);
                return;
        }
    }
}
