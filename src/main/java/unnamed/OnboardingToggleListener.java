/*
 * One listener class serves six toggle groups of OnboardingActivity. The index, fixed at
 * construction, picks which static handler receives each check change, and the activity is passed
 * along.
 */
package unnamed;

import com.evtavan.openheadunit.main.OnboardingActivity;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class OnboardingToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
   public final int index;
   public final OnboardingActivity activity;

   public OnboardingToggleListener(OnboardingActivity activity, int index) {
      super();
      this.index = index;
      this.activity = activity;
   }

   @Override
   public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
      // Indexes 0 to 4 go to nav mode, resolution, start mode, lifecycle mode and USB priority.
      // Every other index, including 5 and negatives, goes to audio mode.
      switch (this.index) {
         case 0:
            OnboardingActivity.onNavModeChanged(this.activity, group, checkedId, isChecked);
            return;
         case 1:
            OnboardingActivity.onResolutionChanged(this.activity, group, checkedId, isChecked);
            return;
         case 2:
            OnboardingActivity.onStartModeChanged(this.activity, group, checkedId, isChecked);
            return;
         case 3:
            OnboardingActivity.onLifecycleModeChanged(this.activity, group, checkedId, isChecked);
            return;
         case 4:
            OnboardingActivity.onUsbPriorityChanged(this.activity, group, checkedId, isChecked);
            return;
         default:
            OnboardingActivity.onAudioModeChanged(this.activity, group, checkedId, isChecked);
            return;
      }
   }
}
