/*
 * Draws a scaled-down mock of the head-unit screen for the chosen layoutMode. Every coordinate is
 * in units of aspectWidth by aspectHeight and becomes pixels through the shared scale field.
 * onMeasure sizes the view from the aspect ratio and the optional height cap. onDraw sets scale
 * from the current width and picks a case that places a status bar, a card area and panels. The
 * compound helpers only compute geometry and pass it to fillRoundRect, fillCircle and strokeLine,
 * which multiply by scale, so scale must be set before any helper runs.
 */
package com.evtavan.openheadunit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Diagnostics;
import unnamed.LayoutClass;

/**
 * A decorative miniature of the head-unit UI for one {@link LayoutClass}. All geometry is given
 * in target-resolution units and scaled to view pixels by the drawing primitives.
 *
 * The sketch never sizes itself from content - only from the target resolution's aspect.
 */
public final class DpiLayoutSketchView extends View {

    /**
     * One colour per status-bar mark; drawStatusBar draws one mark per entry, spaced one cell
     * apart around the bar's midpoint, so three entries sit at offsets -1, 0 and +1 cells.
     */
    public static final int[] SEGMENT_COLORS = { 0xFF4CAF7A, 0xFFE0823D, 0xFF4F8DF5 };

    /** Height cap in px; values below 1 disable it. */
    public int maxHeightPx;
    /**
     * Picks the switch case in onDraw by ordinal; assigning it does not itself request a redraw or
     * relayout.
     */
    public LayoutClass layoutMode = LayoutClass.CANONICAL;
    /**
     * Size of the sketch's coordinate space: onMeasure takes its ratio and onDraw uses it as the
     * drawing extent, so neither may be zero.
     */
    public int aspectWidth = 16;
    public int aspectHeight = 9;
    /**
     * Pixels per sketch unit, recomputed at the start of every onDraw and read by all drawing
     * primitives.
     */
    public float scale = 1f;

