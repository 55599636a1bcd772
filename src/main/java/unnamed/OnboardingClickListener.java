/*
 * Routes clicks on onboarding views to one of fourteen static handlers on OnboardingActivity,
 * picked by the integer given at construction. One listener class thus serves many buttons, with
 * each instance carrying its activity and its handler index.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.OnboardingActivity;

public final class OnboardingClickListener implements View.OnClickListener {

    /**
     * Values 0 through 12 map in order to the first through thirteenth handlers; any other value,
     * including negatives or numbers above 13, falls to onFourteenthClick.
     */
    public final int kind;
    public final OnboardingActivity activity;

    public OnboardingClickListener(OnboardingActivity activity, int key) {
        this.kind = key;
        // The activity is held for the listener's lifetime and is passed, together with the
        // clicked view, to every handler.
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        OnboardingActivity activity = this.activity;
        // For example, a listener built with key 4 calls onFifthClick, and one built with key 13
        // reaches the default branch.
        switch (i) {
            case 0:
                OnboardingActivity.onFirstClick(activity, view);
                break;
            case 1:
                OnboardingActivity.onSecondClick(activity, view);
                break;
            case 2:
                OnboardingActivity.onThirdClick(activity, view);
                break;
            case 3:
                OnboardingActivity.onFourthClick(activity, view);
                break;
            case 4:
                OnboardingActivity.onFifthClick(activity, view);
                break;
            case 5:
                OnboardingActivity.onSixthClick(activity, view);
                break;
            case 6:
                OnboardingActivity.onSeventhClick(activity, view);
                break;
            case 7:
                OnboardingActivity.onEighthClick(activity, view);
                break;
            case 8:
                OnboardingActivity.onNinthClick(activity, view);
                break;
            case 9:
                OnboardingActivity.onTenthClick(activity, view);
                break;
            case 10:
                OnboardingActivity.onEleventhClick(activity, view);
                break;
            case 11:
                OnboardingActivity.onTwelfthClick(activity, view);
                break;
            case 12:
                OnboardingActivity.onThirteenthClick(activity, view);
                break;
            default:
                OnboardingActivity.onFourteenthClick(activity, view);
                break;
        }
    }
}
