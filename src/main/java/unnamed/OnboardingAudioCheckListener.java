/*
 * One listener class serves three switches of an OnboardingAudioStep. actionId, fixed at
 * construction, chooses which static handler on the step receives each check change, together with
 * the button and its new state.
 */
package unnamed;

import android.widget.CompoundButton;

import com.evtavan.openheadunit.main.OnboardingAudioStep;

public final class OnboardingAudioCheckListener
        implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the handler: 0 for separate, 1 for AAudio, and any other value for static focus.
     */
    public final int                 actionId   ;
    public final OnboardingAudioStep   step;

    public OnboardingAudioCheckListener(final OnboardingAudioStep step,
                                        final int     actionId) {
        this.actionId = actionId;
        this.step = step;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton,
                                       final boolean        isChecked) {
        // There is no range check, so any actionId other than 0 or 1 falls through to
        // onStaticFocusChanged.
        switch (this.actionId) {
            case 0: {
                final OnboardingAudioStep step = this.step;
                OnboardingAudioStep.onSeparateChanged(step, compoundButton,
                        isChecked);
                return;
            }
            case 1: {
                final OnboardingAudioStep step2 = this.step;
                OnboardingAudioStep.onAaudioChanged(step2, compoundButton,
                        isChecked);
                return;
            }
            default: {
                final OnboardingAudioStep step3 = this.step;
                OnboardingAudioStep.onStaticFocusChanged(step3, compoundButton,
                        isChecked);
            }
        }
    }
}
