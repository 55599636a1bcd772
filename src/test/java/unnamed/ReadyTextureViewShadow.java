/*
 * Test support: Robolectric draws no hardware layers, so a TextureView never gets its
 * SurfaceTexture. Here a ProjectionTextureView gets one once it is laid out in the window and
 * loses it when detached, with its listener told both times, as on a unit once the window drew it.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextureView;

@Implements(value = ProjectionTextureView.class, isInAndroidSdk = false)
public class ReadyTextureViewShadow extends ShadowTextureView {
    @Implementation
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        TextureView view = (TextureView) realView;
        if (!view.isAttachedToWindow() || view.getSurfaceTexture() != null) {
            return;
        }
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                view.removeOnAttachStateChangeListener(this);
                if (view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture)) {
                    texture.release();
                }
            }
        });
    }
}
