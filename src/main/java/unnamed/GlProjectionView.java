/*
 * GLSurfaceView that draws through a SurfaceInfo renderer and exposes the renderer's Surface to
 * callers. Size and scale changes are posted with queueEvent so they run on the GL thread, while
 * the getters and setDesaturation read and write renderer fields directly. Listeners registered
 * with addListener are told at once about a surface that already exists. On detach, the surface
 * and texture are taken out of the renderer and handed to a runnable on the main looper.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;

import java.util.ArrayList;

import kotlin.ranges.RangesKt;

public final class GlProjectionView extends GLSurfaceView implements VideoRenderer, VideoOverlay {

    public final SurfaceInfo renderer;
    public final ArrayList listeners = new ArrayList<>();
    public volatile long lastFrameTime;

    public GlProjectionView(Context context) {
        super(context);
        // The OpenGL ES 2.0 context must be requested before setRenderer, which GLSurfaceView
        // requires.
        setEGLContextClientVersion(2);
        renderer = new SurfaceInfo(this);
        setRenderer(renderer);
        // Must follow setRenderer; frames are drawn only when a render is requested, not
        // continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Keep the EGL context (and its textures) alive while paused.
        setPreserveEGLContextOnPause(true);
    }

    @Override
    public VideoSurfaceKind getVideoSurfaceKind() {
        return VideoSurfaceKind.TEXTURE_CONSUMER;
    }

    public final Surface getSurface() {
        return renderer.surface;
    }

    /**
     * Clamped to 0..1 and written straight to the renderer without queueEvent; for example, 1.5
     * stores 1.0.
     */
    public final void setDesaturation(float desaturation) { renderer.desaturation = RangesKt.coerceIn(desaturation, 0.0F, 1.0F); }

    @Override
    public final void setScale(float x, float y) {
        // Queued to the GL thread rather than applied on the caller's thread.
        queueEvent(new ApplyOffsetRunnable(this, x, y));
    }

    @Override
    public final void setSize(int width, int height) {
        Log4.info("GlProjectionView setVideoSize: " + width + "x" + height);
        SurfaceInfo renderer = this.renderer;
        // Posted through the renderer's own view queue, so the new size is applied on the GL
        // thread.
        renderer.view.queueEvent(new IntPairRunnable(width, height, renderer, 2));
    }

    @Override
    public final long getTimestamp() {
        return renderer.timestamp;
    }

    @Override
    public final long getFrameCount() {
        return renderer.frameCount;
    }

    @Override
    public final void addListener(SurfaceCallback listener) {
        listeners.add(listener);
        // If the surface already exists, notify the new listener immediately
        Surface surface = renderer.surface;
        if (surface != null && surface.isValid()) {
            listener.onSurfaceCreated(surface);
            listener.onSurfaceChanged(surface, getWidth(), getHeight(), getVideoSurfaceKind());
        }
    }

    @Override
    public final void removeListener(SurfaceCallback listener) {
        listeners.remove(listener);
    }

    /** Whether plane holds rows rows of stride bytes after its position. */
    public static boolean hasPlaneCapacity(ByteBuffer plane, int stride, int rows) {
        return plane != null && rows > 0 && (long) plane.remaining() >= (long) stride * (rows - 1) + 1;
    }

    /** Copies rows rows of width bytes from a strided plane into a packed one. */
    public static void copyPlane(ByteBuffer source, int stride, ByteBuffer target, int width, int rows) {
        ByteBuffer from = source.duplicate();
        target.clear();
        int base = from.position();
        for (int row = 0; row < rows; row++) {
            from.limit(base + row * stride + width);
            from.position(base + row * stride);
            target.put(from);
        }
        target.flip();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SurfaceInfo renderer = this.renderer;
        Surface surface = renderer.surface;
        SurfaceTexture surfaceTexture = renderer.surfaceTexture;
        // The fields are cleared before posting, so getSurface returns null from now on, while the
        // runnable keeps the old references.
        renderer.surface = null;
        renderer.surfaceTexture = null;
        // Nothing is posted when neither object exists.
        if (surface != null || surfaceTexture != null) {
            new Handler(Looper.getMainLooper()).post(
                new DispatchRunnable2(surface, surfaceTexture, renderer.view, 7)
            );
        }
    }
}
