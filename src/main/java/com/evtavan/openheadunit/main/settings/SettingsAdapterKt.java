/*
 * Applies a SettingsPalette to two kinds of stock widgets: a SeekBar's track and thumb, and a
 * filled MaterialButton's container, text and icon. Both methods are stateless statics that only
 * read colours from the palette and push them onto the given view, so they can be called again
 * whenever the palette changes.
 */
package com.evtavan.openheadunit.main.settings;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.SeekBar;

import com.google.android.material.button.MaterialButton;

import androidx.core.graphics.ColorUtils;

public final class SettingsAdapterKt {
    /**
     * Alpha values handed to ColorUtils.setAlphaComponent to fade onSurface for disabled buttons; the
     * container gets the lower value, so it fades more than the text and icon.
     */
    private static final int DISABLED_CONTAINER_ALPHA = 31;
    private static final int DISABLED_CONTENT_ALPHA = 97;

    public static final void tintSeekBar(SeekBar bar, SettingsPalette palette) {
        LayerDrawable layerDrawable;
        Drawable it;
        Drawable drawableMutate;
        // From API 21 the three tint lists colour the widget directly, and the method returns
        // before the colour-filter path below. That path is only for older platforms.
        if (Build.VERSION.SDK_INT >= 21) {
            bar.setProgressTintList(ColorStateList.valueOf(palette.getPrimary()));
            bar.setProgressBackgroundTintList(ColorStateList.valueOf(palette.getSecondaryContainer()));
            bar.setThumbTintList(ColorStateList.valueOf(palette.getPrimary()));
            return;
        }
        // Older platforms have no tint lists, so tint the layers with color filters.
        Drawable drawable = bar.getProgressDrawable();
        // mutate() stops the colour filter from leaking into other seek bars that share the same
        // drawable state. If the progress drawable is missing or is not a LayerDrawable, the track
        // is left untinted and only the thumb is handled.
        if (drawable == null || (it = drawable.mutate()) == null) {
            layerDrawable = null;
        } else {
            boolean z = it instanceof LayerDrawable;
            if (!z) {
                it = null;
            }
            layerDrawable = (LayerDrawable) it;
        }
        if (layerDrawable != null) {
            Drawable drawableFindDrawableByLayerId = layerDrawable.findDrawableByLayerId(android.R.id.background);
            if (drawableFindDrawableByLayerId != null) {
                // SRC_IN keeps each layer's shape and alpha but replaces its colour. Background
                // and secondary progress share secondaryContainer, and the filled part uses
                // primary.
                drawableFindDrawableByLayerId.setColorFilter(palette.getSecondaryContainer(), PorterDuff.Mode.SRC_IN);
            }
        }
        if (layerDrawable != null) {
            Drawable drawableFindDrawableByLayerId2 = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
            if (drawableFindDrawableByLayerId2 != null) {
                drawableFindDrawableByLayerId2.setColorFilter(palette.getSecondaryContainer(), PorterDuff.Mode.SRC_IN);
            }
        }
        if (layerDrawable != null) {
            Drawable drawableFindDrawableByLayerId3 = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            if (drawableFindDrawableByLayerId3 != null) {
                drawableFindDrawableByLayerId3.setColorFilter(palette.getPrimary(), PorterDuff.Mode.SRC_IN);
            }
        }
        // The thumb is mutated and tinted independently of the track, so it still gets primary
        // even when the track could not be tinted.
        Drawable drawable2 = bar.getThumb();
        if (drawable2 == null || (drawableMutate = drawable2.mutate()) == null) {
            return;
        }
        drawableMutate.setColorFilter(palette.getPrimary(), PorterDuff.Mode.SRC_IN);
    }

    public static final void styleFilledButton(MaterialButton button, SettingsPalette palette) {
        // Each colour is paired with a faded onSurface variant through enabledColors. The
        // container uses primary, while the text and icon use onPrimary and share the same
        // disabled colour.
        int disabledContainer = ColorUtils.setAlphaComponent(palette.getOnSurface(), DISABLED_CONTAINER_ALPHA);
        int disabledContent = ColorUtils.setAlphaComponent(palette.getOnSurface(), DISABLED_CONTENT_ALPHA);
        button.setBackgroundTintList(SettingsDrawables.INSTANCE.enabledColors(palette.getPrimary(), disabledContainer));
        button.setTextColor(SettingsDrawables.INSTANCE.enabledColors(palette.getOnPrimary(), disabledContent));
        button.setIconTint(SettingsDrawables.INSTANCE.enabledColors(palette.getOnPrimary(), disabledContent));
    }
}
