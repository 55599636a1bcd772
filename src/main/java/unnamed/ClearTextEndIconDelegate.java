/*
 * Drives a clear-text end icon that shows only while an edit text is attached, holds at least one
 * character, and either it or d has focus. q builds the animations: an in-set that runs a 0.8-to-1
 * and a 0-to-1 animator together, and an out-animator from 1 to 0. q must run before s, which uses
 * both. a, o and l recompute visibility through t, and s starts or cancels the matching animation.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;

import com.welt.openheadunit.R;

public final class ClearTextEndIconDelegate extends EndIconDelegate {
    public AnimatorSet l;
    public EditText i;
    public final ViewClickRouter j;
    public final FocusChangeHandler k;
    public final int e;
    public final int f;
    public final TimeInterpolator g;
    public final TimeInterpolator h;
    public ValueAnimator m;

    public ClearTextEndIconDelegate(il0 layout) {
        super(layout);
        this.j = new ViewClickRouter(this, 5);
        this.k = new FocusChangeHandler(this, 0);
        // Both durations read the same attribute, motionDurationShort3, and differ only in their
        // fallback: 100 for e and 150 for f.
        this.e = UiCompat.resolveIntAttr(layout.getContext(), R.attr.motionDurationShort3, 100);
        this.f = UiCompat.resolveIntAttr(layout.getContext(), R.attr.motionDurationShort3, 150);
        this.g = UiCompat.resolveMotionEasing(layout.getContext(), R.attr.motionEasingLinearInterpolator, Interpolators.LINEAR);
        this.h = UiCompat.resolveMotionEasing(layout.getContext(), R.attr.motionEasingEmphasizedInterpolator, Interpolators.EMPHASIZED);
    }

    @Override // unnamed.EndIconDelegate
    public final void a() {
        // Acts only when b.q is null, while o acts only when it is non-null, so a change is never
        // applied by both.
        if (this.b.q != null) {
            return;
        }
        s(t());
    }

    @Override // unnamed.EndIconDelegate
    public final int c() {
        return R.string.clear_text_end_icon_content_description;
    }

    @Override // unnamed.EndIconDelegate
    public final int d() {
        return R.drawable.mtrl_ic_cancel;
    }

    @Override // unnamed.EndIconDelegate
    public final View.OnFocusChangeListener e() {
        return this.k;
    }

    @Override // unnamed.EndIconDelegate
    public final View.OnClickListener f() {
        return this.j;
    }

    @Override // unnamed.EndIconDelegate
    public final View.OnFocusChangeListener g() {
        return this.k;
    }

    @Override // unnamed.EndIconDelegate
    public final void l(EditText editText) {
        this.i = editText;
        // When a new edit text is attached, visibility is set directly, with no animation.
        this.a.setEndIconVisible(t());
    }

    @Override // unnamed.EndIconDelegate
    public final void o(boolean z) {
        if (this.b.q == null) {
            return;
        }
        s(z);
    }

    @Override // unnamed.EndIconDelegate
    public final void q() {
        TimeInterpolator timeInterpolator = this.h;
        int i = this.f;
        // f and the emphasized interpolator drive the 0.8-to-1 animator, while e and the linear
        // interpolator drive both the 0-to-1 and the 1-to-0 animators.
        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(0.8f, 1.0f);
        valueAnimatorOfFloat.setInterpolator(timeInterpolator);
        valueAnimatorOfFloat.setDuration(i);
        valueAnimatorOfFloat.addUpdateListener(new FadeScaleListener(this, 1));
        ValueAnimator valueAnimatorOfFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        TimeInterpolator timeInterpolator2 = this.g;
        valueAnimatorOfFloat2.setInterpolator(timeInterpolator2);
        int i2 = this.e;
        valueAnimatorOfFloat2.setDuration(i2);
        valueAnimatorOfFloat2.addUpdateListener(new FadeScaleListener(this, 0));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimatorOfFloat, valueAnimatorOfFloat2);
        animatorSet.addListener(new AnimatorStartEndListener(this, 0));
        this.l = animatorSet;
        ValueAnimator valueAnimatorOfFloat3 = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimatorOfFloat3.setInterpolator(timeInterpolator2);
        valueAnimatorOfFloat3.setDuration(i2);
        valueAnimatorOfFloat3.addUpdateListener(new FadeScaleListener(this, 0));
        this.m = valueAnimatorOfFloat3;
        valueAnimatorOfFloat3.addListener(new AnimatorStartEndListener(this, 1));
    }

    @Override // unnamed.EndIconDelegate
    public final void r() {
        EditText editText = this.i;
        if (editText != null) {
            editText.post(new PostTask(this, 12));
        }
    }

    public final void s(boolean z) {
        // z2 is true when b.d() already matches the requested state; the animation is then started
        // and ended at once, so it jumps straight to its final values.
        boolean z2 = this.b.d() == z;
        // Showing while the in-set is already running does nothing; otherwise the out-animator is
        // cancelled first.
        if (z && !this.l.isRunning()) {
            this.m.cancel();
            this.l.start();
            if (z2) {
                this.l.end();
                return;
            }
            return;
        }
        if (z) {
            return;
        }
        // Hiding cancels the in-set before the out-animator starts, so the two never run at the
        // same time.
        this.l.cancel();
        this.m.start();
        if (z2) {
            this.m.end();
        }
    }

    public final boolean t() {
        EditText editText = this.i;
        // Needs an attached edit text, focus on it or on d, and at least one character of text.
        return editText != null && (editText.hasFocus() || this.d.hasFocus()) && this.i.getText().length() > 0;
    }
}
