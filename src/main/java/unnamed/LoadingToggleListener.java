/*
 * Forwards a toggle's checked-state change to one of three static handlers on
 * LoadingScreenFragment, chosen by the actionIndex given at construction. Each handler receives
 * the fragment, the button and the new state.
 */
package unnamed;

import android.widget.CompoundButton;

import com.evtavan.openheadunit.main.LoadingScreenFragment;

public final class LoadingToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final int actionIndex;
   public final LoadingScreenFragment fragment;

   public LoadingToggleListener(LoadingScreenFragment fragment, int actionIndex) {
      this.actionIndex = actionIndex;
      this.fragment = fragment;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      int index = this.actionIndex;
      LoadingScreenFragment target = this.fragment;
      switch(index) {
         case 0:
            LoadingScreenFragment.onFirstToggleChanged(target, button, checked);
            break;
         case 1:
            LoadingScreenFragment.onSecondToggleChanged(target, button, checked);
            break;
         // Any index other than 0 or 1 lands here, so an out-of-range value reaches the third
         // handler instead of being ignored.
         default:
            LoadingScreenFragment.onThirdToggleChanged(target, button, checked);
      }

   }
}
