/*
 * Shrinks a label's text size until its longest word fits the offered width, so wrapping never
 * splits a word. onMeasure measures words at a base size with a separate paint, asks
 * LabelFitPolicy for a fit, settles it, and applies the size and line limit before the normal
 * measure. tileWidthFor runs the same measurement over many labels to suggest a width instead.
 * baseTextSize keeps the caller's size so each fit starts from it, and resizing stops the fit's
 * own changes from overwriting it.
 */
package com.evtavan.openheadunit.view;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtavan.openheadunit.main.LabelFitPolicy;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Fits a label's text size so that its whole words fit the available width.
 *
 * Every size maths decision lives in {@link LabelFitPolicy}; this class only measures and assigns.
 * Hyphenation is off and the simple break strategy is used, so wrapping stays on word boundaries.
 */
public final class WordFitTextView extends AppCompatTextView {

    /**
     * Pixel text size at construction, fed into every floor calculation.
     */
    public final float layoutTextSize;
    public final TextPaint measurePaint = new TextPaint();
    /**
     * -1 until the first measure records the configured max lines, which are restored whenever the
     * fit is not single-line.
     */
    public int maxLinesLimit = -1;
    /**
     * In pixels; null until the first measure or an external setTextSize.
     */
    public Float baseTextSize;
    public boolean resizing;

    public WordFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        layoutTextSize = getTextSize();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setHyphenationFrequency(android.text.Layout.HYPHENATION_FREQUENCY_NONE);
            setBreakStrategy(android.text.Layout.BREAK_STRATEGY_SIMPLE);
        }
    }

    public final float getLayoutTextSize() {
        return layoutTextSize;
    }

    /**
     * Returns the tile width needed so the longest word of any label fits, or {@code width}
     * when every label already fits at the current size.
     */
    public final int tileWidthFor(List labels, int width, int limit) {
        float measuredSize = baseTextSize != null ? baseTextSize : getTextSize();
        // Same padding as onMeasure, including the extra 2 pixels.
        int padding = getTotalPaddingLeft() + getTotalPaddingRight() + 2;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Lowest allowed size, from the base size, the construction size and 9sp and 7sp converted
        // to pixels.
        float floor = LabelFitPolicy.INSTANCE.floor(
                measuredSize,
                layoutTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9f, metrics),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7f, metrics));
        Iterator iterator = labels.iterator();
        Float longestWord;
        // An empty list gives no longest word, and width comes back unchanged.
        if (!iterator.hasNext()) {
            longestWord = null;
        } else {
            float longest = measureLongestWord((CharSequence) iterator.next(), measuredSize);
            while (iterator.hasNext()) {
                longest = Math.max(longest, measureLongestWord((CharSequence) iterator.next(), measuredSize));
            }
            longestWord = longest;
        }
        // If the widest word plus padding fits, width is returned. Otherwise words are measured
        // again at the floor and the policy computes the tile width. This branch implies a
        // non-empty list, so the NoSuchElementException is not reached.
        if (longestWord != null && !(longestWord + padding <= width)) {
            Iterator floorIterator = labels.iterator();
            if (!floorIterator.hasNext()) {
                throw new NoSuchElementException();
            }
            float longestAtFloor = measureLongestWord((CharSequence) floorIterator.next(), floor);
            while (floorIterator.hasNext()) {
                longestAtFloor = Math.max(longestAtFloor,
                        measureLongestWord((CharSequence) floorIterator.next(), floor));
            }
            return LabelFitPolicy.INSTANCE.tileWidth(width, floor, longestAtFloor, floor, padding, limit);
        }
        return width;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fit from the externally set size, never from an earlier fit's result.
        float measuredSize = baseTextSize != null ? baseTextSize : getTextSize();
        // Recorded so later measures start from this size even after the fit has changed the
        // current text size.
        baseTextSize = measuredSize;

        if (maxLinesLimit < 0) {
            maxLinesLimit = getMaxLines();
        }

        // An unspecified width leaves nothing to fit against, so size and lines stay as they are.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec)
                    - getTotalPaddingLeft() - getTotalPaddingRight() - 2;
            float longestWord = measureLongestWord(getText(), measuredSize);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float floor = LabelFitPolicy.INSTANCE.floor(
                    measuredSize,
                    layoutTextSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9f, metrics),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7f, metrics));
            LabelFitPolicy.Fit fit = LabelFitPolicy.INSTANCE.fit(measuredSize, longestWord, availableWidth, floor);
            // settle receives a measure of this text's longest word so it can measure again at
            // candidate sizes.
            fit = LabelFitPolicy.INSTANCE.settle(fit, measuredSize, availableWidth, floor, size -> measureLongestWord(getText(), size));

            resizing = true;
            try {
                // Size and max lines are written only when they differ from the current values.
                if (getTextSize() != fit.getSize()) {
                    super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fit.getSize());
                }
                int targetLines = fit.getSingleLine() ? 1 : maxLinesLimit;
                if (getMaxLines() != targetLines) {
                    setMaxLines(targetLines);
                    setEllipsize(TextUtils.TruncateAt.END);
                }
            } finally {
                resizing = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void setTextSize(int unit, float size) {
        // External changes become the next measurement's basis; fit-driven ones must not.
        if (!resizing) {
            // Converted to pixels so it compares directly with getTextSize and the fit sizes.
            baseTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        }
        super.setTextSize(unit, size);
    }

    public final float measureLongestWord(CharSequence text, float size) {
        // Copies the view's paint so the typeface and style match without changing the view's own
        // paint.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        Iterator<String> iterator = LabelFitPolicy.INSTANCE.words(text).iterator();
        if (!iterator.hasNext()) {
            // Text with no words measures 0.
            return 0f;
        }
        float longest = measurePaint.measureText(iterator.next());
        while (iterator.hasNext()) {
            longest = Math.max(longest, measurePaint.measureText(iterator.next()));
        }
        return longest;
    }
}
