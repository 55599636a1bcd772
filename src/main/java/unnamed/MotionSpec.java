/*
 * Turns an animator resource into per-property motion data. Each ObjectAnimator contributes its
 * PropertyValuesHolder array and a Timing (delay, duration, interpolator and repeat settings),
 * both keyed by its property name. load inflates the resource and passes either an AnimatorSet's
 * child animators or the single animator to fromAnimators. Any exception is logged and yields
 * null. equals and hashCode look only at timings, so specs with equal timings but different
 * property values compare equal.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public final class MotionSpec {
    /**
     * Timing per property name; the only state that equals, hashCode and toString read.
     */
    public final ArrayMap3 timings = new ArrayMap3();
    public final ArrayMap3 propertyValues = new ArrayMap3();

    public static MotionSpec load(Context context, int motionSpecId) {
        try {
            Animator animator = AnimatorInflater.loadAnimator(context, motionSpecId);
            // Only the set's direct children are read, and each must be an ObjectAnimator.
            if (animator instanceof AnimatorSet) {
                return fromAnimators(((AnimatorSet) animator).getChildAnimations());
            } else if (animator != null) {
                ArrayList<Animator> animators = new ArrayList<>();
                animators.add(animator);
                return fromAnimators(animators);
            }
        } catch (Exception ex) {
            Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(motionSpecId), ex);
        }

        // Also reached when inflation returns null rather than throwing.
        return null;
    }

    /**
     * Converts a set of root animators into a {@link MotionSpec}.
     *
     * @see #load(Context, int)
     */
    public static MotionSpec fromAnimators(ArrayList<Animator> animators) {
        MotionSpec result = new MotionSpec();
        int size = animators.size();

        for (int i = 0; i < size; ++i) {
            Animator animator = animators.get(i);
            if (!(animator instanceof ObjectAnimator)) {
                ErrorThrower.throwIllegalArgumentWithValue(animator, "Animator must be an ObjectAnimator: ");
                return null;
            }

            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            String propertyName = objectAnimator.getPropertyName();
            PropertyValuesHolder[] values = objectAnimator.getValues();
            result.propertyValues.put(propertyName, values);
            String timingName = objectAnimator.getPropertyName();
            long startDelay = objectAnimator.getStartDelay();
            long duration = objectAnimator.getDuration();
            TimeInterpolator original = objectAnimator.getInterpolator();
            TimeInterpolator interpolator;
            // Platform accelerate, decelerate and accelerate-decelerate interpolators are replaced
            // by the shared Interpolators equivalents. A missing interpolator also gets the
            // standard one, and any other type is kept as it is.
            if (original instanceof AccelerateDecelerateInterpolator) {
                interpolator = Interpolators.standard;
            } else if (original == null) {
                interpolator = Interpolators.standard;
            } else if (original instanceof AccelerateInterpolator) {
                interpolator = Interpolators.accelerate;
            } else if (original instanceof DecelerateInterpolator) {
                interpolator = Interpolators.decelerate;
            } else {
                interpolator = original;
            }

            Timing timing = new Timing(startDelay, duration, interpolator);
            // The repeat settings are set after construction because the Timing constructor takes
            // only delay, duration and interpolator.
            timing.repeatCount = objectAnimator.getRepeatCount();
            timing.repeatMode = objectAnimator.getRepeatMode();
            result.timings.put(timingName, timing);
        }

        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MotionSpec)) {
            return false;
        } else {
            MotionSpec that = (MotionSpec) other;
            return this.timings.equals(that.timings);
        }
    }

    @Override
    public final int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public final String toString() {
        // The identity hash in hex tells apart instances whose timings print the same.
        return '\n' + MotionSpec.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }
}
