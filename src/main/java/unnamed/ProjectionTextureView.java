/*
 * The projection's TextureView renderer: it keeps a Surface over its SurfaceTexture while the
 * texture is available (surface, null otherwise), which the video decoder draws into; the
 * preflight reads frames back through the TextureView itself (SuspendTask2 kind 9).
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class ProjectionTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    public volatile Surface surface;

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
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        Surface old = surface;
        surface = null;
        if (old != null) old.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
