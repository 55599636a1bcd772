/*
 * Consumer that takes an Integer and forwards it, together with step, to one of three
 * OnboardingAudioStep row updaters chosen by kind, returning that call's result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.OnboardingAudioStep;

public final class OnboardingAudioAction implements Function1 {
    public final int kind;
    public final OnboardingAudioStep step;

    public OnboardingAudioAction(OnboardingAudioStep step, int kind) {
        this.kind = kind;
        this.step = step;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        OnboardingAudioStep step = this.step;
        // Unboxing throws ClassCastException for a non-Integer and NullPointerException for null.
        int intValue = (Integer) obj;
        switch (kind) {
            case 0:
                return OnboardingAudioStep.updateFirstRow(step, intValue);
            case 1:
                return OnboardingAudioStep.updateSecondRow(step, intValue);
            // Any kind other than 0 or 1 reaches the third row.
            default:
                return OnboardingAudioStep.updateThirdRow(step, intValue);
        }
    }
}
