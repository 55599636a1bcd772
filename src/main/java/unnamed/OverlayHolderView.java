/*
 * The view that carries an overlay below API 18: added as the last child of the host, it draws
 * the overlay's drawables and views above the host's other children, offset to the requesting
 * view, and takes no touches. overlay is the MultiRoleAdapter that adds and removes its items.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class OverlayHolderView extends ViewGroup {
    public final ViewGroup hostView;
    public final View requestingView;
    public final MultiRoleAdapter overlay;
    public ArrayList drawables;
    public boolean disposed;

    public OverlayHolderView(Context context, ViewGroup hostView, View requestingView, MultiRoleAdapter overlay) {
        super(context);
        this.hostView = hostView;
        this.requestingView = requestingView;
        this.overlay = overlay;
        setRight(hostView.getWidth());
        setBottom(hostView.getHeight());
        hostView.addView(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || (drawables != null && drawables.contains(who));
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        invalidate(drawable.getBounds());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawables are placed in the requesting view's coordinates.
        int[] host = new int[2];
        int[] requesting = new int[2];
        hostView.getLocationOnScreen(host);
        requestingView.getLocationOnScreen(requesting);
        canvas.translate(requesting[0] - host[0], requesting[1] - host[1]);
        canvas.clipRect(0, 0, requestingView.getWidth(), requestingView.getHeight());
        super.dispatchDraw(canvas);
        if (drawables != null) {
            for (Object drawable : drawables) {
                ((Drawable) drawable).draw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
