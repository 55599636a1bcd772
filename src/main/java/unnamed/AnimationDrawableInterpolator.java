/*
 * Turns linear animation time into progress that advances an equal 1/frameCount per frame of an
 * AnimationDrawable, however long each frame lasts.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.graphics.drawable.AnimationDrawable;

public final class AnimationDrawableInterpolator implements TimeInterpolator {
    public int[] frameDurations;
    public final int frameCount;
    public final int totalDuration;

    /**
     * With z set, durations are stored last frame first, so the reversed sequence is the one
     * timed.
     */
    public AnimationDrawableInterpolator(AnimationDrawable animationDrawable, boolean z) {
        this.frameCount = animationDrawable.getNumberOfFrames();
        int[] iArr = this.frameDurations;
        if (iArr == null || iArr.length < this.frameCount) {
            this.frameDurations = new int[this.frameCount];
        }
        int[] iArr2 = this.frameDurations;
        int i = 0;
        for (int i2 = 0; i2 < this.frameCount; i2++) {
            int duration = animationDrawable.getDuration(z ? (this.frameCount - i2) - 1 : i2);
            iArr2[i2] = duration;
            i += duration;
        }
        this.totalDuration = i;
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float f) {
        int i = (int) ((f * this.totalDuration) + 0.5f);
        int i2 = 0;
        while (true) {
            int i3 = this.frameCount;
            if (i2 < i3) {
                int i4 = this.frameDurations[i2];
                if (i >= i4) {
                    i -= i4;
                    i2++;
                    continue;
                }
            }
            return ((float) i2 / i3) + (i2 < i3 ? (float) i / this.totalDuration : 0.0f);
        }
    }
}
