/*
 * Routes a dialog button click to one of four static OnboardingActivity handlers, chosen by the
 * action code fixed at construction. One listener class can therefore serve several dialogs, each
 * instance passing along the activity, the dialog and the pressed button.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.OnboardingActivity;

public final class OnboardingClickListener2 implements android.content.DialogInterface.OnClickListener {
    public final int action;
    public final OnboardingActivity activity;

    public OnboardingClickListener2(OnboardingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Actions 0, 1 and 2 select the first three handlers; any other value, including a
        // negative one, falls to the fourth.
        switch (action) {
            case 0:
                OnboardingActivity.handleFirstDialogClick(activity, dialog, which);
                break;
            case 1:
                OnboardingActivity.handleSecondDialogClick(activity, dialog, which);
                break;
            case 2:
                OnboardingActivity.handleThirdDialogClick(activity, dialog, which);
                break;
            default:
                OnboardingActivity.handleFourthDialogClick(activity, dialog, which);
                break;
        }
    }
}
