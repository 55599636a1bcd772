/*
 * Radio button that adds support tinting for its button drawable, background and compound
 * drawables, plus emoji handling for its text, on top of the platform widget. Each concern goes to
 * a helper that the constructor creates and loads from the same XML attributes and default style.
 * Overridden setters forward to the matching helper, so the tint is reapplied whenever the
 * drawable, the drawable state or a tint setting changes. The null checks on helpers matter
 * because the superclass constructor can call overridden setters, such as setBackgroundDrawable,
 * before the fields are assigned.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.welt.openheadunit.R;

public class TintedRadioButton extends RadioButton implements TintableView, TintableBackground, CompoundDrawablesTinting {

    public final CompoundButtonHelper buttonHelper;
    public final BackgroundTintHelper backgroundHelper;
    public final CompoundDrawablesHelper compoundDrawablesHelper;
    public EmojiTextViewHelper emojiHelper;

    public TintedRadioButton(Context context, AttributeSet attributeSet) {
        // The context is wrapped before it reaches the superclass, and radioButtonStyle is the
        // default style attribute that every helper below also uses.
        super(ThemeContextWrapper.wrap(context), attributeSet, R.attr.radioButtonStyle);

        // This runs against the wrapped context that getContext returns, not against the raw
        // argument.
        ThemeColorUtils.checkAppCompatTheme(this.getContext(), this);

        CompoundButtonHelper buttonHelper1 = new CompoundButtonHelper(this);
        this.buttonHelper = buttonHelper1;
        buttonHelper1.loadAttributes(attributeSet, R.attr.radioButtonStyle);

        BackgroundTintHelper backgroundHelper1 = new BackgroundTintHelper(this);
        this.backgroundHelper = backgroundHelper1;
        backgroundHelper1.loadFromAttributes(attributeSet, R.attr.radioButtonStyle);

        CompoundDrawablesHelper compoundDrawablesHelper1 = new CompoundDrawablesHelper(this);
        this.compoundDrawablesHelper = compoundDrawablesHelper1;
        compoundDrawablesHelper1.loadFromAttributes(attributeSet, R.attr.radioButtonStyle);

        // The getter creates the emoji helper on first use, so setAllCaps, setFilters and
        // setEmojiCompatEnabled still get one even if they run before this line.
        this.getEmojiTextViewHelper().loadAttributes(attributeSet, R.attr.radioButtonStyle);
    }

    /**
     * Creates the helper once; every later call returns the same instance.
     */
    private EmojiTextViewHelper getEmojiTextViewHelper() {
        if (this.emojiHelper == null) {
            this.emojiHelper = new EmojiTextViewHelper(this);
        }
        return this.emojiHelper;
    }

    @Override
    public final void drawableStateChanged() {
        // super runs first, so the new drawable state is in place before both tints are reapplied
        // against it.
        super.drawableStateChanged();
        BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.applySupportBackgroundTint();
        }
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawablesHelper;
        if (compoundDrawablesHelper != null) {
            compoundDrawablesHelper.applyCompoundDrawablesTint();
        }
    }

    @Override
    public int getCompoundPaddingLeft() {
        int compoundPaddingLeft = super.getCompoundPaddingLeft();
        CompoundButtonHelper backupPorterDuffViewHelper = this.buttonHelper;
        // Below API 17 the button drawable's width is added to the left padding; on later levels
        // the platform value is returned unchanged. Example: a padding of 8 and a drawable 32
        // pixels wide give 40, and a null drawable gives 8.
        if (backupPorterDuffViewHelper != null && Build.VERSION.SDK_INT < 17) {
            Drawable compoundButtonDrawable = HeadunitUtils.getButtonDrawable((CompoundButton)backupPorterDuffViewHelper.button);
            if (compoundButtonDrawable != null)
                return compoundPaddingLeft + compoundButtonDrawable.getIntrinsicWidth();
        }
        return compoundPaddingLeft;
    }

    @Override
    public ColorStateList getSupportBackgroundTintList() {
        BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        // Returns null while the helper is absent, as during superclass construction.
        return backgroundHelper != null ? backgroundHelper.getSupportBackgroundTintList() : null;
    }

    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        return backgroundHelper != null ? backgroundHelper.getSupportBackgroundTintMode() : null;
    }

    @Override
    public ColorStateList getSupportButtonTintList() {
        CompoundButtonHelper backupPorterDuffViewHelper = this.buttonHelper;
        return backupPorterDuffViewHelper != null ? backupPorterDuffViewHelper.buttonTintList : null;
    }

    @Override
    public PorterDuff.Mode getSupportButtonTintMode() {
        CompoundButtonHelper backupPorterDuffViewHelper = this.buttonHelper;
        return backupPorterDuffViewHelper != null ? backupPorterDuffViewHelper.buttonTintMode : null;
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        // Unlike the other accessors, these two call the helper without a null check, so they
        // depend on construction having finished.
        return this.compoundDrawablesHelper.getCompoundDrawablesTintList();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.compoundDrawablesHelper.getCompoundDrawablesTintMode();
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        // Passes the same flag to the emoji helper after the platform has applied it.
        getEmojiTextViewHelper().setAllCaps(allCaps);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // The helper is told only after the platform has stored the new drawable.
        super.setBackgroundDrawable(drawable);
        BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundDrawable();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The resource id is passed along so the helper can see the background came from a
        // resource.
        super.setBackgroundResource(resId);
        BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        CompoundButtonHelper buttonHelper = this.buttonHelper;
        if (buttonHelper != null) {
            // The first call sets skipNextApply and applies the tint, and the next call finds the
            // flag, clears it and returns without tinting. Calls therefore alternate unless
            // applyButtonTint itself triggers that next call.
            if (buttonHelper.skipNextApply) {
                buttonHelper.skipNextApply = false;
                return;
            }
            buttonHelper.skipNextApply = true;
            buttonHelper.applyButtonTint();
        }
    }

    @Override
    public void setButtonDrawable(int resId) {
        // Resolves the resource through HeadUnitUtils2 and sends it to the Drawable overload, so
        // resource ids go through the same tint logic.
        setButtonDrawable(HeadUnitUtils2.getDrawable(this.getContext(), resId));
    }

    @Override
    public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The platform stores the drawables first, so the helper tints the new ones rather than
        // the old ones.
        super.setCompoundDrawables(left, top, right, bottom);

        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawablesHelper;
        if (compoundDrawablesHelper != null) {
            compoundDrawablesHelper.applyCompoundDrawablesTint();
        }
    }

    @Override
    public final void setCompoundDrawablesRelative(Drawable start, Drawable drawable1, Drawable drawable2, Drawable drawable3) {
        // Relative drawables are tinted the same way as the left, top, right and bottom ones.
        super.setCompoundDrawablesRelative(start, drawable1, drawable2, drawable3);

        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawablesHelper;
        if (compoundDrawablesHelper != null) {
            compoundDrawablesHelper.applyCompoundDrawablesTint();
        }
    }

    public void setEmojiCompatEnabled(boolean bl) {
        getEmojiTextViewHelper().setEnabled(bl);
    }

    @Override
    public void setFilters(InputFilter[] inputFilterArr) {
        // The platform receives whatever array the emoji helper returns, not the caller's array as
        // it was given.
        super.setFilters(getEmojiTextViewHelper().applyFilters(inputFilterArr));
    }

    @Override
    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.setSupportBackgroundTintList(colorStateList);
        }
    }

    @Override
    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        BackgroundTintHelper backgroundHelper = this.backgroundHelper;
        if (backgroundHelper != null) {
            backgroundHelper.setSupportBackgroundTintMode(mode);
        }
    }

    @Override
    public void setSupportButtonTintList(ColorStateList buttonTintList) {
        CompoundButtonHelper buttonHelper = this.buttonHelper;
        if (buttonHelper != null) {
            // Both the list and the has-tint flag are set before applying, so applyButtonTint
            // works from the new value.
            buttonHelper.buttonTintList = buttonTintList;
            buttonHelper.hasButtonTint = true;
            buttonHelper.applyButtonTint();
        }
    }

    @Override
    public void setSupportButtonTintMode(PorterDuff.Mode mode) {
        CompoundButtonHelper buttonHelper = this.buttonHelper;
        if (buttonHelper != null) {
            buttonHelper.buttonTintMode = mode;
            buttonHelper.hasButtonTintMode = true;
            buttonHelper.applyButtonTint();
        }
    }

    @Override
    public void setSupportCompoundDrawablesTintList(ColorStateList colorStateList) {
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawablesHelper;
        // No null check here, unlike the background and button setters; the new list is stored and
        // applied at once.
        compoundDrawablesHelper.setCompoundDrawablesTintList(colorStateList);
        compoundDrawablesHelper.applyCompoundDrawablesTint();
    }

    @Override
    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode mode) {
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundDrawablesHelper;
        compoundDrawablesHelper.setCompoundDrawablesTintMode(mode);
        compoundDrawablesHelper.applyCompoundDrawablesTint();
    }
}
