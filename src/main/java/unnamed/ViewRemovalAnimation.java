/*
 * Wraps one animation so that a removed child keeps being drawn until the animation and its final
 * frame are done. Each getTransformation call records that a frame was drawn. run is first posted
 * by the constructor and reposts itself while frames keep arriving. It ends the parent's view
 * transition for the child once the animation has finished or a post goes by with no frame. When
 * the wrapped animation ends, the object also registers itself to run before the next draw.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

/**
 * Wrapper Animation that keeps its ViewGroup parent in the dirty state for the duration of the animation.
 */
public final class ViewRemovalAnimation extends AnimationSet implements Runnable {
    public final View child;
    public final ViewGroup parent;
    public boolean finished;
    public boolean frameRequested = true;
    public boolean transitionEnded;

    public ViewRemovalAnimation(Animation animation, ViewGroup parent, View child) {
        super(false);

        this.parent = parent;
        this.child = child;

        addAnimation(animation);

        parent.post(this);
    }

    @Override
    public final boolean getTransformation(long currentTimeMillis, Transformation outTransformation) {
        frameRequested = true;

        if (finished) {
            // Keeps reporting true until run has ended the transition, so drawing continues up to
            // that point.
            return !transitionEnded;
        }
        if (!super.getTransformation(currentTimeMillis, outTransformation)) {
            finished = true;
            OneShotPreDraw.add(parent, this);
        }

        return true;
    }

    @Override
    public final boolean getTransformation(long currentTimeMillis, Transformation outTransformation, float scale) {
        frameRequested = true;

        if (finished) {
            return !transitionEnded;
        }
        if (!super.getTransformation(currentTimeMillis, outTransformation, scale)) {
            finished = true;
            OneShotPreDraw.add(parent, this);
        }

        return true;
    }

    @Override
    public final void run() {
        if (finished || !frameRequested) {
            parent.endViewTransition(child);
            transitionEnded = true;

            return;
        }

        frameRequested = false;
        parent.post(this);
    }
}