    /**
     * Shared paints, path and rect are reused by every helper; each call sets colour, and for
     * strokes width and cap, because the previous call's values stay on the object.
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF rect = new RectF();

    public DpiLayoutSketchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public final int getMaxHeightPx() {
        return maxHeightPx;
    }

    public final void setMaxHeightPx(int maxHeightPx) {
        this.maxHeightPx = maxHeightPx;
        // Re-measures so the new cap takes effect; assigning the public field directly skips this.
        requestLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows the aspect ratio from the offered width, ignoring the spec mode; the long
        // cast keeps width * aspectHeight from overflowing int before the division.
        int height = (int) ((long) width * aspectHeight / aspectWidth);
        // The cap applies only when it is at least 1 and below the ratio-derived height, and width
        // then shrinks to keep the ratio. Example: 16:9 at width 1000 gives height 562; a cap of
        // 400 gives 400 by 711.
        if (maxHeightPx >= 1 && maxHeightPx < height) {
            height = maxHeightPx;
            width = (int) ((long) height * aspectWidth / aspectHeight);
        }
        // Neither dimension goes below 1 pixel, even for a zero-width spec.
        setMeasuredDimension(Math.max(1, width), Math.max(1, height));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float viewWidth = getWidth();
        float width = aspectWidth;
        // Measured height follows the aspect ratio, so scaling by width alone maps the whole
        // coordinate space onto the view.
        scale = viewWidth / width;
        float height = aspectHeight;
        // Status bar thickness is 16% of the shorter side, at most 72 units. Example: a 1920x1080
        // space gives min(72, 172.8) = 72.
        float bar = Math.min(72f, Math.min(width, height) * 0.16f);

        fillRoundRect(0f, 0f, width, height, 16f, 0xFF0B0D10, canvas);

        // Cases 0 and 3 put a vertical bar along the left edge; the others put a horizontal bar
        // along the bottom. Arrow cases do not fall through.
        switch (layoutMode.ordinal()) {
            case 0 -> {
                drawStatusBar(canvas, 0f, bar, height);
                float contentRight = width - 8f;
                // The right column takes 29% of the width and ends 8 units from the edge. Cards
                // fill the space between the bar and this column, with 8-unit gaps.
                float sideLeft = contentRight - 0.29f * width;
                // The column splits at 56% of the height, with a panel above and a media tile
                // below, each 4 units from the split.
                float splitY = height * 0.56f;
                float contentBottom = height - 8f;
                drawCardLayout(canvas, bar + 8f, sideLeft - 8f, contentBottom);
                drawPanelLayout(canvas, sideLeft, 8f, contentRight, splitY - 4f);
                float mediaTop = splitY + 4f;
                // The media tile is drawn only when its width and height are positive.
                if (!(contentRight <= sideLeft) && !(contentBottom <= mediaTop)) {
                    fillRoundRect(sideLeft, mediaTop, contentRight, contentBottom, 16f, 0xFF242830, canvas);
                    float mediaWidth = contentRight - sideLeft;
                    float mediaHeight = contentBottom - mediaTop;
                    // Inner margin is the smallest of 16 units, 7% of the tile width and 14% of
                    // its height.
                    float margin = Math.min(16f, Math.min(0.07f * mediaWidth, 0.14f * mediaHeight));
                    float doubleMargin = margin * 2f;
                    // Icon diameter is the smallest of 44 units, the height left after both
                    // margins, and 20% of the tile width.
                    float iconSize = Math.min(44f, Math.min(mediaHeight - doubleMargin, 0.2f * mediaWidth));
                    float iconRadius = iconSize / 2f;
                    float iconTop = mediaTop + margin;
                    fillCircle(canvas, sideLeft + margin + iconRadius, iconTop + iconRadius, iconRadius,
                            0xFF7C6BB8);
                    drawHighlight(canvas, sideLeft + doubleMargin + iconSize, 0.15f * iconSize + iconTop,
                            mediaWidth - iconSize - margin * 3f, iconSize);
                }
            }
            case 1, 5, 6 -> {
                float barTop = height - bar;
                drawCardLayout(canvas, 8f, width - 8f, barTop - 8f);
                drawStatusBar(canvas, barTop, width, height);
            }
            case 2 -> {
                float barTop = height - bar;
                // Cards take the top 62% of the space above the bar and the panel takes the rest,
                // 8 units apart.
                float splitY = 0.62f * barTop;
                float contentRight = width - 8f;
                drawCardLayout(canvas, 8f, contentRight, splitY - 4f);
                drawPanelLayout(canvas, 8f, splitY + 4f, contentRight, barTop - 8f);
                drawStatusBar(canvas, barTop, width, height);
            }
            case 3 -> {
                drawStatusBar(canvas, 0f, bar, height);
                drawCardLayout(canvas, bar + 8f, width - 8f, height - 8f);
            }
            case 4 -> {
                // The panel strip is 14% of the height, at most 88 units, and sits just above the
                // bar.
                float panelHeight = Math.min(88f, height * 0.14f);
                float contentRight = width - 8f;
                float barTop = height - bar;
                float panelTop = barTop - panelHeight;
                // Cards stop 16 units above panelTop while the panel starts 8 above it, leaving an
                // 8-unit gap.
                drawCardLayout(canvas, 8f, contentRight, panelTop - 16f);
                drawPanelLayout(canvas, 8f, panelTop - 8f, contentRight, barTop - 8f);
                drawStatusBar(canvas, barTop, width, height);
            }
            // Any ordinal without a case reaches Diagnostics.unreachable().
            default -> Diagnostics.unreachable();
        }
    }

    /**
     * Draws from a fixed top of 8: a background, grid lines at 34% and 68% across and 38% and 72%
     * down, an inset block, a route with a marker, and a top-left pill. Nothing is drawn for empty
     * or inverted bounds.
     */
    public final void drawCardLayout(Canvas canvas, float left, float right, float bottom) {
        float top = 8f;
        if (right <= left || bottom <= top) return;
        fillRoundRect(left, top, right, bottom, 16f, 0xFF1D2731, canvas);
        float gap = 14f;
        float w = right - left;
        float h = bottom - top;
        float startX = left + w * 0.34f;
        float mapRight = left + w * 0.68f;
        float metricY = top + h * 0.38f;
        float routeY = top + h * 0.72f;

        // The inset block fills the centre grid cell, pulled in on every side by the 14-unit line
        // width.
        fillRoundRect(startX + gap, metricY + gap, mapRight - gap, routeY - gap,
                16f, 0xFF1F3A30, canvas);
        strokeLine(left, metricY, right, metricY, gap, 0xFF34424F, canvas);
        strokeLine(left, routeY, right, routeY, gap, 0xFF34424F, canvas);
        strokeLine(startX, top, startX, bottom,
                gap, 0xFF34424F, canvas);
        strokeLine(mapRight, top, mapRight, bottom,
                gap, 0xFF34424F, canvas);

        // Route polyline from the marker up through the grid to the right edge.
        float markerY = top + h * 0.9f;
        // The route Path is built directly in pixels, so each point is multiplied by scale by
        // hand. The round cap set here lasts until strokeLine resets it to butt.
        strokePaint.setColor(0xFF5B9BFF);
        strokePaint.setStrokeWidth(scale * 9f);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        path.rewind();
        path.moveTo(startX * scale, markerY * scale);
        path.lineTo(startX * scale, routeY * scale);
        path.lineTo(mapRight * scale, routeY * scale);
        path.lineTo(mapRight * scale, metricY * scale);
        // Ends 9 units short of the right edge, so the 4.5-unit round cap stays inside the card.
        path.lineTo((right - 9f) * scale, metricY * scale);
        canvas.drawPath(path, strokePaint);
        // Two concentric circles, 13.5 and 9 units, leave a 4.5-unit ring around the marker.
        fillCircle(canvas, startX, markerY, 13.5f, 0xE6FFFFFF);
        fillCircle(canvas, startX, markerY, 9f, 0xFF5B9BFF);

        // Pill sizes follow the card area with caps. Example: a 1000x600 area gives margin min(16,
        // 40) = 16, width min(260, 500) = 260 and height min(76, 156) = 76.
        float margin = Math.min(16f, w * 0.04f);
        float pillWidth = Math.min(260f, w * 0.5f);
        float pillHeight = Math.min(76f, h * 0.26f);
        float pillX = left + margin;
        float pillY = top + margin;
        fillRoundRect(pillX, pillY, pillX + pillWidth, pillY + pillHeight, 16f, 0xFF0E6B47,
                canvas);
        fillCircle(canvas, pillX + pillHeight / 2f, pillY + pillHeight / 2f,
                pillHeight * 0.24f, 0xE6FFFFFF);
        drawHighlight(canvas, pillX + pillHeight, pillY + pillHeight * 0.34f,
                pillWidth - pillHeight - margin, pillHeight);
    }

