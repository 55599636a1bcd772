/*
 * Drives an indeterminate linear progress indicator with a repeating ObjectAnimator that moves
 * PROGRESS_PROPERTY from 0 to 1. end() creates the animator once, resets running and step, fills
 * every index with the first indicator colour scaled by the drawable's alpha, then starts the
 * animator. flush() does the same reset without starting anything, and reset() cancels the
 * animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import java.util.Arrays;

public final class IndeterminateProgressAnimator extends GeometryBatch {
   public final LinearProgressSpec spec;
   public final CurveInterpolator interpolator;
   public ObjectAnimator animator;
   public boolean running;
   public int step;
   public float progress;
   public static final AnimationProperty PROGRESS_PROPERTY = new AnimationProperty(6);

   public IndeterminateProgressAnimator(LinearProgressSpec spec) {
      super(3);
      this.spec = spec;
      this.step = 1;
      this.interpolator = new CurveInterpolator(1);
   }

   @Override
   public final void begin() {
   }

   @Override
   public final void end() {
      if(this.animator == null) {
         // Created only once and reused, so repeated end() calls restart the same animator rather
         // than adding another listener each time.
         this.animator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, new float[]{0.0F, 1.0F});
         this.animator.setDuration(333L);
         // A null interpolator gives linear timing over each 333 ms pass, and a repeat count of -1
         // loops until reset() cancels it.
         this.animator.setInterpolator(null);
         this.animator.setRepeatCount(-1);
         this.animator.addListener(new AnimatorCallback(this, 5));
      }

      this.running = true;
      this.step = 1;
      // Assumes indicatorColors holds an int array with at least one entry; only the first colour
      // is used.
      int color = ((int[])this.spec.indicatorColors)[0];
      int alpha = this.drawable.alpha;
      color = HeadunitUtils.scaleAlpha(color, alpha);
      Arrays.fill(this.indices, color);
      this.animator.start();
   }

   @Override
   public final void reset() {
      Animator current = this.animator;
      if(current != null) {
         current.cancel();
      }

   }

   @Override
   public final void flush() {
      this.running = true;
      this.step = 1;
      int color = ((int[])this.spec.indicatorColors)[0];
      int alpha = this.drawable.alpha;
      color = HeadunitUtils.scaleAlpha(color, alpha);
      Arrays.fill(this.indices, color);
   }

   @Override
   public final void draw(ViewTintHelper helper) {
   }

   @Override
   public final void release() {
   }
}
