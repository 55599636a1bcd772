/*
 * Relays platform window-insets animation callbacks to an InsetsHost, keeping one AnimationState
 * per animation in the states map. getState creates entries lazily, so any callback can be the
 * first to see an animation. The order of calls matters: onPrepare stores the view's on-screen Y
 * before the insets change, and onStart reads the new Y and shifts the view back by the
 * difference. onProgress pushes the current insets and states to the host each frame, and onEnd
 * clears the shift and forgets the state.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class InsetsAnimationCallback extends WindowInsetsAnimation.Callback {
    public ArrayList animations;
    public final HashMap states = new HashMap();
    public List visibleAnimations;
    public final InsetsHost host;

    public InsetsAnimationCallback(InsetsHost insetsHost) {
        // Dispatch mode 0 is DISPATCH_MODE_STOP, so the platform does not pass these callbacks on
        // to child views.
        super(0);
        this.host = insetsHost;
    }

    public final AnimationState getState(WindowInsetsAnimation windowInsetsAnimation) {
        AnimationState animationState = (AnimationState) this.states.get(windowInsetsAnimation);
        if (animationState == null) {
            AnimationState created = new AnimationState(0, null, 0L);
            // The compat wrapper is attached only on API 30 and up; onProgress later calls
            // setFraction on it.
            if (Build.VERSION.SDK_INT >= 30) {
                created.compat = new AnimationCompat(windowInsetsAnimation);
            }
            this.states.put(windowInsetsAnimation, created);
            animationState = created;
        }
        return animationState;
    }

    @Override
    public final void onEnd(WindowInsetsAnimation windowInsetsAnimation) {
        InsetsHost insetsHost = this.host;
        // The return value is unused; the call only makes sure an entry exists before it is
        // removed below.
        getState(windowInsetsAnimation);
        insetsHost.view.setTranslationY(0.0f);
        this.states.remove(windowInsetsAnimation);
    }

    @Override
    public final void onPrepare(WindowInsetsAnimation windowInsetsAnimation) {
        InsetsHost insetsHost = this.host;
        getState(windowInsetsAnimation);
        View view = insetsHost.view;
        int[] location = insetsHost.location;
        view.getLocationOnScreen(location);
        insetsHost.startY = location[1];
    }

    @Override
    public final WindowInsets onProgress(WindowInsets windowInsets, List list) {
        // The list is allocated once and then reused. visibleAnimations is a read-only view of it,
        // so the host sees fresh contents each frame and must not hold on to it across calls.
        if (this.animations == null) {
            this.animations = new ArrayList(list.size());
            this.visibleAnimations = Collections.unmodifiableList(this.animations);
        } else {
            this.animations.clear();
        }
        // Walks the platform list backwards, so animations holds the states in reverse order.
        for (int index = list.size() - 1; index >= 0; index--) {
            WindowInsetsAnimation windowInsetsAnimation = (WindowInsetsAnimation) list.get(index);
            AnimationState animationState = getState(windowInsetsAnimation);
            float fraction = windowInsetsAnimation.getFraction();
            animationState.compat.setFraction(fraction);
            this.animations.add(animationState);
        }
        InsetsHost insetsHost = this.host;
        InsetsWrapper wrapped = InsetsWrapper.wrap((View) null, windowInsets);
        insetsHost.dispatchProgress(wrapped, this.visibleAnimations);
        return wrapped.toInsets();
    }

    @Override
    public final WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation windowInsetsAnimation, WindowInsetsAnimation.Bounds bounds) {
        InsetsHost insetsHost = this.host;
        getState(windowInsetsAnimation);
        TaggedHolder holder = new TaggedHolder(bounds);
        View view = insetsHost.view;
        int[] location = insetsHost.location;
        view.getLocationOnScreen(location);
        int y = location[1];
        // E.g. startY 800 before the change and y 500 after gives translationY 300, which draws
        // the view where it was; onEnd resets it to 0.
        insetsHost.translationY = insetsHost.startY - y;
        view.setTranslationY(insetsHost.translationY);
        return AnimationCompat.toBounds(holder);
    }
}