    /**
     * The bar always starts at x=0 and counts as horizontal when it is wider than thick. cell, the
     * spacing between marks, becomes the bar's short side in both directions.
     */
    public final void drawStatusBar(Canvas canvas, float top, float right, float bottom) {
        fillRoundRect(0f, top, right, bottom, 16f, 0xFF16191E, canvas);
        float cell = right - 0f;
        float thickness = bottom - top;
        boolean horizontal = cell > thickness;
        if (horizontal) {
            cell = thickness;
        }
        // Example: a cell of 72 gives min(44, 43.2) / 2 = 21.6.
        float radius = Math.min(44f, 0.6f * cell) / 2f;
        float center = (horizontal ? 0f + right : top + bottom) / 2f;

        for (int i = 0; i < SEGMENT_COLORS.length; i++) {
            drawSegmentMark(horizontal, this, canvas, top, bottom, right, (i - 1) * cell + center,
                    SEGMENT_COLORS[i], radius);
        }

        float half = cell / 2f;
        // The dock sits half a cell from the bar's start: the left end when horizontal, the bottom
        // end when vertical.
        float dock = horizontal ? half + 0f : bottom - half;
        // A light disc at 75% radius under a bar-coloured disc at 45% reads as a ring, so the two
        // calls must stay in this order.
        drawSegmentMark(horizontal, this, canvas, top, bottom, right, dock,
                0xE6FFFFFF, radius * 0.75f);
        drawSegmentMark(horizontal, this, canvas, top, bottom, right, dock,
                0xFF16191E, radius * 0.45f);
    }

