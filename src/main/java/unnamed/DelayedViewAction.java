/*
 * A Runnable that passes its two views to ViewPairController.applyViews when it runs, using the
 * owner's primary target for mode 0 and its secondary target otherwise.
 */
package unnamed;

import android.view.View;

public final class DelayedViewAction implements Runnable {
   public final int mode;
   public final ViewPairController owner;
   public final View firstView;
   public final View secondView;

   public DelayedViewAction(ViewPairController owner, View firstView, View secondView, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.firstView = firstView;
      this.secondView = secondView;
   }

   @Override
   public final void run() {
      switch(this.mode) {
         case 0:
            ViewPairController.applyViews(owner.primaryTarget, firstView, secondView);
            break;
         // Any mode other than 0, not only 1, selects the secondary target.
         default:
            ViewPairController.applyViews(owner.secondaryTarget, firstView, secondView);
      }

   }
}
