/*
 * One listener class serves two buttons of a PermissionsFragment, chosen by the type code given at
 * construction.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.PermissionsFragment;

public final class PermissionsClickListener implements View.OnClickListener {
   public final int type;
   public final PermissionsFragment fragment;

   public PermissionsClickListener(PermissionsFragment fragment, int type) {
      this.type = type;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      int type = this.type;
      PermissionsFragment fragment = this.fragment;
      // Type 0 goes to the primary handler; every other value, negatives included, goes to the
      // secondary one.
      switch (type) {
         case 0:
            PermissionsFragment.onPrimaryButtonClick(fragment, view);
            break;
         default:
            PermissionsFragment.onSecondaryButtonClick(fragment, view);
      }
   }
}
