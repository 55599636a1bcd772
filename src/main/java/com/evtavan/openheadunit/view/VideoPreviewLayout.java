/*
 * Measures its children at exactly 16:9 from the offered width, ignoring the height spec, and caps
 * the height at 180dp while shrinking the width to keep the ratio.
 */
package com.evtavan.openheadunit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that measures its content at 16:9 across the available width, capped at 180dp tall.
 */
public final class VideoPreviewLayout extends FrameLayout {

    public final int maxHeight = (int) (180 * getResources().getDisplayMetrics().density);

    public VideoPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec));
        int height = width * 9 / 16;
        // Example: at density 2 the cap is 360px, so a 1000px width gives 562, which is capped to
        // 360 by 640.
        if (height > maxHeight) {
            height = maxHeight;
            width = height * 16 / 9;
        }
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
