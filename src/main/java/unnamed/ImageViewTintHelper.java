/*
 * Tints an ImageView's drawable from layout attributes and from stored tint info.
 * loadFromAttributes reads the source drawable, tint list and tint mode, setting the platform tint
 * on API 21 and above or the support tint on older views; applySupportImageTint later tints the
 * current drawable directly. On API 21 it first copies the view's own platform tint into a
 * reusable scratch TintInfo and applies that when present; otherwise it falls back to imageTint.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class ImageViewTintHelper {
    public final ImageView imageView;
    /**
     * Fallback tint used when the API 21 path finds neither a tint list nor a mode; null means no
     * tint is applied.
     */
    public TintInfo imageTint;
    /**
     * Scratch TintInfo created lazily and cleared on every API 21 call, so values from an earlier
     * call never carry over.
     */
    public TintInfo tmpImageTint;
    public int tintLevel = 0;

    public ImageViewTintHelper(ImageView view) {
        this.imageView = view;
    }

    /**
     * Does nothing when the view has no drawable.
     */
    public final void applySupportImageTint() {
        ImageView imageView = this.imageView;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            DrawableHelper.fixDrawable(drawable);
        }
        if (drawable != null) {
            int apiLevel = Build.VERSION.SDK_INT;
            // Only API 21 enters this branch, since the condition requires exactly 21.
            if (apiLevel <= 21 && apiLevel == 21) {
                if (this.tmpImageTint == null) {
                    this.tmpImageTint = new TintInfo();
                }
                TintInfo tempTintInfo = this.tmpImageTint;
                tempTintInfo.tintList = null;
                tempTintInfo.hasTintList = false;
                tempTintInfo.tintMode = null;
                tempTintInfo.hasTintMode = false;

                ColorStateList tintList;
                if (apiLevel >= 21) {
                    tintList = ImageViewTintApi21.getImageTintList(imageView);
                } else {
                    tintList = ((TintableImageView) imageView).getSupportImageTintList();
                }

                if (tintList != null) {
                    tempTintInfo.hasTintList = true;
                    tempTintInfo.tintList = tintList;
                }
                PorterDuff.Mode tintMode;
                if (apiLevel >= 21) {
                    tintMode = ImageViewTintApi21.getImageTintMode(imageView);
                } else {
                    tintMode = ((TintableImageView) imageView).getSupportImageTintMode();
                }
                if (tintMode != null) {
                    tempTintInfo.hasTintMode = true;
                    tempTintInfo.tintMode = tintMode;
                }
                // Returning here skips imageTint, so a platform tint found on API 21 takes
                // precedence over the stored one.
                if (tempTintInfo.hasTintList || tempTintInfo.hasTintMode) {
                    DrawableTinter.tintDrawable(drawable, tempTintInfo, imageView.getDrawableState());
                    return;
                }
            }
            TintInfo imageTint = this.imageTint;
            if (imageTint != null) {
                DrawableTinter.tintDrawable(drawable, imageTint, imageView.getDrawableState());
            }
        }
    }

    public final boolean hasOverlappingRendering() {
        Drawable background = this.imageView.getBackground();
        // Below API 21 this is always true; above, it is false only when
        // ApiCompat21.isRippleDrawable accepts the background.
        return Build.VERSION.SDK_INT < 21 || !ApiCompat21.isRippleDrawable(background);
    }

    /**
     * Reads indices 1 (drawable resource), 2 (tint list) and 3 (tint mode) of
     * StyleableAttrs2.switchAttrs.
     */
    public final void loadFromAttributes(AttributeSet set, int defStyleAttr) {
        ImageView imageView = this.imageView;
        Context context = imageView.getContext();
        int[] attrs = StyleableAttrs2.switchAttrs;
        DeviceIdentity styledAttributes = DeviceIdentity.obtainStyledAttributes(context, set, attrs, defStyleAttr);
        TypedArray typedArray = (TypedArray) styledAttributes.typedArray;
        ViewUtils.saveAttributeData(imageView, imageView.getContext(), attrs, set, (TypedArray) styledAttributes.typedArray, defStyleAttr);
        try {
            Drawable drawable = imageView.getDrawable();
            // An attribute drawable is loaded only when the view has none yet; -1 marks the
            // resource attribute as absent.
            if (drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = HeadUnitUtils2.getDrawable(imageView.getContext(), resourceId);
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                DrawableHelper.fixDrawable(drawable);
            }
            if (typedArray.hasValue(2)) {
                ColorStateList tintList = styledAttributes.getColorStateList(2);
                int apiLevel = Build.VERSION.SDK_INT;
                if (apiLevel >= 21) {
                    ImageViewTintApi21.setImageTintList(imageView, tintList);
                    // On API 21, once a tint list exists, a stateful drawable is given the view's
                    // drawable state and the drawable is set on the view again.
                    if (apiLevel == 21) {
                        Drawable currentDrawable = imageView.getDrawable();
                        if (currentDrawable != null) {
                            ColorStateList tint = ImageViewTintApi21.getImageTintList(imageView);
                            if (tint != null) {
                                if (currentDrawable.isStateful()) {
                                    currentDrawable.setState(imageView.getDrawableState());
                                }
                                imageView.setImageDrawable(currentDrawable);
                            }
                        }
                    }
                } else {
                    ((TintableImageView) imageView).setSupportImageTintList(tintList);
                }
            }
            if (typedArray.hasValue(3)) {
                // An absent integer reads as -1, and null is handed to parseTintMode as its second
                // argument.
                PorterDuff.Mode modeD = DrawableHelper.parseTintMode(typedArray.getInt(3, -1), null);
                int apiLevel2 = Build.VERSION.SDK_INT;
                if (apiLevel2 >= 21) {
                    ImageViewTintApi21.setImageTintMode(imageView, modeD);
                    // Mirrors the tint-list path: on API 21 the drawable is refreshed only when a
                    // tint list is already set.
                    if (apiLevel2 == 21) {
                        Drawable image = imageView.getDrawable();
                        if (image != null) {
                            ColorStateList tint2 = ImageViewTintApi21.getImageTintList(imageView);
                            if (tint2 != null) {
                                if (image.isStateful()) {
                                    image.setState(imageView.getDrawableState());
                                }
                                imageView.setImageDrawable(image);
                            }
                        }
                    }
                } else {
                    ((TintableImageView) imageView).setSupportImageTintMode(modeD);
                }
            }
        } finally {
            // Recycling in finally releases the styled attributes even if reading one of them
            // throws.
            styledAttributes.recycle();
        }
    }
}