    public final void drawPanelLayout(Canvas canvas, float left, float top, float right, float bottom) {
        if (right <= left || bottom <= top) return;
        fillRoundRect(left, top, right, bottom, 16f, 0xFF242830, canvas);
        float w = right - left;
        float h = bottom - top;
        float margin = Math.min(16f, Math.min(w * 0.07f, h * 0.14f));
        float rail = Math.min(6f, h * 0.05f);
        float tripleMargin = margin * 3f;
        // Artwork side is the smallest of 96 units, the height left after three margins and the
        // rail, and 36% of the width.
        float artworkSize = Math.min(96f, Math.min(h - tripleMargin - rail, w * 0.36f));
        float artworkLeft = left + margin;
        float artworkTop = top + margin;

        fillRoundRect(artworkLeft, artworkTop, artworkLeft + artworkSize,
                artworkTop + artworkSize, 8f, 0xFFC8743A, canvas);
        drawHighlight(canvas, left + margin * 2f + artworkSize, artworkTop + artworkSize * 0.2f,
                w - artworkSize - tripleMargin, artworkSize);
        // The full track is drawn first, then a light section over its first 40% of the inner
        // width.
        float railY = bottom - margin - rail / 2f;
        strokeLine(artworkLeft, railY, right - margin,
                railY, rail, 0xFF34424F, canvas);
        strokeLine(artworkLeft, railY, artworkLeft + (w - margin * 2f) * 0.4f,
                railY, rail, 0xE6FFFFFF, canvas);
    }

    /**
     * Draws a bar 80% of width long, then one 50% long starting 1.8 thicknesses down and 0.8
     * thickness tall. Thickness is 22% of height, capped at 16. Nothing is drawn when width is not
     * positive.
     */
    public final void drawHighlight(Canvas canvas, float left, float top, float width, float height) {
        if (width <= 0f) return;
        float thickness = Math.min(16f, height * 0.22f);
        float radius = thickness / 2f;
        fillRoundRect(left, top, left + width * 0.8f, top + thickness, radius,
                0xE6FFFFFF, canvas);
        fillRoundRect(left, top + thickness * 1.8f, left + width * 0.5f,
                top + thickness * 2.6f, radius, 0x80FFFFFF, canvas);
    }

    public final void fillRoundRect(float left, float top, float right, float bottom, float radius, int color,
                                    Canvas canvas) {
        // Empty or inverted rectangles are skipped, so callers may pass sizes that collapse in
        // small spaces.
        if (right <= left || bottom <= top) return;
        fillPaint.setColor(color);
        rect.set(left * scale, top * scale, right * scale, bottom * scale);
        // Radius is clamped to half the shorter side before scaling. Example: radius 16 on a
        // 10-unit-tall bar becomes 5.
        radius = Math.min(radius, Math.min((right - left) / 2f, (bottom - top) / 2f)) * scale;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }

    public final void fillCircle(Canvas canvas, float centerX, float centerY, float radius, int color) {
        fillPaint.setColor(color);
        canvas.drawCircle(centerX * scale, centerY * scale, radius * scale, fillPaint);
    }

    public final void strokeLine(float startX, float startY, float endX, float endY, float width, int color,
                                 Canvas canvas) {
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(width * scale);
        // The cap is reset on every call because drawCardLayout leaves the shared stroke paint
        // with a round cap.
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        canvas.drawLine(startX * scale, startY * scale, endX * scale, endY * scale, strokePaint);
    }

    /** Draws a mark at {@code position} along the bar, centred across its thickness. */
    public static final void drawSegmentMark(boolean horizontal, DpiLayoutSketchView view, Canvas canvas,
                                             float top, float bottom, float right, float position, int color,
                                             float radius) {
        // Horizontal bars vary x at the bar's vertical middle; vertical bars keep x at half of
        // right, since they start at x=0.
        if (horizontal) {
            view.fillCircle(canvas, position, (top + bottom) / 2f,
                    radius, color);
            return;
        }
        view.fillCircle(canvas, (0f + right) / 2f, position,
                radius, color);
    }

}
