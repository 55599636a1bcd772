/*
 * The projection's TextureView renderer: it keeps a Surface over its SurfaceTexture while the
 * texture is available (surface, null otherwise), which the video decoder draws into, and tells
 * its SurfaceCallbacks of it as a texture consumer; the preflight reads frames back through the
 * TextureView itself (SuspendTask2 kind 9).
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;

public class ProjectionTextureView extends TextureView implements TextureView.SurfaceTextureListener, VideoRenderer {
    public volatile Surface surface;
    public final ArrayList<SurfaceCallback> listeners = new ArrayList<>();

    public ProjectionTextureView(Context context) {
        this(context, null);
    }

    public ProjectionTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        for (SurfaceCallback listener : new ArrayList<>(listeners)) {
            listener.onSurfaceCreated(surface);
        }
        onSurfaceTextureSizeChanged(texture, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        Surface current = surface;
        if (current == null) return;
        for (SurfaceCallback listener : new ArrayList<>(listeners)) {
            listener.onSurfaceChanged(current, width, height, getVideoSurfaceKind());
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        Surface old = surface;
        surface = null;
        if (old != null) {
            for (SurfaceCallback listener : new ArrayList<>(listeners)) {
                listener.onSurfaceDestroyed(old);
            }
            old.release();
        }
        return true;
    }

    /** When the texture last showed a frame (elapsedRealtime), for the stall check. */
    private volatile long lastDrawAt;

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        lastDrawAt = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public long lastDrawTime() {
        return lastDrawAt;
    }

    /** A listener added while the texture is available hears of its surface at once. */
    @Override
    public void addListener(SurfaceCallback listener) {
        listeners.add(listener);
        Surface current = surface;
        if (current != null) {
            listener.onSurfaceCreated(current);
            listener.onSurfaceChanged(current, getWidth(), getHeight(), getVideoSurfaceKind());
        }
    }

    @Override
    public void removeListener(SurfaceCallback listener) {
        listeners.remove(listener);
    }

    /** Frames are not counted on a TextureView (as on the SurfaceView renderer). */
    @Override
    public long getFrameCount() {
        return -1L;
    }

    /** The timestamp of the texture's latest frame; 0 while it has none. */
    @Override
    public long getTimestamp() {
        SurfaceTexture texture = getSurfaceTexture();
        return texture != null ? texture.getTimestamp() : 0L;
    }

    @Override
    public VideoSurfaceKind getVideoSurfaceKind() {
        return VideoSurfaceKind.TEXTURE_CONSUMER;
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        setScaleX(scaleX);
        setScaleY(scaleY);
    }

    /** The phone's video size: the view is fitted to it within its parent. */
    @Override
    public void setSize(int width, int height) {
        ProjectionUtils.updateProjectionLayout(this, width, height);
    }
}
