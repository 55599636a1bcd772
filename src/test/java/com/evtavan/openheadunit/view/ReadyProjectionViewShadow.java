/*
 * Test support: Robolectric's SurfaceView holder has no Surface, where a unit's always has one (the
 * projection renderer asks it whether it is valid). Here each ProjectionView's holder has its own
 * valid surface, as on a unit once the window made it.
 */
package com.evtavan.openheadunit.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(value = ProjectionView.class, isInAndroidSdk = false)
public class ReadyProjectionViewShadow extends ShadowSurfaceView {
    private final Surface surface = new Surface(new SurfaceTexture(0));
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            return surface;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
