/*
 * Reacts to an activity callback by running ComponentActivity.d on the stored fragment activity.
 */
package unnamed;

import androidx.activity.ComponentActivity;

public final class ActivityContextListener implements vv1 {
   public final androidx.fragment.app.q $fragmentActivity;

   public ActivityContextListener(androidx.fragment.app.q fragmentActivity) {
      this.$fragmentActivity = fragmentActivity;
   }

   @Override
   public final void a(ComponentActivity activity) {
      // The activity passed in is ignored; only the stored one is used.
      ComponentActivity.d(this.$fragmentActivity);
   }
}
