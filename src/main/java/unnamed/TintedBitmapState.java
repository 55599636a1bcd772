/*
 * Shared constant state for TintedVectorDrawable. It holds a VectorRenderer plus tint settings
 * that every drawable created from it reads. The copy constructor duplicates the renderer and its
 * fill and stroke paints, so changing a copy's paints does not alter the source. Tint list, tint
 * mode and the mutated flag are copied across as they are. The bitmap-related fields are neither
 * set nor read by the code here.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class TintedBitmapState extends Drawable.ConstantState {
    public Paint     paint        ;
    public int changingConfigurations;
    public boolean    mutated      ;
    public Bitmap       bitmap     ;
    public ColorStateList bitmapTintList;
    public PorterDuff.Mode    bitmapTintMode;
    public int alpha;
    public ColorStateList tintList     = null;
    public boolean    filterBitmap;
    public VectorRenderer     state        ;
    public boolean    dither;
    /**
     * Starts at TintedVectorDrawable.DEFAULT_TINT_MODE, so an uncopied state still has a defined
     * mode.
     */
    public PorterDuff.Mode       tintMode     = TintedVectorDrawable.DEFAULT_TINT_MODE;

    public TintedBitmapState(TintedBitmapState paramTintedBitmapState) {
        // A null source leaves every field at its default, including a null state.
        if (paramTintedBitmapState != null) {
            this.changingConfigurations = paramTintedBitmapState.changingConfigurations;
            VectorRenderer  localVectorDrawableV24State = this.state = new VectorRenderer(paramTintedBitmapState.state);
            // Each paint is replaced with a new Paint built from the source's, so the copy and the
            // source own separate Paint objects.
            if (paramTintedBitmapState.state.fillPaint != null) {
                localVectorDrawableV24State.fillPaint = new Paint(paramTintedBitmapState.state.fillPaint);
            }
            if (paramTintedBitmapState.state.strokePaint != null) {
                this.state.strokePaint = new Paint(paramTintedBitmapState.state.strokePaint);
            }
            // tintList and tintMode are copied by reference rather than duplicated.
            this.tintList = paramTintedBitmapState.tintList;
            this.tintMode = paramTintedBitmapState.tintMode;
            this.mutated = paramTintedBitmapState.mutated;
        }
    }

    public TintedBitmapState() {
        // A fresh state gets its own empty renderer.
        this.state = new VectorRenderer();
    }

    @Override
    public int getChangingConfigurations() {
        return this.changingConfigurations;
    }

    @Override
    public final Drawable newDrawable() {
        return new TintedVectorDrawable(this);
    }

    @Override
    public final Drawable newDrawable(Resources paramResources) {
        // Resources is ignored, so both newDrawable overloads build the same kind of drawable.
        return new TintedVectorDrawable(this);
    }
}
