/*
 * Multi-token auto-complete text field that adds background tinting, compound drawable tinting,
 * and emoji-aware key listening and input connections. The constructor reads the popup background
 * from theme attributes, then builds three helpers in turn, each loading its own attributes with
 * the same default style. Overridden setters first let the superclass act and then forward to the
 * matching helper, so tints are reapplied whenever drawables, background, text appearance or
 * drawable state change.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.MultiAutoCompleteTextView;

import com.welt.openheadunit.R;

public final class EmojiMultiAutoCompleteTextView extends MultiAutoCompleteTextView implements TintableBackgroundView, CompoundDrawablesTinting {
    /**
     * The single attribute read in the constructor; index 0 of the obtained array refers to it.
     */
    public static final int[] POPUP_BACKGROUND_ATTRS = {android.R.attr.popupBackground};
    public final BackgroundTintHelper backgroundHelper;
    public final CompoundDrawablesHelper compoundHelper;
    public final ActionModeCallback2 emojiHelper;

    public EmojiMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        // The context is wrapped before it is passed up, so the getContext calls below return the
        // wrapper that is used for the theme check and the attribute lookup.
        super(ThemeContextWrapper.wrap(context), attrs, R.attr.autoCompleteTextViewStyle);
        ThemeColorUtils.checkAppCompatTheme(getContext(), this);
        DeviceIdentity attributes = DeviceIdentity.obtain(getContext(), attrs, POPUP_BACKGROUND_ATTRS, R.attr.autoCompleteTextViewStyle);
        // The dropdown background is replaced only when the attribute is present; recycle must
        // come after every read from the array.
        if (((TypedArray) attributes.array).hasValue(0)) {
            setDropDownBackgroundDrawable(attributes.getDrawable(0));
        }
        attributes.recycle();
        BackgroundTintHelper backgroundTintHelper = new BackgroundTintHelper(this);
        this.backgroundHelper = backgroundTintHelper;
        backgroundTintHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);
        CompoundDrawablesHelper compoundDrawablesHelper = new CompoundDrawablesHelper(this);
        this.compoundHelper = compoundDrawablesHelper;
        compoundDrawablesHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);
        // Applied once after loading, so compound drawables set while the superclass was being
        // constructed, when compoundHelper was still null, also receive their tint.
        this.compoundHelper.applyCompoundDrawablesTints();
        ActionModeCallback2 emojiEditTextHelper = new ActionModeCallback2(this);
        this.emojiHelper = emojiEditTextHelper;
        emojiEditTextHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);
        // Number key listeners are kept as they are, and any other listener is offered to the
        // emoji helper for wrapping.
        KeyListener keyListener = getKeyListener();
        if (!(keyListener instanceof NumberKeyListener)) {
            // Replacing the key listener can reset input type, focusability and clickability, so
            // these are captured first and restored only when the helper actually returned a
            // different listener.
            boolean isFocusable = isFocusable();
            boolean isClickable = isClickable();
            boolean isLongClickable = isLongClickable();
            int inputType = getInputType();
            KeyListener keyListener2 = this.emojiHelper.getKeyListener(keyListener);
            if (keyListener2 != keyListener) {
                // Calls super directly so the setKeyListener override below does not pass the
                // listener through the helper a second time.
                super.setKeyListener(keyListener2);
                setRawInputType(inputType);
                setFocusable(isFocusable);
                setClickable(isClickable);
                setLongClickable(isLongClickable);
            }
        }
    }

    @Override
    public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundHelper;
        // The helper fields are still null while the superclass constructor runs, and that
        // constructor can already call these overrides, hence the null checks.
        if (compoundDrawablesHelper != null) {
            compoundDrawablesHelper.applyCompoundDrawablesTints();
        }
    }

    @Override
    public final void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundHelper;
        if (compoundDrawablesHelper != null) {
            compoundDrawablesHelper.applyCompoundDrawablesTints();
        }
    }

    @Override
    public void setDropDownBackgroundResource(int id) {
        // The drawable is resolved through HeadUnitUtils.getDrawable and then set with the
        // drawable setter rather than the superclass resource path.
        setDropDownBackgroundDrawable(HeadUnitUtils.getDrawable(getContext(), id));
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The helper is told after the background changes so it can re-evaluate its tint; the
        // resource variant also passes the id.
        super.setBackgroundDrawable(background);
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.onSetBackgroundDrawable();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void setSupportBackgroundTintList(ColorStateList tint) {
        // Tint list and mode live in the helper; the getters return null until the helper exists.
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.setSupportBackgroundTintList(tint);
        }
    }

    @Override
    public ColorStateList getSupportBackgroundTintList() {
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            return backgroundTintHelper.getSupportBackgroundTintList();
        }
        return null;
    }

    @Override
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.setSupportBackgroundTintMode(tintMode);
        }
    }

    @Override
    public PorterDuff.Mode getSupportBackgroundTintMode() {
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            return backgroundTintHelper.getSupportBackgroundTintMode();
        }
        return null;
    }

    @Override
    public void setSupportCompoundDrawablesTintList(ColorStateList tint) {
        // Stores the value and reapplies at once; these compound tint accessors assume
        // construction has finished, because compoundHelper is used without a null check.
        this.compoundHelper.setCompoundDrawablesTintList(tint);
        this.compoundHelper.applyCompoundDrawablesTints();
    }

    @Override
    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode tintMode) {
        this.compoundHelper.setCompoundDrawablesTintMode(tintMode);
        this.compoundHelper.applyCompoundDrawablesTints();
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        return this.compoundHelper.getCompoundDrawablesTintList();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.compoundHelper.getCompoundDrawablesTintMode();
    }

    @Override
    public final void drawableStateChanged() {
        // Pressed, focused and other state changes reapply both tints, so state-dependent
        // ColorStateList colors follow the new state.
        super.drawableStateChanged();
        BackgroundTintHelper backgroundTintHelper = this.backgroundHelper;
        if (backgroundTintHelper != null) {
            backgroundTintHelper.applySupportBackgroundTint();
        }
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundHelper;
        if (compoundDrawablesHelper != null) {
            compoundDrawablesHelper.applyCompoundDrawablesTints();
        }
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        CompoundDrawablesHelper compoundDrawablesHelper = this.compoundHelper;
        if (compoundDrawablesHelper != null) {
            // Lets the helper pick up compound drawable tint settings from the new text
            // appearance.
            compoundDrawablesHelper.onSetTextAppearance(context, resId);
        }
    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        // Every listener set after construction passes through the emoji helper before it reaches
        // the superclass.
        super.setKeyListener(this.emojiHelper.getKeyListener(keyListener));
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The superclass connection is created first, then UiCompat.walkParents receives the
        // editor info, the connection and this view before the emoji wrapping step.
        InputConnection onCreateInputConnection = super.onCreateInputConnection(outAttrs);
        UiCompat.walkParents(outAttrs, onCreateInputConnection, this);
        EmojiInputHelper emojiInputHelper = (EmojiInputHelper) this.emojiHelper.emojiInputHelper;
        // A null connection is returned as is, with no wrapping.
        if (onCreateInputConnection == null) {
            return null;
        }
        return ((EmojiHelperImpl) emojiInputHelper.impl).wrapInputConnection(onCreateInputConnection, outAttrs);
    }

    /**
     * Forwards the flag to the emoji helper implementation's onFlagChanged.
     */
    public void setEmojiCompatEnabled(boolean z) {
        ((EmojiHelperImpl) ((EmojiInputHelper) this.emojiHelper.emojiInputHelper).impl).onFlagChanged(z);
    }
}
