/*
 * Acts as a VideoRenderer over a SurfaceView and forwards the holder's created, changed and
 * destroyed events to every registered SurfaceCallback in registration order. Video dimensions
 * from setSize feed ProjectionUtils.updateProjectionLayout when appliesProjectionScale is on.
 * setSurfaceSize can pin the buffer to a fixed size, which getReportedSurfaceWidth/Height then
 * report instead of the view size. When ownsDecoder is set, the surface is released from the
 * shared decoder on destruction and on detach. The parent's layout listener lives from attach to
 * detach.
 */
package com.evtavan.openheadunit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;

import com.evtavan.openheadunit.decoder.video.VideoDecoder;

import java.util.ArrayList;

import unnamed.LayoutChangeListener;
import unnamed.Log4;
import kotlin.Pair;
import unnamed.ProjectionUtils;
import unnamed.ServiceContainer;
import unnamed.SurfaceCallback;
import unnamed.VideoRenderer;
import unnamed.VideoSurfaceKind;

public final class ProjectionView extends SurfaceView implements VideoRenderer, SurfaceHolder.Callback {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Raw list of SurfaceCallback; add does not check for duplicates, so a callback added twice is
     * notified twice.
     */
    public final ArrayList surfaceCallbacks;
    public final VideoDecoder decoder;
    public int videoWidth;
    public int videoHeight;
    /**
     * Fixed buffer size from setSurfaceSize, used only when both values are positive.
     */
    public int fixedWidth;
    public int fixedHeight;
    public boolean ownsDecoder;
    public boolean appliesProjectionScale;
    public int lastLayoutWidth;
    public int lastLayoutHeight;
    public final LayoutChangeListener layoutChangeListener;
    /**
     * Parent holding layoutChangeListener, kept so detach removes it from the same view.
     */
    public View attachedParentView;

    public ProjectionView(Context context, AttributeSet attrs) {
        // Passes 4, which leaves bit 2 clear, so the XML attributes are kept.
        this(context, attrs, 4);
    }

