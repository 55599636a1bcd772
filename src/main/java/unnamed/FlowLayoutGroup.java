/*
 * Arranges visible children from left to right in rows, and starts a new row when the next child
 * would pass the end padding, unless single-line mode is on. onMeasure and onLayout walk the
 * children in the same way. Each keeps a running line start and the top of the current row, and
 * advances by child width plus margins plus itemSpacing. On a wrap it moves down to the previous
 * child's bottom plus lineSpacing. onLayout also mirrors positions for right-to-left layouts, tags
 * each child with its row index and records rowCount for getRowCount.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welt.openheadunit.R;

public abstract class FlowLayoutGroup extends ViewGroup {

    /**
     * When true, children are never moved to a new row and all of them share one row.
     */
    public boolean singleLine = false;
    /**
     * Vertical gap in pixels between rows; itemSpacing is the horizontal gap added after each
     * child.
     */
    public int lineSpacing;
    public int itemSpacing;

    public FlowLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.chipGroupStyle);
        // Spacing comes from the styled attributes: index 1 gives lineSpacing and index 0 gives
        // itemSpacing, each 0 when absent. recycle releases the array, so it must not be read
        // afterwards.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, Styleables.flowLayout, 0, 0);
        this.lineSpacing = array.getDimensionPixelSize(1, 0);
        this.itemSpacing = array.getDimensionPixelSize(0, 0);
        array.recycle();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an AT_MOST or EXACTLY width the limit stays at Integer.MAX_VALUE, so nothing
        // wraps in UNSPECIFIED mode.
        int maxWidth = Integer.MAX_VALUE;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            maxWidth = width;
        }
        int currentLineWidth = getPaddingLeft();
        int childBottom = getPaddingTop();
        // Wrap limit measured from the left edge: the given width minus the right padding.
        int availableLineWidth = maxWidth - getPaddingRight();
        int currentLineTop = childBottom;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int childLeftMargin = 0;
                int childRightMargin = 0;
                ViewGroup.LayoutParams childParams = child.getLayoutParams();
                if (childParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams childMarginParams = (MarginLayoutParams) childParams;
                    childLeftMargin = childMarginParams.leftMargin;
                    childRightMargin = childMarginParams.rightMargin;
                }
                // A child wraps when its left margin plus width would pass the limit and the
                // single-line flag read here is off. Example: limit 100, itemSpacing 8, no margins
                // and 40-pixel children. The first child ends at 40 and the second at 88. The
                // third would start at 136, so it goes back to the left padding on a new row.
                if (!(currentLineWidth + childLeftMargin + child.getMeasuredWidth() <= availableLineWidth || this.singleLine)) {
                    currentLineWidth = getPaddingLeft();
                    // the next line starts below the bottom of the previous child
                    currentLineTop = childBottom + this.lineSpacing;
                }
                int childRight = currentLineWidth + childLeftMargin + child.getMeasuredWidth();
                // childBottom holds only the latest child's bottom, not the tallest child in the
                // row, and it also becomes the measured content height.
                childBottom = child.getMeasuredHeight() + currentLineTop;
                if (childRight > contentWidth) {
                    contentWidth = childRight;
                }
                // Moves past the child's margins and the item gap; the gap is added after every
                // child, including the last one on a row.
                currentLineWidth = child.getMeasuredWidth() + (childLeftMargin + childRightMargin) + this.itemSpacing + currentLineWidth;
                // The right margin is counted in the width only for the child at the final index,
                // and only when that child is visible.
                if (i == getChildCount() - 1) {
                    contentWidth += childRightMargin;
                }
            }

        }
        int measuredWidth = getPaddingRight() + contentWidth;
        int measuredHeight = getPaddingBottom() + childBottom;
        // AT_MOST clamps the content size to the limit, EXACTLY keeps the given size and
        // UNSPECIFIED takes the content size; the height follows the same rule.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(measuredWidth, width);
        } else if (widthMode != MeasureSpec.EXACTLY) {
            width = measuredWidth;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(measuredHeight, height);
        } else if (heightMode != MeasureSpec.EXACTLY) {
            height = measuredHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // rowCount is recomputed on every layout. With no children it is 0; otherwise it starts at
        // 1, even if every child is GONE.
        if (getChildCount() == 0) {
            this.rowCount = 0;
            return;
        }
        this.rowCount = 1;
        boolean isRtl = ViewUtils.getLayoutDirection(this) == 1;

        int startPadding = isRtl ? this.getPaddingRight() : this.getPaddingLeft();
        int endPadding = isRtl ? this.getPaddingLeft() : this.getPaddingRight();

        int childBottom = this.getPaddingTop();
        // Right boundary in start-relative coordinates, used both as the wrap limit and as the
        // mirror axis for right-to-left layout.
        int maxWidth = r - l - endPadding;
        int currentLineStart = startPadding;
        int currentLineTop = childBottom;

        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == GONE) {
                // Hidden children get row tag -1, so their tag never matches a real zero-based
                // row.
                child.setTag(R.id.row_index_key, -1);
            } else {
                ViewGroup.LayoutParams childLp = child.getLayoutParams();
                int childStartMargin = 0;
                int childEndMargin = 0;
                if (childLp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) childLp;
                    childStartMargin = MarginLayoutCompat.getMarginStart(marginParams);
                    // Below API 17 the right margin is used as the end margin.
                    if (Build.VERSION.SDK_INT >= 17) {
                        childEndMargin = MarginLayoutApi17.getMarginEnd(marginParams);
                    } else {
                        childEndMargin = marginParams.rightMargin;
                    }
                }
                int childLeft = currentLineStart + childStartMargin;
                int childRight = childLeft + child.getMeasuredWidth();
                // Wrapping is decided on the child's far edge in start-relative terms, so the same
                // rule serves both layout directions.
                if (!this.singleLine && childRight > maxWidth) {
                    // the next line starts below the bottom of the previous child
                    currentLineTop = this.lineSpacing + childBottom;
                    ++this.rowCount;
                    currentLineStart = startPadding;
                }
                // Zero-based row of this child, set after any wrap so it names the row the child
                // actually lands on.
                child.setTag(R.id.row_index_key, this.rowCount - 1);
                childLeft = currentLineStart + childStartMargin;
                childRight = childLeft + child.getMeasuredWidth();
                int childTop = currentLineTop;
                childBottom = childTop + child.getMeasuredHeight();

                if (isRtl) {
                    // Mirrors around maxWidth. With maxWidth 100, start 10 and width 30, the child
                    // spans 10 to 40 from the start and is laid out at 60 to 90.
                    child.layout(maxWidth - childRight, childTop, maxWidth - currentLineStart - childStartMargin, childBottom);
                } else {
                    child.layout(childLeft, childTop, childRight, childBottom);
                }

                currentLineStart += childStartMargin + childEndMargin + child.getMeasuredWidth() + this.itemSpacing;
            }
        }
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public int getItemSpacing() {
        return this.itemSpacing;
    }

    /**
     * These setters only store the value; they do not request a new measure or layout.
     */
    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public int rowCount;

    public int getRowCount() {
        return rowCount;
    }
}
