/*
 * Manages the error and helper captions shown under a TextInputLayout and animates switches
 * between them. Captions are numbered states, 0 none, 1 error and 2 helper, as getIndicatorView
 * maps them. Enabling a caption creates its text view and places it in a shared container built on
 * first use. changeIndicatorState then either fades the outgoing caption out and the incoming one
 * in through an AnimatorSet, or swaps visibility at once, and afterwards asks the layout to
 * refresh. setErrorEnabled and setHelperTextEnabled are the entry points.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.welt.openheadunit.R;

import java.util.ArrayList;

public final class IndicatorViewController {

    /**
     * The running transition, kept so cancelAnimator can stop it before a new change starts.
     */
    public AnimatorSet animator;

    public final Context context;
    public final TextInputLayout inputLayout;
    public FrameLayout errorArea;
    public LinearLayout indicatorArea;

    /**
     * Caption currently shown (0, 1 or 2); pendingState holds the one a change is heading toward.
     */
    public int indicatorState;
    public final float captionTranslationYPixels;
    /**
     * Durations come from the theme, with 217, 167 and 167 ms as fallbacks; inDurationShort and
     * outDurationShort read the same attribute and differ only in fallback.
     */
    public final int inDurationShort;
    public final int inDurationMedium;
    public final int outDurationShort;
    public final TimeInterpolator inInterpolator;
    public final TimeInterpolator inLinearInterpolator;
    public final TimeInterpolator outInterpolator;

    public int pendingState;
    public CharSequence pendingErrorText;
    public boolean errorEnabled;
    public AppCompatTextView errorView;
    public int errorTextAppearanceRes;
    public ColorStateList errorTextColors;
    public CharSequence errorContentDescription;

    public boolean helperTextEnabled;
    public CharSequence helperText;
    public AppCompatTextView helperView;
    public int helperTextAppearanceRes;
    public ColorStateList helperTextColors;

    public Typeface typeface;
    public int errorAccessibilityLiveRegion;
    /**
     * Number of views added through addIndicatorView; the row is hidden when it drops back to
     * zero.
     */
    public int captionCount;

    public IndicatorViewController(TextInputLayout textInputLayout) {
        this.context = textInputLayout.getContext();
        this.inputLayout = textInputLayout;
        Resources resources = context.getResources();
        captionTranslationYPixels = resources.getDimensionPixelSize(R.dimen.design_textinput_caption_translate_y);
        inDurationShort = MaterialMotion.resolveIntAttr(context, R.attr.motionDurationShort4, 217);
        inDurationMedium = MaterialMotion.resolveIntAttr(context, R.attr.motionDurationMedium4, 167);
        outDurationShort = MaterialMotion.resolveIntAttr(context, R.attr.motionDurationShort4, 167);
        inInterpolator = MaterialMotion.resolveMotionEasing(context, R.attr.motionEasingEmphasizedDecelerateInterpolator, Interpolators.DECELERATE);
        LinearInterpolator linearInterpolator = Interpolators.LINEAR;
        inLinearInterpolator = MaterialMotion.resolveMotionEasing(context, R.attr.motionEasingEmphasizedDecelerateInterpolator, linearInterpolator);
        outInterpolator = MaterialMotion.resolveMotionEasing(context, R.attr.motionEasingLinearInterpolator, linearInterpolator);
    }

    public final void addIndicatorView(AppCompatTextView indicatorView, int index) {
        // The row and its frame are built together on the first add, so either one being non-null
        // means both exist.
        if (indicatorArea == null && errorArea == null) {
            indicatorArea = new LinearLayout(context);
            indicatorArea.setOrientation(LinearLayout.HORIZONTAL);
            inputLayout.addView(indicatorArea, -1, -2);
            errorArea = new FrameLayout(context);
            // Zero width with weight 1 makes the frame take all space left over by other views in
            // the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
            indicatorArea.addView(errorArea, params);
            if (inputLayout.getEditText() != null) {
                // Update padding
                updateEditTextPadding();
            }
        }
        // Index 0 and 1 views share the frame and overlap, so error and helper occupy the same
        // spot and are switched by visibility; any other index is appended beside the frame.
        if ((index == 0) || (index == 1)) {
            errorArea.setVisibility(View.VISIBLE);
            errorArea.addView(indicatorView);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            indicatorArea.addView(indicatorView, params);
        }
        indicatorArea.setVisibility(View.VISIBLE);
        captionCount++;
    }

    public final void updateEditTextPadding() {
        if ((indicatorArea != null) && (inputLayout.getEditText() != null)) {
            EditText editText = inputLayout.getEditText();
            int horizontal;
            int vertical;
            int end;

            // At a large font scale the row uses fixed horizontal dimensions on both sides.
            // Otherwise it copies the edit text's start and end padding so captions line up with
            // the text. Bottom padding is always 0.
            if (CompatHelper.hasLargeFontScale(context)) {
                Resources resources = context.getResources();
                horizontal = resources.getDimensionPixelSize(R.dimen.material_helper_text_font_1_3_padding_horizontal);
                vertical = resources.getDimensionPixelSize(R.dimen.material_helper_text_font_1_3_padding_top);
                end = horizontal;
            } else {
                horizontal = ViewCompat.getPaddingStart(editText);
                vertical = context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_default_padding_top);
                end = ViewCompat.getPaddingEnd(editText);
            }
            ViewCompat.I(indicatorArea, horizontal, vertical, end, 0);
        }
    }

    public final void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public final void addFadeAnimators(ArrayList<Animator> animators, boolean animate, AppCompatTextView indicator, int state, int oldState, int newState) {
        // Only the caption that is entering (state equals newState) or leaving (state equals
        // oldState) gets animators, and only when that caption is enabled and has a view.
        if ((indicator == null) || !animate || ((state != newState) && (state != oldState))) {
            return;
        }
        boolean isNew = (newState == state);
        float targetAlpha;
        long duration;
        TimeInterpolator interpolator;
        if (isNew) {
            targetAlpha = 1.0f;
        } else {
            targetAlpha = 0.0f;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(indicator, View.ALPHA, targetAlpha);
        if (isNew) {
            duration = inDurationMedium;
        } else {
            duration = outDurationShort;
        }

        animator.setDuration(duration);
        if (isNew) {
            interpolator = inLinearInterpolator;
        } else {
            interpolator = outInterpolator;
        }

        animator.setInterpolator(interpolator);
        // When replacing another caption (oldState not 0), the incoming one waits outDurationShort
        // so the outgoing one fades first, and it also slides from -captionTranslationYPixels to
        // 0. With fallback values, error to helper gives a helper fade of 167 delay plus 167, a
        // slide of 167 plus 217, and an error fade of 167.
        if ((newState == state) && (oldState != 0)) {
            animator.setStartDelay(outDurationShort);
        }
        animators.add(animator);
        if ((newState == state) && (oldState != 0)) {
            ObjectAnimator trans = ObjectAnimator.ofFloat(indicator, View.TRANSLATION_Y, -captionTranslationYPixels, 0.0f);
            trans.setDuration(inDurationShort);
            trans.setInterpolator(inInterpolator);
            trans.setStartDelay(outDurationShort);
            animators.add(trans);
        }
    }

    /**
     * Any state other than 1 or 2 has no view and yields null.
     */
    public final TextView getIndicatorView(int state) {
        if (state != 1) {
            if (state != 2) {
                return null;
            }
            return helperView;
        }
        return errorView;
    }

    public final void refreshState() {
        // Drops a queued error text and stops any transition. Then, if the error is showing, it
        // targets the helper when that is enabled with text, and otherwise no caption.
        pendingErrorText = null;
        cancelAnimator();
        if (indicatorState == 1) {
            if (helperTextEnabled && !TextUtils.isEmpty(helperText)) {
                pendingState = 2;
            } else {
                pendingState = 0;
            }
        }
        // Comparing against an empty text means an error view that still holds text animates even
        // if the state were unchanged.
        changeIndicatorState(indicatorState, pendingState, shouldAnimate(errorView, ""));
    }

    public final void removeIndicatorView(AppCompatTextView indicatorView, int index) {
        if (indicatorArea != null) {
            // Mirrors addIndicatorView: index 0 and 1 views live in the frame when it exists,
            // others in the row.
            if (((index == 0) || (index == 1)) && (this.errorArea != null)) {
                errorArea.removeView(indicatorView);
            } else {
                indicatorArea.removeView(indicatorView);
            }
            int oldCount = captionCount - 1;
            captionCount = oldCount;
            if (oldCount == 0) {
                indicatorArea.setVisibility(View.GONE);
            }
        }
    }

    public final void setErrorEnabled(boolean enabled) {

        // Repeating the current setting is a no-op, so the view is never built twice.
        if (errorEnabled == enabled) {
            return;
        }
        cancelAnimator();

        if (enabled) {
            // The new view picks up the typeface, text appearance, colors, content description and
            // live region stored earlier, so settings made while the error was disabled still
            // apply.
            errorView = new AppCompatTextView(context, null);
            errorView.setId(R.id.textinput_error);
            if (Build.VERSION.SDK_INT >= 17) {
                errorView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
            if (typeface != null) {
                errorView.setTypeface(typeface);
            }
            int textAppearance = errorTextAppearanceRes;
            errorTextAppearanceRes = textAppearance;
            AppCompatTextView textView = errorView;
            if (textView != null) {
                inputLayout.l(textView, textAppearance);
            }
            ColorStateList colors = errorTextColors;
            errorTextColors = colors;
            TextView view = errorView;
            if ((view != null) && (colors != null)) {
                view.setTextColor(colors);
            }
            CharSequence desc = errorContentDescription;
            errorContentDescription = desc;
            AppCompatTextView contentView = errorView;
            if (contentView != null) {
                contentView.setContentDescription(desc);
            }
            int liveRegion = errorAccessibilityLiveRegion;
            errorAccessibilityLiveRegion = liveRegion;
            AppCompatTextView liveRegionView = errorView;
            if (liveRegionView != null) {
                ViewCompat.C(liveRegionView, liveRegion);
            }
            // Starts invisible; it becomes visible only through a state change.
            errorView.setVisibility(View.INVISIBLE);
            addIndicatorView(errorView, 0);
        } else {
            // Leaving the error state first hides the view before it is removed and dropped.
            refreshState();
            removeIndicatorView(errorView, 0);
            errorView = null;
            inputLayout.r();
            inputLayout.x();
        }
        errorEnabled = enabled;
    }

    public final void setHelperTextEnabled(boolean enabled) {
        if (helperTextEnabled == enabled) {
            return;
        }
        cancelAnimator();
        if (enabled) {
            helperView = new AppCompatTextView(context, null);
            helperView.setId(R.id.textinput_helper_text);
            if (Build.VERSION.SDK_INT >= 17) {
                helperView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            }
            if (typeface != null) {
                helperView.setTypeface(typeface);
            }
            helperView.setVisibility(View.INVISIBLE);
            ViewCompat.C(helperView, 1);
            int textAppearance = helperTextAppearanceRes;
            helperTextAppearanceRes = textAppearance;
            AppCompatTextView helperTextView = helperView;
            if (helperTextView != null) {
                TextViewHelper2.setTextAppearanceCompat(helperTextView, textAppearance);
            }
            ColorStateList colors = helperTextColors;
            helperTextColors = colors;
            TextView textView = helperView;
            if ((textView != null) && (colors != null)) {
                textView.setTextColor(colors);
            }
            addIndicatorView(helperView, 1);
            if (Build.VERSION.SDK_INT >= 17) {
                helperView.setAccessibilityDelegate(new HelperAccessibilityDelegate(this));
            }
        } else {
            cancelAnimator();
            // If the helper is showing, the target becomes no caption before the transition runs,
            // so the view is hidden before removal.
            int currentState = indicatorState;
            if (currentState == 2) {
                pendingState = 0;
            }
            changeIndicatorState(currentState, pendingState, shouldAnimate(helperView, ""));
            removeIndicatorView(helperView, 1);
            helperView = null;
            inputLayout.r();
            inputLayout.x();
        }
        helperTextEnabled = enabled;
    }

    public final boolean shouldAnimate(AppCompatTextView indicatorView, CharSequence charSequence) {
        View inputLayoutView = inputLayout;
        // No animation when the ViewCompat.q check fails or the layout is disabled.
        if (!ViewCompat.q(inputLayoutView) || !inputLayoutView.isEnabled()) {
            return false;
        }
        // Otherwise animates when the state changes, the view is missing, or its text differs from
        // the given text.
        return (pendingState != indicatorState) || (indicatorView == null) || !TextUtils.equals(indicatorView.getText(), charSequence);
    }

    public final void changeIndicatorState(int currentState, int newState, boolean animate) {
        // Equal states return before the layout refresh at the end.
        if (currentState == newState) {
            return;
        }
        if (animate) {
            AnimatorSet animatorSet = new AnimatorSet();
            animator = animatorSet;
            ArrayList<Animator> animators = new ArrayList<>();
            addFadeAnimators(animators, helperTextEnabled, helperView, 2, currentState, newState);
            addFadeAnimators(animators, errorEnabled, errorView, 1, currentState, newState);

            // Finds the longest child by start delay plus duration; in the error-to-helper example
            // above that is 384 ms.
            int size = animators.size();
            long maxDelay = 0L;
            for (int i = 0; i < size; i++) {
                Animator animation = animators.get(i);
                long total = animation.getStartDelay() + animation.getDuration();
                maxDelay = Math.max(maxDelay, total);
            }
            // A 0-to-0 animator of that length is placed first so the whole set lasts as long as
            // its longest child.
            ValueAnimator totalAnimator = ValueAnimator.ofInt(0, 0);
            totalAnimator.setDuration(maxDelay);
            animators.add(0, totalAnimator);
            animatorSet.playTogether(animators);

            TextView indicatorFrom = getIndicatorView(currentState);
            TextView indicatorTo = getIndicatorView(newState);
            // The listener gets both states and both views, looked up now, before later changes
            // could replace them.
            animatorSet.addListener(new IndicatorAnimatorListener(this, newState, indicatorFrom, currentState, indicatorTo));
            animatorSet.start();
        } else if (currentState != newState) {
            // Without animation the new caption shows at full alpha and the old one is hidden. An
            // outgoing error also loses its text, and indicatorState is updated right away.
            if (newState != 0) {
                TextView newView = getIndicatorView(newState);
                if (newView != null) {
                    newView.setVisibility(View.VISIBLE);
                    newView.setAlpha(1.0f);
                }
            }
            if (currentState != 0) {
                TextView oldView = getIndicatorView(currentState);
                if (oldView != null) {
                    oldView.setVisibility(View.INVISIBLE);
                    if (currentState == 1) {
                        oldView.setText(null);
                    }
                }
            }
            indicatorState = newState;
        }

        // Runs after both branches so the layout reflects the change.
        TextInputLayout inputLayoutRef = inputLayout;
        inputLayoutRef.r();
        inputLayoutRef.u(animate, false);
        inputLayout.x();
    }
}
