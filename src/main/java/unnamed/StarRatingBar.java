/*
 * Rating bar that uses the ratingBarStyle attribute and lets ActionParams load its tiled drawable
 * attributes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import com.welt.openheadunit.R;

public final class StarRatingBar extends RatingBar {
    public final ActionParams bitmapHelper;

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.ratingBarStyle);
        // The theme is checked before attributes are loaded.
        ThemeColorUtils.checkAppCompatTheme(this.getContext(), this);
        this.bitmapHelper = new ActionParams(this);
        this.bitmapHelper.loadFromAttributes(attrs, R.attr.ratingBarStyle);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Bitmap sampleTile = (Bitmap)this.bitmapHelper.sampleTile;
        if (sampleTile != null) {
            // The width is one sample tile per star, for example a 24 px tile with 5 stars asks
            // for 120 px, then it is resolved against the width spec; the height is unchanged.
            int width = sampleTile.getWidth() * this.getNumStars();
            this.setMeasuredDimension(View.resolveSizeAndState(width, widthMeasureSpec, 0), this.getMeasuredHeight());
        }

    }
}
