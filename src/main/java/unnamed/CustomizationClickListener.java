/*
 * One click listener class shared by twelve views of CustomizationFragment; kind, fixed at
 * construction, picks which static fragment handler receives the fragment and the clicked view.
 * The fragment reference is held for as long as the listener lives.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.CustomizationFragment;

public final class CustomizationClickListener implements View.OnClickListener {

    public final int kind;

    public final CustomizationFragment fragment;

    public CustomizationClickListener(CustomizationFragment customizationFragment, int i) {
        this.kind = i;
        this.fragment = customizationFragment;
    }

    @Override
    public final void onClick(View view) {
        // kind values 0 to 10 map in order to the first through eleventh handlers. Any other
        // value, including negatives and 12 or more, falls to the twelfth; for example, both kind
        // 11 and kind 42 call onTwelfthViewClick.
        switch (this.kind) {
            case 0:
                CustomizationFragment.onFirstViewClick(this.fragment, view);
                break;
            case 1:
                CustomizationFragment.onSecondViewClick(this.fragment, view);
                break;
            case 2:
                CustomizationFragment.onThirdViewClick(this.fragment, view);
                break;
            case 3:
                CustomizationFragment.onFourthViewClick(this.fragment, view);
                break;
            case 4:
                CustomizationFragment.onFifthViewClick(this.fragment, view);
                break;
            case 5:
                CustomizationFragment.onSixthViewClick(this.fragment, view);
                break;
            case 6:
                CustomizationFragment.onSeventhViewClick(this.fragment, view);
                break;
            case 7:
                CustomizationFragment.onEighthViewClick(this.fragment, view);
                break;
            case 8:
                CustomizationFragment.onNinthViewClick(this.fragment, view);
                break;
            case 9:
                CustomizationFragment.onTenthViewClick(this.fragment, view);
                break;
            case 10:
                CustomizationFragment.onEleventhViewClick(this.fragment, view);
                break;
            default:
                CustomizationFragment.onTwelfthViewClick(this.fragment, view);
                break;
        }
    }
}
