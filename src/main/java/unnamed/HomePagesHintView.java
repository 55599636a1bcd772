/*
 * The hint is laid out and drawn in a fixed order. onLayout places the card at the card box's
 * top-left and, without a highlighted button, centres the ring and hand on the card's art. onDraw
 * paints the scrim with an even-odd hole, the frame, the tip, the ring and the hand, all under the
 * children. dispatchDraw paints the ring and hand above the card when there is no button.
 * animationTime, a position in milliseconds within a 2400 ms cycle, drives every animated shape.
 * The loop is started on attach and cancelled on detach or dismissal. dismiss reports a result to
 * the listener at most once.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

import com.evtavan.openheadunit.main.HomePagesHintKeyPolicy;
import com.evtavan.openheadunit.main.HomePagesHintPolicy;
import com.google.android.material.button.MaterialButton;
import com.welt.openheadunit.R;

/**
 * Full-screen scrim with a callout card that explains one box of the home pages.
 *
 * <p>With a box, the scrim leaves a rounded hole over it, a dashed frame sits inside
 * the hole, the card points at it, and a ring and hand are drawn over the box. Without
 * a box, the ring and hand are drawn over the card's art. The "Got it" button, the back
 * key and a tap outside both the box and the card dismiss the hint; a hold on the box
 * runs {@link #longPressRunnable}.
 */
public final class HomePagesHintView extends FrameLayout {

    /**
     * The card's box: its width sets the card's width and its top-left sets the card's position.
     * The highlighted area is boxRect, built from the separate button argument.
     */
    public final HomePagesHintPolicy.Box box;
    public final HomePagesHintPolicy.Side side;
    /**
     * Its compact flag picks the art size when there is no button; it is also passed to the
     * callout inflater.
     */
    public final HintConfig policyHost;
    public final HintCallback listener;

    public final float density;
    /**
     * Null when no button was given, and every "no box" branch keys off this null. In that case
     * there is no scrim hole, no frame and no tip, and the ring and hand move to the card's art.
     */
    public final RectF boxRect;
    public final float cornerRadius;
    public final float calloutSize;
    public final Path scrimPath;
    public final Path calloutPath;
    public final Paint scrimPaint;
    public final Paint calloutPaint;
    public final Paint dashPaint;
    public final Paint ringPaint;
    public final Paint buttonRingPaint;
    public final Paint pulsePaint;
    public final RectF ringRect;
    /**
     * boxRect shrunk by 10 dp on each side for the dashed frame; null whenever boxRect is null.
     */
    public final RectF insetRect;
    public final Rect tmpRect;
    public final Drawable handDrawable;
    public final Drawable handShadowDrawable;
    /**
     * Read once at construction; when false, no animator is ever started and every frame uses
     * animationTime 1125.
     */
    public final boolean animatorsEnabled;
    /**
     * Alpha of the full background ring before fading: 64 with a button, 51 without.
     */
    public final int scrimAlpha;

    /**
     * Centre of the ring and hand: the button's centre, taken at construction, or the art's
     * centre, set in onLayout.
     */
    public float centerX;
    public float centerY;
    public final float ringRadius;
    public final int handSize;
    public float animationTime;
    /**
     * Set by the first dismiss so later button, key or touch events report nothing more.
     */
    public boolean dismissed;

    public final int touchSlop;
    public final DismissRunnable longPressRunnable;
    /**
     * Set on ACTION_DOWN inside boxRect and cleared when the finger moves past touchSlop, lifts or
     * is cancelled.
     */
    public boolean pendingLongPress;
    /**
     * Set on ACTION_DOWN outside both boxRect and the card; only a matching ACTION_UP outside both
     * then dismisses.
     */
    public boolean pendingOutsideTap;
    public float downX;
    public float downY;

    public ValueAnimator pulseAnimator;
    public final View artView;
    public final LinearLayout contentLayout;
    public final MaterialButton gotItButton;

