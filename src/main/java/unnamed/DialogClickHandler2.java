/*
 * Routes a dialog button click to one of several static handlers in the settings, onboarding and
 * customization screens, chosen by selector. The four stored objects are passed positionally, so
 * each constructor must put them in the slots the matching handler casts them to; a mismatch fails
 * with ClassCastException only when the click arrives.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function0;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.evtavan.openheadunit.main.CustomizationFragment;
import com.evtavan.openheadunit.main.DarkModeFragment;
import com.evtavan.openheadunit.main.HomePrimaryPolicy;
import com.evtavan.openheadunit.main.OnboardingAudioStep;
import com.evtavan.openheadunit.main.QuickSettingsFragment;
import com.evtavan.openheadunit.main.SettingsFragment;
import com.evtavan.openheadunit.main.settings.ScreenOffGrantPromptsKt;
import com.google.android.material.button.MaterialButton;

public final class DialogClickHandler2 implements DialogInterface.OnClickListener {
    public final Object first;
    public final Object owner;
    public final int selector;
    public final Object second;
    public final Object third;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int selector = this.selector;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        Object owner = this.owner;
        // Selectors 0 to 5 pick a specific handler; any other value reaches the default
        // SettingsFragment seek-bar handler, which expects owner to be a SettingsFragment and the
        // other three slots to hold SeekBars.
        switch (selector) {
            default: {
                SettingsFragment.onSeekBarsDialogClick((SettingsFragment) owner, (SeekBar) first, (SeekBar) second, (SeekBar) third, dialogInterface, which);
                return;
            }
            case 5: {
                // Here owner carries a Supplier and first a Context, unlike the fragment-owned
                // cases.
                ScreenOffGrantPromptsKt.onGrantPromptClick((Context) first, (String) second, (Fragment) third, (Function0) owner, dialogInterface, which);
                return;
            }
            case 4: {
                QuickSettingsFragment.onSeekBarsDialogClick((QuickSettingsFragment) owner, (SeekBar) first, (SeekBar) second, (SeekBar) third, dialogInterface, which);
                return;
            }
            case 3: {
                OnboardingAudioStep.onStreamPicked((FunctionReferenceImpl) first, (OnboardingAudioStep) second, (MaterialButton) third, (Function0) owner, dialogInterface, which);
                return;
            }
            case 2: {
                DarkModeFragment.onTextFieldsDialogClick((EditText) first, (EditText) second, (DarkModeFragment) third, (Context) owner, dialogInterface, which);
                return;
            }
            case 1: {
                CustomizationFragment.onPrimaryConnectionDialogClick((FunctionReferenceImpl) first, (SelectionState) second, (HomePrimaryPolicy.Connection) third, (CustomizationFragment) owner, dialogInterface, which);
                return;
            }
            case 0: {
                // Case 0 passes owner before third, matching the handler's parameter order rather
                // than the field order.
                CustomizationFragment.onSeekBarsDialogClick((SeekBar) first, (SeekBar) second, (CustomizationFragment) owner, (SeekBar) third, dialogInterface, which);
                return;
            }
        }
    }

    /**
     * General form: every slot is typed by the case that selector picks.
     */
    public DialogClickHandler2(Object first, Object second, Object third, Object owner, int selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.third = third;
        this.owner = owner;
    }

    /**
     * Seek-bar form with a caller-chosen selector; the fragment becomes owner, which fits the
     * default or case 4 handler.
     */
    public DialogClickHandler2(Fragment fragment, SeekBar seekBar, SeekBar seekBar2, SeekBar seekBar3, int selector) {
        this.selector = selector;
        this.owner = fragment;
        this.first = seekBar;
        this.second = seekBar2;
        this.third = seekBar3;
    }

    /**
     * Fixes selector 0 and stores the fragment as owner, so case 0 receives it as its third
     * argument.
     */
    public DialogClickHandler2(SeekBar seekBar, SeekBar seekBar2, CustomizationFragment customizationFragment, SeekBar seekBar3) {
        this.selector = 0;
        this.first = seekBar;
        this.second = seekBar2;
        this.owner = customizationFragment;
        this.third = seekBar3;
    }
}
