/*
 * Supplies one audio value for an OnboardingAudioStep on demand, with the constructor's type
 * choosing which. Even types give a channel label and odd types give a stream number boxed as
 * Integer.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import com.evtavan.openheadunit.main.OnboardingAudioStep;

public final class OnboardingAudioSupplier implements Function0 {
    public final int type;

    public final OnboardingAudioStep step;

    public OnboardingAudioSupplier(OnboardingAudioStep onboardingAudioStep, int i) {
        this.type = i;
        this.step = onboardingAudioStep;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return OnboardingAudioStep.mediaChannelLabel(this.step);
            case 1:
                return Integer.valueOf(OnboardingAudioStep.mediaStream(this.step));
            case 2:
                return OnboardingAudioStep.guidanceChannelLabel(this.step);
            case 3:
                return Integer.valueOf(OnboardingAudioStep.guidanceStream(this.step));
            case 4:
                return OnboardingAudioStep.systemChannelLabel(this.step);
            // Any type other than 0 to 4, not just 5, lands here and yields the system stream.
            default:
                return Integer.valueOf(OnboardingAudioStep.systemAudioStream(this.step));
        }
    }
}