    // -- construction ---------------------------------------------------

    public HomePagesHintView(Context context,
                             HomePagesHintPolicy.Box button,
                             HomePagesHintPolicy.Box box,
                             HomePagesHintPolicy.Side side,
                             boolean iconOnly,
                             HintConfig policyHost,
                             HintCallback listener) {
        super(context);
        this.box = box;
        this.side = side;
        this.policyHost = policyHost;
        this.listener = listener;

        density = getResources().getDisplayMetrics().density;
        boxRect = button != null ? new RectF(button.getLeft(), button.getTop(), button.getRight(), button.getBottom()) : null;
        cornerRadius = 22f * density;
        calloutSize = 12f * density;

        scrimPath = new Path();
        calloutPath = new Path();
        scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG); scrimPaint.setColor(ContextCompat.getColor(context, R.color.home_hint_scrim));
        calloutPaint = new Paint(Paint.ANTI_ALIAS_FLAG); calloutPaint.setColor(ContextCompat.getColor(context, R.color.home_hint_callout));
        dashPaint = createStrokePaint(Color.argb(0x61, 0xFF, 0xFF, 0xFF), 2f * density);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{8f * density, 6f * density}, 0f));
        // With a button the rings are white over the scrim; without one they take the hint button
        // colour so they show on the card.
        int buttonRingColor = (button != null) ? Color.WHITE : ContextCompat.getColor(context, R.color.home_hint_button);
        scrimAlpha = (button != null) ? 64 : 51;
        ringPaint = createStrokePaint(buttonRingColor, 4f * density);
        buttonRingPaint = createStrokePaint(buttonRingColor, 4f * density);
        buttonRingPaint.setStrokeCap(Paint.Cap.ROUND);
        pulsePaint = createStrokePaint(buttonRingColor, 2f * density);
        ringRect = new RectF();
        // The inset is computed only when there is a button, keeping insetRect null together with
        // boxRect.
        RectF inset = null;
        if (boxRect != null) {
            inset = new RectF(boxRect);
            inset.inset(10f * density, 10f * density);
        }
        insetRect = inset;
        tmpRect = new Rect();

        // Both the hand and its shadow are mutated, so the shadow's colour filter does not tint
        // the hand or other users of the same resource.
        Drawable hand = ContextCompat.getDrawable(context, R.drawable.ic_home_hint_hand);
        handDrawable = hand != null ? hand.mutate() : null;
        Drawable shadowSrc = ContextCompat.getDrawable(context, R.drawable.ic_home_hint_hand);
        Drawable handShadow = null;
        if (shadowSrc != null) {
            handShadow = shadowSrc.mutate();
            // SRC_IN fills the hand's shape with translucent black to make a shadow silhouette.
            handShadow.setColorFilter(new PorterDuffColorFilter(Color.argb(90, 0, 0, 0), PorterDuff.Mode.SRC_IN));
        }
        handShadowDrawable = handShadow;

        // honor the system animator setting; without animators the hint stays static
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and up asks ValueAnimator directly; API 17 to 25 treats an animator duration
            // scale of exactly 0 as off and treats a failed read as scale 1; older versions always
            // animate.
            animatorsEnabled = ValueAnimator.areAnimatorsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            float durationScale;
            try {
                durationScale = Settings.Global.getFloat(
                        context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
            } catch (Exception ignored) {
                durationScale = 1f;
            }
            animatorsEnabled = durationScale != 0f;
        } else {
            animatorsEnabled = true;
        }
        // At 1125 ms drawRing draws a 270° arc (360 × 1125 / 1500) at full fade with no pulse, and
        // drawHand shows the hand pressed.
        animationTime = 1125f;  // resting frame when animators are off

        // The last argument tells the inflater that there is no button to point at.
        contentLayout = HintCalloutFactory.inflateHintCallout(context, this, policyHost, button == null);
        {
            View artViewRaw = contentLayout.findViewById(R.id.home_pages_hint_art);
            artView = artViewRaw;
        }
        {
            View btn = contentLayout.findViewById(R.id.home_pages_hint_got_it);
            gotItButton = (MaterialButton) btn;
        }

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        longPressRunnable = new DismissRunnable(this, 2);

        // A ViewGroup skips onDraw by default, and the scrim and ring are drawn there.
        setWillNotDraw(false);
        setClickable(false);
        setFocusable(false);
        // The overlay itself takes no click or focus, so keys and focus go to the Got it button
        // inside the card.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        if (button != null) {
            // The inset passed to ringDiameter is 76 dp for icon-only buttons and 96 dp otherwise;
            // the hand is three quarters of the resulting diameter.
            float inset2 = (iconOnly ? 76f : 96f) * density;
            float ringDiameter = HomePagesHintPolicy.INSTANCE.ringDiameter(button, (int) inset2);
            ringRadius = ringDiameter / 2f;
            handSize = (int) (ringDiameter * 0.75f);
            centerX = boxRect.centerX();
            centerY = boxRect.centerY();
        } else {
            // no box: size the ring and hand from the card's art
            float artSize = getResources().getDimension(
                    this.policyHost.compact ? R.dimen.home_hint_art_small : R.dimen.home_hint_art);
            // Without a button the ring sits 3 dp inside the art and the hand is 60% of it; for
            // example, art of 120 px at density 2 gives radius 54 and hand 72.
            ringRadius = (artSize / 2f) - density * 3f;
            handSize = (int) (artSize * 0.6f);
        }
        // Smaller rings get a thinner stroke; at density 2, radius 54 is under 60, so the stroke
        // is 6 px instead of 8.
        float strokeWidth = (ringRadius < 30f * density) ? 3f * density : 4f * density;
        ringPaint.setStrokeWidth(strokeWidth);
        buttonRingPaint.setStrokeWidth(strokeWidth);

        // The card is as wide as its box and as tall as its content; onLayout places it by hand.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.box.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(contentLayout, params);
        ViewCompat.setElevation(contentLayout, 8f * density);
        ViewCompat.setImportantForAccessibility(contentLayout, 1);

        // ViewClickRouter's kind 14 does the same, but that router also holds Material's own
        // end-icon clicks and can't be built, so the button calls dismiss itself.
        gotItButton.setOnClickListener(v -> dismiss(HintResult.GOT_IT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) gotItButton.setFocusedByDefault(true);
    }

    public static Paint createStrokePaint(int color, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    // -- dismissal ------------------------------------------------------

    public final void dismiss(HintResult result) {
        // Cancels a pending hold and stops the loop before reporting, so neither fires after the
        // result.
        if (dismissed) return;
        dismissed = true;
        removeCallbacks(longPressRunnable);
        if (pulseAnimator != null) pulseAnimator.cancel();
        listener.onResult(result);
    }

    // -- drawing --------------------------------------------------------

    public final void drawHand(Canvas canvas) {
        if (handDrawable == null) return;
        float hx = centerX;
        float hy = centerY;

        float press = 0f;
        float t = animationTime;
        // Press timeline: rises from 0 to 1 over the first 200 ms, holds until 1500, releases by
        // 1700 and stays 0 for the rest of the cycle; for example, t = 100 gives 0.5.
        if (animatorsEnabled) {
            if (t < 200f) press = t / 200f;
            else if (t < 1500f) press = 1f;
            else if (t < 1700f) press = 1f - (t - 1500f) / 200f;
        } else {
            press = 1f;  // reduced motion: hand rests pressed, steady
        }
        // A full press shrinks the hand about 8% around the centre (scale 0.92); press 0.5 gives
        // 0.96.
        float scale = 1f - press * 0.07999998f;
        int hs = handSize;
        // Places the hand so the point 11.5/24 across and 6/24 down its box lands on the centre;
        // with hs = 72 that is about 34.5 px left and 18 px up.
        int left = (int) (hx - 11.5f * hs / 24f);
        int top = (int) (hy - hs * 6f / 24f);
        // Restoring in finally keeps the press scale from reaching the ring or other drawing that
        // follows.
        int save = canvas.save();
        canvas.scale(scale, scale, hx, hy);
        try {
            // Shadow first
            if (handShadowDrawable != null) {
                // The shadow is shifted 2 dp right and 4 dp down from the hand.
                int offset = (int) (2 * density);
                handShadowDrawable.setBounds(left + offset, top + offset * 2, left + offset + hs, top + offset * 2 + hs);
                handShadowDrawable.draw(canvas);
            }
            // Then hand
            handDrawable.setBounds(left, top, left + hs, top + hs);
            handDrawable.draw(canvas);
        } finally {
            canvas.restoreToCount(save);
        }
    }

    public final void drawRing(Canvas canvas) {
        float cx = centerX;
        float cy = centerY;
        float t = animationTime;
        float fade = 1f;
        // After 1500 ms both rings fade out linearly over 400 ms; t = 1700 gives 0.5, and t = 1900
        // and later gives 0.
        if (t > 1500f) fade = MathUtils.clamp(1f - (t - 1500f) / 400f, 0f, 1f);
        float r = ringRadius;
        ringRect.set(cx - r, cy - r, cx + r, cy + r);
        // The static full circle is drawn at scrimAlpha, while the sweep arc below uses full
        // opacity; both are scaled by the same fade.
        ringPaint.setAlpha((int) (scrimAlpha * fade));
        canvas.drawCircle(cx, cy, r, ringPaint);
        // Clockwise sweep from the top over the first 1500 ms.
        float elapsed = Math.min(t, 1500f);
        // For example, t = 750 gives a 180° arc; from 1500 onward the arc stays full while it
        // fades.
        float sweep = 360f * elapsed / 1500f;
        buttonRingPaint.setAlpha((int) (255f * fade));
        if (sweep > 0f) canvas.drawArc(ringRect, -90f, sweep, false, buttonRingPaint);
        // Pulse expands and fades between 1500 and 2000 ms.
        if (animatorsEnabled && t > 1500f && t < 2000f) {
            // For example, t = 1750 gives p = 0.5, alpha 70 and radius 1.25 × r; this part never
            // runs when animators are off.
            float p = (t - 1500f) / 500f;
            pulsePaint.setAlpha((int) (140f * (1f - p)));
            canvas.drawCircle(cx, cy, r * (1f + p * 0.5f), pulsePaint);
        }
    }

    public final boolean isInsideContent(float x, float y) {
        // Edges count as inside; the card is a direct child, so its bounds are already in this
        // view's coordinates.
        return x >= contentLayout.getLeft() && x <= contentLayout.getRight() && y >= contentLayout.getTop() && y <= contentLayout.getBottom();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // without a box, the ring and hand mark the card's art above the children
        if (boxRect != null || artView.getVisibility() != VISIBLE) return;
        drawRing(canvas);
        drawHand(canvas);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only down and up events go to the key policy; other actions take the normal path.
        if (event.getAction() != KeyEvent.ACTION_DOWN && event.getAction() != KeyEvent.ACTION_UP)
            return super.dispatchKeyEvent(event);
        boolean isUp = event.getAction() == KeyEvent.ACTION_UP;
        // The policy's choice depends on the key code, whether the key is going up, and whether
        // the Got it button has focus.
        HomePagesHintKeyPolicy.Action action = HomePagesHintKeyPolicy.INSTANCE.onKey(event.getKeyCode(), isUp, gotItButton.isFocused());
        switch (action) {
            case PASS:
                return super.dispatchKeyEvent(event);
            case CONSUME:
                return true;
            case FOCUS_BUTTON:
                gotItButton.requestFocus();
                return true;
            case CONFIRM:
                dismiss(HintResult.GOT_IT);
                return true;
            case BACK:
                dismiss(HintResult.BACK);
                return true;
        }
        Diagnostics.unexpectedBranch();
        return false;
    }

    // -- lifecycle ------------------------------------------------------

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fades the whole overlay in over 250 ms.
        if (animatorsEnabled) {
            // fade in and start the looping ring animation
            setAlpha(0f);
            animate().alpha(1f).setDuration(250L).start();

            // Values run 0 to 2400 in 2400 ms on a linear curve, so each value equals the
            // milliseconds into the cycle. That covers the sweep (0 to 1500), the pulse (1500 to
            // 2000) and a rest until the loop restarts.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 2400f);
            animator.setDuration(2400L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(frame -> {
                animationTime = (Float) frame.getAnimatedValue();
                invalidate();
            });
            animator.start();
            pulseAnimator = animator;
        }
        // the card announces as a whole, whatever the mode
        CharSequence title = ((TextView) contentLayout.findViewById(R.id.home_pages_hint_title)).getText();
        CharSequence body = ((TextView) contentLayout.findViewById(R.id.home_pages_hint_body)).getText();
        // Title and body are joined with ". " into one announcement.
        contentLayout.announceForAccessibility(title + ". " + body);
        // focus the only keyboard-relevant control
        gotItButton.requestFocus();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops the loop and drops a pending hold, so nothing runs against the detached view.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        pulseAnimator = null;
        removeCallbacks(longPressRunnable);
        super.onDetachedFromWindow();
    }

    // -- drawing --------------------------------------------------------

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path scrim = scrimPath;
        scrim.reset();
        // With even-odd fill, the round rect added inside the full-view rect becomes a hole that
        // leaves the button unshaded.
        scrim.setFillType(Path.FillType.EVEN_ODD);
        scrim.addRect(0, 0, (float) getWidth(), (float) getHeight(), Path.Direction.CW);
        float radius = cornerRadius;
        RectF r = boxRect;
        if (r != null) scrim.addRoundRect(r, radius, radius, Path.Direction.CW);
        canvas.drawPath(scrim, scrimPaint);

        if (r == null) return;  // no box: no hole, frame or callout tip

        // dashed frame inset inside the hole
        RectF inset = insetRect;
        if (inset != null) {
            // The frame's corners are 5 dp tighter than the hole's so they follow its 10 dp inset.
            float dashRadius = radius - 5f * density;
            canvas.drawRoundRect(inset, dashRadius, dashRadius, dashPaint);
        }
        // callout tip pointing at the hole from the side the card sits on
        HomePagesHintPolicy.Side sideReal = this.side;
        if (sideReal != null) {
            View content = contentLayout;
            // Before the card has been measured its bounds are unknown, so the tip is skipped
            // until a later frame.
            if (content.getWidth() != 0) {  // not measured yet: no tip this frame
                float arcRadius = getResources().getDimension(R.dimen.home_hint_callout_radius);
                // Keeps the tip at least a corner radius plus its half-width from the card's ends,
                // so it never meets a rounded corner.
                float margin = arcRadius + calloutSize;
                Path callout = calloutPath;
                callout.reset();
                switch (sideReal) {
                    case LEFT:
                    case RIGHT:
                        // The tip follows the button's centre but is clamped to the card; for
                        // example, card top 100, bottom 400, margin 30 and button centre 50 give
                        // tipY 130.
                        float tipY = MathUtils.clamp(r.centerY(), content.getTop() + margin, content.getBottom() - margin);
                        // LEFT means the card is left of the button, so the base sits 1 px inside
                        // the card's right edge and the tip points right, calloutSize + 1 beyond
                        // it; RIGHT mirrors this.
                        float lx = sideReal == HomePagesHintPolicy.Side.LEFT ? content.getRight() - 1f : content.getLeft() + 1f;
                        float tx = sideReal == HomePagesHintPolicy.Side.LEFT ? lx + calloutSize + 1f : lx - calloutSize - 1f;
                        callout.moveTo(lx, tipY - calloutSize);
                        callout.lineTo(tx, tipY);
                        callout.lineTo(lx, tipY + calloutSize);
                        break;
                    case ABOVE:
                    case BELOW:
                        float tx2 = MathUtils.clamp(r.centerX(), content.getLeft() + margin, content.getRight() - margin);
                        // ABOVE puts the base 1 px inside the card's bottom edge with the tip
                        // pointing down; BELOW mirrors this from the top edge.
                        float ly = sideReal == HomePagesHintPolicy.Side.ABOVE ? content.getBottom() - 1f : content.getTop() + 1f;
                        float ty = sideReal == HomePagesHintPolicy.Side.ABOVE ? ly + calloutSize + 1f : ly - calloutSize - 1f;
                        callout.moveTo(tx2 - calloutSize, ly);
                        callout.lineTo(tx2, ty);
                        callout.lineTo(tx2 + calloutSize, ly);
                        break;
                    default:
                        Diagnostics.unexpectedBranch();
                        return;
                }
                callout.close();
                canvas.drawPath(callout, calloutPaint);
            }
        }

        // With a button, the ring and hand are drawn here over the hole, before the children, so
        // the card stays on top.
        drawRing(canvas);
        drawHand(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int startX = box.getLeft();
        int startY = box.getTop();
        View content = contentLayout;
        // The card ignores FrameLayout's placement and is put at its box's top-left at its
        // measured size.
        content.layout(startX, startY, startX + content.getMeasuredWidth(), startY + content.getMeasuredHeight());
        // without a box, center the ring and hand on the card's art
        if (boxRect == null && artView.getVisibility() == View.VISIBLE) {
            int w = artView.getWidth();
            int h = artView.getHeight();
            tmpRect.set(0, 0, w, h);
            // The art's bounds are converted into this view's coordinates so the ring and hand
            // centre on it.
            offsetDescendantRectToMyCoords(artView, tmpRect);
            centerX = tmpRect.exactCenterX();
            centerY = tmpRect.exactCenterY();
        }
    }

    // -- input ----------------------------------------------------------

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed so nothing under the scrim receives it. A hold on
        // the box posts longPressRunnable; a tap outside both the box and the card
        // dismisses with OUTSIDE.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                RectF r = boxRect;
                // A press inside the button may become a hold. A press outside both the button and
                // the card may become a dismissing tap. A press on the card starts neither.
                pendingLongPress = r != null && r.contains(event.getX(), event.getY());
                pendingOutsideTap = !pendingLongPress && !isInsideContent(event.getX(), event.getY());
                if (pendingLongPress)
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRunnable);
                boolean insideBox = boxRect != null && boxRect.contains(event.getX(), event.getY());
                // Lifting must also land outside both the button and the card, so a drag that ends
                // on the card does not dismiss.
                if (pendingOutsideTap && !insideBox && !isInsideContent(event.getX(), event.getY())) {
                    dismiss(HintResult.OUTSIDE);
                }
                pendingOutsideTap = false;
                pendingLongPress = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pendingLongPress) {
                    float dx = event.getX() - downX, dy = event.getY() - downY;
                    // Moving past touchSlop cancels only the hold; a pending outside tap stays
                    // pending.
                    if ((float) Math.hypot(dx, dy) > touchSlop) {
                        pendingLongPress = false;  // it's a scroll/drag, not a hold
                        removeCallbacks(longPressRunnable);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops both pending gestures without dismissing.
                removeCallbacks(longPressRunnable);
                pendingOutsideTap = false;
                pendingLongPress = false;
                return true;
            default:
                return true;
        }
    }
}