    public ProjectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        // When bit 2 of defStyleAttr is set, attrs are dropped; the superclass always receives
        // style 0.
        super(context, (defStyleAttr & 2) != 0 ? null : attrs, 0);
        this.surfaceCallbacks = new ArrayList();
        this.ownsDecoder = true;
        this.appliesProjectionScale = true;
        this.layoutChangeListener = new LayoutChangeListener(this, 3);
        // The decoder comes from the context's ServiceContainer and is not created here.
        this.decoder = ServiceContainer.from(context).videoDecoder;
        this.getHolder().addCallback(this);
    }

    @Override
    public final long getTimestamp() {
        // Always 0; getFrameCount always returns -1.
        return 0L;
    }

    @Override
    public final long getFrameCount() {
        return -1L;
    }

    @Override
    public final void setSize(int width, int height) {
        // Repeating the current size does nothing, so logging and relayout run only on change.
        if (this.videoWidth == width && this.videoHeight == height) {
            return;
        }
        Log4.i("Video size set to " + width + "x" + height);
        this.videoWidth = width;
        this.videoHeight = height;
        // Without a fixed buffer size, the buffer returns to layout control.
        if (this.fixedWidth == 0) {
            this.getHolder().setSizeFromLayout();
        }
        if (this.appliesProjectionScale) {
            ProjectionUtils.updateProjectionLayout(this, this.videoWidth, this.videoHeight);
        } else {
            // With projection scaling off, leftover scale and translation are reset to identity.
            this.setScaleX(1.0f);
            this.setScaleY(1.0f);
            this.setTranslationX(0.0f);
            this.setTranslationY(0.0f);
        }
    }

    @Override
    public final void setScale(float scaleX, float scaleY) {
        this.setScaleX(scaleX);
        this.setScaleY(scaleY);
    }

    @Override
    public final void removeListener(SurfaceCallback callback) {
        this.surfaceCallbacks.remove(callback);
    }

    @Override
    public final void addListener(SurfaceCallback callback) {
        this.surfaceCallbacks.add(callback);
        // A listener added after the surface exists gets onSurfaceCreated and onSurfaceChanged at
        // once, reported at the fixed size if set, otherwise the view size.
        if (this.getHolder().getSurface().isValid()) {
            Surface surface = this.getHolder().getSurface();
            // getClass() throws NullPointerException on a null surface, so callbacks never receive
            // null.
            surface.getClass();
            callback.onSurfaceCreated(surface);
            surface = this.getHolder().getSurface();
            surface.getClass();
            callback.onSurfaceChanged(surface, this.getReportedSurfaceWidth(), this.getReportedSurfaceHeight(),
                    this.getVideoSurfaceKind());
        }
    }

    public final void setSurfaceSize(int width, int height) {
        if (width == this.fixedWidth && height == this.fixedHeight) {
            return;
        }
        this.fixedWidth = width;
        this.fixedHeight = height;
        // Non-positive values return the buffer to layout sizing but are still stored for the
        // equality check above.
        if (width > 0 && height > 0) {
            this.getHolder().setFixedSize(width, height);
        } else {
            this.getHolder().setSizeFromLayout();
        }
    }

    public final boolean getAppliesProjectionScale() {
        return this.appliesProjectionScale;
    }

    public final void setAppliesProjectionScale(boolean value) {
        this.appliesProjectionScale = value;
    }

    public final boolean getOwnsDecoder() {
        return this.ownsDecoder;
    }

    public final void setOwnsDecoder(boolean value) {
        this.ownsDecoder = value;
    }

    public final int getReportedSurfaceWidth() {
        int fixed = this.fixedWidth;
        int fixedH = this.fixedHeight;
        int width = this.getWidth();
        int height = this.getHeight();
        // The fixed size wins only when both fixed values are positive. Example: fixed 1280x720 on
        // a 1080x600 view reports 1280; fixed 1280x0 reports 1080.
        Pair pair = fixed > 0 && fixedH > 0
                ? new Pair(fixed, fixedH)
                : new Pair(width, height);
        return ((Number) pair.getFirst()).intValue();
    }

    public final int getReportedSurfaceHeight() {
        int fixed = this.fixedWidth;
        int fixedH = this.fixedHeight;
        int width = this.getWidth();
        int height = this.getHeight();
        Pair pair = fixed > 0 && fixedH > 0
                ? new Pair(fixed, fixedH)
                : new Pair(width, height);
        return ((Number) pair.getSecond()).intValue();
    }


    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = this.getParent();
        View parentView = parent instanceof View ? (View) parent : null;
        if (parentView != null) {
            parentView.addOnLayoutChangeListener(this.layoutChangeListener);
            this.attachedParentView = parentView;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        View parentView = this.attachedParentView;
        if (parentView != null) {
            parentView.removeOnLayoutChangeListener(this.layoutChangeListener);
        }
        this.attachedParentView = null;
        // The surface is released here too, not only in surfaceDestroyed; the reason string tells
        // the two paths apart.
        if (this.ownsDecoder && this.decoder != null) {
            Surface surface = this.getHolder().getSurface();
            surface.getClass();
            this.decoder.releaseSurface(surface, "onDetachedFromWindow");
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The projection layout depends on the view size, so it is recomputed on every size
        // change.
        if (this.appliesProjectionScale) {
            ProjectionUtils.updateProjectionLayout(this, this.videoWidth, this.videoHeight);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        holder.getClass();
        Log4.i("holder " + holder);
        ArrayList list = this.surfaceCallbacks;
        int index = 0;
        for (int size = list.size(); index < size; ++index) {
            SurfaceCallback cb = (SurfaceCallback) list.get(index);
            Surface surface = holder.getSurface();
            surface.getClass();
            cb.onSurfaceCreated(surface);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        holder.getClass();
        Log4.i("holder " + holder + ", format: " + format + ", width: " + width + ", height: " + height);
        ArrayList list = this.surfaceCallbacks;
        int index = 0;
        for (int size = list.size(); index < size; ++index) {
            SurfaceCallback cb = (SurfaceCallback) list.get(index);
            Surface surface = holder.getSurface();
            surface.getClass();
            // Callbacks get the width and height passed by the holder, not the getReportedSurface
            // values used in addListener.
            cb.onSurfaceChanged(surface, width, height, this.getVideoSurfaceKind());
        }
        if (this.appliesProjectionScale) {
            ProjectionUtils.updateProjectionLayout(this, this.videoWidth, this.videoHeight);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        holder.getClass();
        Log4.i("holder " + holder);
        // The decoder releases the surface before any callback hears of its destruction.
        if (this.ownsDecoder && this.decoder != null) {
            Surface surface = holder.getSurface();
            surface.getClass();
            this.decoder.releaseSurface(surface, "surfaceDestroyed");
        }
        ArrayList list = this.surfaceCallbacks;
        int index = 0;
        for (int size = list.size(); index < size; ++index) {
            SurfaceCallback cb = (SurfaceCallback) list.get(index);
            Surface surface = holder.getSurface();
            surface.getClass();
            cb.onSurfaceDestroyed(surface);
        }
    }

    @Override
    public VideoSurfaceKind getVideoSurfaceKind() {
        // Always DIRECT_DISPLAY, and passed to every onSurfaceChanged.
        return VideoSurfaceKind.DIRECT_DISPLAY;
    }
}
