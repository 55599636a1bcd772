/*
 * One View.OnClickListener type serves thirteen OnboardingAudioStep actions. The index given at
 * construction picks which static handler receives the step and the clicked view.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.OnboardingAudioStep;

public final class OnboardingClickListener3 implements View.OnClickListener {
    /**
     * Fixed per instance. Values 0 to 11 map to the named handlers in switch order, and every
     * other value goes to onAdvancedBack.
     */
    public final int which;
    public final OnboardingAudioStep step;

    public OnboardingClickListener3(OnboardingAudioStep onboardingAudioStep, int i) {
        this.which = i;
        this.step = onboardingAudioStep;
    }

    /**
     * Each branch forwards the same step and view and then returns; the listener keeps no state of
     * its own beyond the index.
     */
    @Override
    public final void onClick(View view) {
        switch (which) {
            case 0:
                OnboardingAudioStep.onPlayTestTone(this.step, view);
                return;
            case 1:
                OnboardingAudioStep.onFocusAlwaysClick(this.step, view);
                return;
            case 2:
                OnboardingAudioStep.onFocusNeverClick(this.step, view);
                return;
            case 3:
                OnboardingAudioStep.onFocusAutoClick(this.step, view);
                return;
            case 4:
                OnboardingAudioStep.onTestToneClick(this.step, view);
                return;
            case 5:
                OnboardingAudioStep.onTestToneTap(this.step, view);
                return;
            case 6:
                OnboardingAudioStep.onTestToneRetry(this.step, view);
                return;
            case 7:
                OnboardingAudioStep.onDoneClick(this.step, view);
                return;
            case 8:
                OnboardingAudioStep.onSilentAnswer(this.step, view);
                return;
            case 9:
                OnboardingAudioStep.onCrackleClick(this.step, view);
                return;
            case 10:
                OnboardingAudioStep.onAdvancedClick(this.step, view);
                return;
            case 11:
                OnboardingAudioStep.onMoreClick(this.step, view);
                return;
            // The default catches every unlisted index, so 12 and -1 both reach onAdvancedBack
            // instead of failing.
            default:
                OnboardingAudioStep.onAdvancedBack(this.step, view);
                return;
        }
    }
}
