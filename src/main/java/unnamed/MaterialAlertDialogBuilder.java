/*
 * Builds a Material-styled alert dialog on top of DialogBuilderBase. The constructor themes the
 * context, reads a fill colour and an optional platform corner radius into a
 * BackgroundShapeDrawable, and keeps the dialog insets. create() installs that drawable, inset by
 * the same Rect, as the window background and attaches an OutsideTouchListener sharing that Rect.
 * The setters only write fields of the DialogParams held in params, resolving resource ids through
 * that params context.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;

import com.welt.openheadunit.R;

public final class MaterialAlertDialogBuilder extends DialogBuilderBase {
    public final BackgroundShapeDrawable background;
    public final Rect backgroundInsets;

    public MaterialAlertDialogBuilder(Context context, int themeResId) {
        // Both helpers look up materialAlertDialogTheme. resolveStyle lets a non-zero themeResId
        // take precedence, while wrapContext always applies the dialog style overlay.
        super(wrapContext(context), resolveStyle(context, themeResId));
        // The theme lookups below use the context stored in params, not the raw argument, so they
        // see the overlays added by wrapContext.
        ContextThemeWrapper contextThemeWrapper = ((DialogParams) params).context;
        Resources.Theme theme = contextThemeWrapper.getTheme();
        this.backgroundInsets = DisplayUtils2.getAlertDialogInsets(contextThemeWrapper);
        // The colorSurface value is only the fallback fill, used when the dialog style leaves the
        // attribute read below unset.
        int accent = HeadunitUtils.resolveAttrColor(contextThemeWrapper, R.attr.colorSurface, MaterialAlertDialogBuilder.class.getCanonicalName());
        TypedArray attributes = contextThemeWrapper.obtainStyledAttributes(null, AttrIdTables.alertDialogAttrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // Reads index 4 of alertDialogAttrs, resolved against alertDialogStyle with
        // MaterialAlertDialog_MaterialComponents as the default style.
        int color = attributes.getColor(4, accent);
        // The TypedArray is recycled as soon as the colour is read, so it must not be touched
        // afterwards.
        attributes.recycle();
        BackgroundShapeDrawable shapeDrawable = new BackgroundShapeDrawable(contextThemeWrapper, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        shapeDrawable.applyContext(contextThemeWrapper);
        shapeDrawable.setFillColor(ColorStateList.valueOf(color));
        // dialogCornerRadius is a platform attribute from API 28, so older releases keep the
        // corner shape from the dialog style.
        if (Build.VERSION.SDK_INT >= 28) {
            TypedValue typedValue = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, typedValue, true);
            float cornerRadius = typedValue.getDimension(((DialogParams) params).context.getResources().getDisplayMetrics());
            // Type 5 is TypedValue.TYPE_DIMENSION. The radius replaces the style's corner size
            // only when the theme gives a dimension of zero or more; any other type or a negative
            // value keeps the style's shape.
            if (typedValue.type == 5 && cornerRadius >= 0.0f) {
                shapeDrawable.setShapeAppearanceModel(shapeDrawable.state.shapeModel.withCornerSize(cornerRadius));
            }
        }
        this.background = shapeDrawable;
    }

    /**
     * Wraps the context twice when the theme names a dialog theme. First the alert dialog style
     * overlay is applied, then an OverlayContextWrapper adds the resolved theme. A missing
     * attribute or a resolved value of 0 returns the first wrap only.
     */
    private static Context wrapContext(Context context) {
        TypedValue resolve = AaConnectionUtils.resolveThemeAttr(context, R.attr.materialAlertDialogTheme);
        int useMaterialThemeOverlay = resolve == null ? 0 : resolve.data;
        Context wrapped = ThemeOverlayUtils.wrap(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        if (useMaterialThemeOverlay != 0) {
            return new OverlayContextWrapper(wrapped, useMaterialThemeOverlay);
        }
        return wrapped;
    }

    /**
     * An explicit themeResId wins. Otherwise the theme's materialAlertDialogTheme is used, and 0
     * when the theme does not define it.
     */
    private static int resolveStyle(Context context, int themeResId) {
        if (themeResId != 0) {
            return themeResId;
        }
        TypedValue resolve = AaConnectionUtils.resolveThemeAttr(context, R.attr.materialAlertDialogTheme);
        return resolve == null ? 0 : resolve.data;
    }

    @Override
    public final AppAlertDialog create() {
        // The dialog is built by the base class first, because the window and decor view used
        // below only exist after that.
        AppAlertDialog alertDialog = super.create();
        Window window = alertDialog.getWindow();
        View decorView = window.getDecorView();
        BackgroundShapeDrawable shapeDrawable = background;
        if (shapeDrawable != null) {
            // The background's elevation is copied from the decor view so the shape's shadow
            // matches the window.
            shapeDrawable.setElevation(ViewMetrics.getElevation(decorView));
        }
        // The same backgroundInsets Rect sizes both the inset background and the touch listener on
        // the next line, so both act on the same area.
        window.setBackgroundDrawable(new InsetDrawable(shapeDrawable, backgroundInsets.left, backgroundInsets.top, backgroundInsets.right, backgroundInsets.bottom));
        decorView.setOnTouchListener(new OutsideTouchListener(alertDialog, backgroundInsets));
        return alertDialog;
    }

    /**
     * setAdapter and setItems share the onClickListener field, so whichever is called last keeps
     * its listener.
     */
    public final void setAdapter(BaseAdapter baseAdapter, DialogInterface.OnClickListener onClickListener) {
        DialogParams dialogParams = (DialogParams) params;
        dialogParams.adapter = baseAdapter;
        dialogParams.onClickListener = onClickListener;
    }

    public final void setItems(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
        DialogParams dialogParams = (DialogParams) params;
        dialogParams.items = items;
        dialogParams.onClickListener = onClickListener;
    }

    /**
     * The text is resolved from the resource id right away, through the themed params context.
     */
    public final void setMessage(int resId) {
        DialogParams dialogParams = (DialogParams) params;
        dialogParams.message = dialogParams.context.getText(resId);
    }

    public final void setNegativeButton(int resId, DialogInterface.OnClickListener onClickListener) {
        DialogParams dialogParams = (DialogParams) params;
        dialogParams.negativeButtonText = dialogParams.context.getText(resId);
        dialogParams.negativeButtonListener = onClickListener;
    }

    public final void setNeutralButton(int resId, DialogInterface.OnClickListener onClickListener) {
        DialogParams dialogParams = (DialogParams) params;
        dialogParams.neutralButtonText = dialogParams.context.getText(resId);
        dialogParams.neutralButtonListener = onClickListener;
    }

    public final void setPositiveButton(int resId, DialogInterface.OnClickListener onClickListener) {
        DialogParams dialogParams = (DialogParams) params;
        dialogParams.positiveButtonText = dialogParams.context.getText(resId);
        dialogParams.positiveButtonListener = onClickListener;
    }

    public final void setTitle(int resId) {
        DialogParams dialogParams = (DialogParams) params;
        dialogParams.title = dialogParams.context.getText(resId);
    }

    /**
     * Overwrites any items and listener from setItems and always sets multiChoice to true, with
     * checkedItem passed through unchanged.
     */
    public final void setChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener onClickListener) {
        DialogParams dialogParams = (DialogParams) params;
        dialogParams.items = items;
        dialogParams.onClickListener = onClickListener;
        dialogParams.checkedItem = checkedItem;
        dialogParams.multiChoice = true;
    }
}
