/*
 * Adapts a DarkModeFragment handler to the Callback interface by capturing its fixed arguments.
 * apply passes them, together with the String it receives, to handleChoice when variant is 0 and
 * to handleAlternateChoice for any other variant, and returns the handler's result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.DarkModeFragment;

public final class DarkModeCallback implements Function1 {
    /** Selects which fragment handler receives the value. */
    public final int variant;
    public final boolean enabled;
    public final DarkModeFragment fragment;
    public final String firstText;
    public final String secondText;
    public final Integer alpha;
    public final String tag;

    public DarkModeCallback(boolean enabled, DarkModeFragment fragment, String firstText, String secondText, Integer alpha, String tag, int variant) {
        this.variant = variant;
        this.enabled = enabled;
        this.fragment = fragment;
        this.firstText = firstText;
        this.secondText = secondText;
        this.alpha = alpha;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (variant) {
            case 0: {
                String str = this.tag;
                return DarkModeFragment.handleChoice(this.enabled, this.fragment, this.firstText, this.secondText, this.alpha, str, (String) obj);
            }
            default: {
                String str = this.tag;
                return DarkModeFragment.handleAlternateChoice(this.enabled, this.fragment, this.firstText, this.secondText, this.alpha, str, (String) obj);
            }
        }
    }
}
