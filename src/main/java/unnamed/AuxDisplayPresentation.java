/*
 * Shows the phone's second video stream on an auxiliary Android display (a Presentation). Its
 * content is one TextureView, scaled to hide the stream's margins and, on a cluster, placed in the
 * map viewport; the second-screen decoder renders into the view's surface. The view stays
 * transparent until AuxDisplayTextureListener has seen the first frame where it belongs.
 */
package unnamed;

import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.evtavan.openheadunit.decoder.video.VideoDecoder;

public final class AuxDisplayPresentation extends Presentation {
    /** The theme presentations are created with: full screen, no title, black. */
    public static final int themeResId = android.R.style.Theme_Black_NoTitleBar_Fullscreen;

    public final VideoDecoder decoder;
    public final float scaleX;
    public final float scaleY;
    /** Where on a cluster display the map goes; null shows the stream full screen. */
    public final ClusterMapViewport viewport;
    /** Told when the presentation goes away, so the second-screen session can react. */
    public final DialogInterface.OnDismissListener callback;
    public TextureView textureView;
    /** The decoder's output surface on the view, once attached. */
    public Surface output;
    private int outputWidth;
    private int outputHeight;
    public boolean awaitingFirstFrame;
    public long lastFrameTimestamp;
    private boolean dismissed;

    public AuxDisplayPresentation(Context context, Display display, VideoDecoder decoder, float scaleX, float scaleY,
                                  ClusterMapViewport viewport, DialogInterface.OnDismissListener callback) {
        super(context, display, themeResId);
        this.decoder = decoder;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.viewport = viewport;
        this.callback = callback;
        if (callback != null) setOnDismissListener(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        TextureView view = new TextureView(getContext());
        FrameLayout.LayoutParams params;
        if (viewport != null) {
            params = new FrameLayout.LayoutParams(640, viewport.height);
            params.leftMargin = 640;
            params.topMargin = viewport.top;
        } else {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
        view.setSurfaceTextureListener(new AuxDisplayTextureListener(this, view));
        root.addView(view, params);
        setContentView(root);
        textureView = view;
    }

    /** Gives the decoder a surface on the view's texture; replaces an earlier one of another size. */
    public static void attachSurface(AuxDisplayPresentation presentation, TextureView view, SurfaceTexture texture, int width, int height) {
        if (presentation.dismissed) return;
        Surface old = presentation.output;
        Surface surface = new Surface(texture);
        presentation.output = surface;
        presentation.outputWidth = width;
        presentation.outputHeight = height;
        presentation.lastFrameTimestamp = texture.getTimestamp();
        presentation.awaitingFirstFrame = presentation.viewport != null;
        if (presentation.viewport != null) presentation.setAlpha(0f);
        presentation.decoder.attachSurface(surface, VideoSurfaceKind.TEXTURE_CONSUMER);
        if (old != null) old.release();
        Log4.info("AuxDisplayPresentation: output " + width + "x" + height);
    }

    public boolean matchesSize(int width, int height) {
        return outputWidth == width && outputHeight == height;
    }

    public void setAlpha(float alpha) {
        TextureView view = textureView;
        if (view != null) view.setAlpha(alpha);
    }

    public void dismiss(String reason) {
        Log4.info("AuxDisplayPresentation: closing, " + reason);
        dismiss();
    }

    @Override
    public void dismiss() {
        if (!dismissed) {
            dismissed = true;
            Surface surface = output;
            output = null;
            if (surface != null) {
                decoder.releaseSurface(surface, "aux display closed");
                surface.release();
            }
        }
        super.dismiss();
    }
}
