/*
 * Routes clicks to one of two static handlers on VehicleInfoFragment, passing the fragment and the
 * clicked view. Kind 0 selects the primary handler and any other kind the secondary.
 */
package unnamed;

import android.view.View;

import com.evtavan.openheadunit.main.VehicleInfoFragment;

public final class VehicleInfoClickListener implements View.OnClickListener {
   public final int kind;
   public final VehicleInfoFragment fragment;

   public VehicleInfoClickListener(VehicleInfoFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         VehicleInfoFragment.onPrimaryActionClick(this.fragment, view);
         return;
      default:
         VehicleInfoFragment.onSecondaryActionClick(this.fragment, view);
      }
   }
}
