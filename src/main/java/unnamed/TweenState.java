/*
 * Holds one tween's kind, duration and current progress fraction; callers set the raw fraction and
 * read it back through the optional interpolator.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

public class TweenState {

    public final Interpolator interpolator;
    public final long duration;
    public float fraction;

    public final int kind;

    public TweenState(int kind, Interpolator interpolator, long duration) {
        this.kind = kind;
        this.interpolator = interpolator;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setFraction(float value) {
        fraction = value;
    }

    /**
     * Without an interpolator the raw fraction comes back unchanged (0.5 stays 0.5); fraction is 0
     * until setFraction is called.
     */
    public float getInterpolatedFraction() {
        float value = fraction;
        TimeInterpolator interpolator = this.interpolator;
        if (interpolator != null) {
            value = interpolator.getInterpolation(value);
        }
        return value;
    }

    public int getKind() {
        return this.kind;
    }
}
