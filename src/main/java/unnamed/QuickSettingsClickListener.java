/*
 * Routes a dialog choice back to QuickSettingsFragment. The click goes to one of two static
 * handlers, chosen by the stored kind, together with the stored values array.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.QuickSettingsFragment;

public final class QuickSettingsClickListener implements DialogInterface.OnClickListener {
   // Selects which fragment handler receives the click.
   public final int kind;
   public final QuickSettingsFragment fragment;
   public final int[] values;

   public QuickSettingsClickListener(QuickSettingsFragment fragment, int[] values, int kind) {
      this.kind = kind;
      this.fragment = fragment;
      this.values = values;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int kind = this.kind;
      int[] values = this.values;
      QuickSettingsFragment fragment = this.fragment;
      // Only kind 0 reaches the primary handler; any other value, including a negative one, goes
      // to the secondary handler.
      switch (kind) {
         case 0:
            QuickSettingsFragment.onPrimaryChoiceClick(fragment, values, dialog, which);
            break;
         default:
            QuickSettingsFragment.onSecondaryChoiceClick(fragment, values, dialog, which);
      }

   }
}
