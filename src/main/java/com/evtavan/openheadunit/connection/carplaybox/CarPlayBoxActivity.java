/*
 * Shows the fullscreen video for a running box session, which the service singleton owns, and
 * finishes at once when no such session is live. Surfaces from the projection view go to the
 * lazily built video decoder, and the session then moves to the surface-ready state. Two
 * coroutines in the lifecycle scope collect session changes for as long as the activity lives. On
 * destroy, the decoder is told the current surface is gone and the surface callback is removed.
 */
package com.evtavan.openheadunit.connection.carplaybox;

import kotlin.LazyKt;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import com.evtavan.openheadunit.view.ProjectionView;
import com.welt.openheadunit.R;

import unnamed.AppSettings;
import unnamed.BackPressHandler;
import unnamed.BaseActivity;
import unnamed.BoxSessionCollector;
import unnamed.CarPlayBoxSession;
import unnamed.CarPlayFactory;
import unnamed.CoroutineUtil;
import unnamed.DisplayType;
import unnamed.Log4;
import unnamed.ScalarKind;
import unnamed.SurfaceCallback;
import kotlin.Lazy;
import unnamed.TouchHandler;
import unnamed.VideoSurfaceKind;

/**
 * Fullscreen projection surface for the CarPlay Box Mode session. Reads from the
 * owning [AapService]'s [CarPlayBoxSession]; closes itself if no live session is
 * available.
 */
public final class CarPlayBoxActivity extends BaseActivity implements SurfaceCallback {

    /** Read by helpers before they touch the activity, so the class is loaded first; no meaning. */
    public static final int UNUSED_FLAG = 0;

    /**
     * Both lazies come from the same factory class, and the index picks what it builds: 0 gives
     * the settings and 1 gives the decoder. The decoder is only needed once a surface callback or
     * onDestroy asks for it.
     */
    public final Lazy settings =
            LazyKt.lazy(new CarPlayFactory(this, 0));
    public final Lazy decoder =
            LazyKt.lazy(new CarPlayFactory(this, 1));

    public FrameLayout container;
    public ProjectionView projectionView;
    public Surface surface;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation 4 is the sensor-driven orientation, used when the display type is AUTO; any
        // other display type supplies its own orientation value.
        setRequestedOrientation(((AppSettings) settings.getValue()).getDisplayType() == DisplayType.AUTO ? 4 : ((AppSettings) settings.getValue()).getDisplayType().orientationValue);
        // Flag 128 keeps the screen on while the projection is shown.
        getWindow().addFlags(128);
        setContentView(R.layout.activity_carplay_box);

        View findViewById = findViewById(R.id.carplay_box_container);
        container = (FrameLayout) findViewById;

        View findViewById2 = findViewById(R.id.carplay_box_view);
        projectionView = (ProjectionView) findViewById2;
        // The view keeps the stream's own size, so the app-wide projection scale is turned off.
        projectionView.setAppliesProjectionScale(false);

        // The session is read from the static service instance. If the service is gone, or its
        // session is not running, the activity finishes before any callback or coroutine is set
        // up. The views are already bound at that point, so onDestroy can still use
        // projectionView.
        AapService service = AapService.instance;
        CarPlayBoxSession session = service != null ? (CarPlayBoxSession) service.carPlayBoxSession.getValue() : null;
        if (session == null || !session.running) {
            Log4.info("CarPlayBoxActivity: no live box session, closing");
            finish();
            return;
        }

        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 1));

        container.setOnTouchListener(new TouchHandler(this, 0));

        // After this, surface events reach the decoder through onSurfaceChanged; onDestroy removes
        // the callback again.
        projectionView.addListener(this);

        // Two collectors watch the same session, picked by index 0 and 1. They run in the
        // lifecycle scope, so they stop when the activity is destroyed.
        CoroutineUtil.launch(3, null, androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), new BoxSessionCollector(session, this, null, 0));
        CoroutineUtil.launch(3, null, androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), new BoxSessionCollector(session, this, null, 1));
    }

    @Override
    public final void onSurfaceCreated(Surface s) {
    }

    @Override
    public final void onSurfaceChanged(Surface s, int width, int height, VideoSurfaceKind kind) {
        // The decoder gets the surface before the session is told the surface is ready (which
        // also asks the box for a keyframe), so anything that reacts to it finds an output
        // already attached.
        VideoDecoder.setOutputSurface((VideoDecoder) decoder.getValue(), s);
        surface = s;
        AapService service = AapService.instance;
        CarPlayBoxSession session = service != null ? (CarPlayBoxSession) service.carPlayBoxSession.getValue() : null;
        // The session is looked up again instead of cached; if the service has gone away, the
        // status and state updates are skipped.
        if (session != null) {
            Log4.info("CarPlayBox: surface ready " + width + "x" + height);
            session.keyframeState = "surface ready";
            session.processMessage(ScalarKind.KEYFRAME_RESET);
        }
    }

    @Override
    public final void onSurfaceDestroyed(Surface s) {
        ((VideoDecoder) decoder.getValue()).notifySurfaceEvent(s, "surfaceDestroyed");
        if (surface == s) {
            surface = null;
        }
    }

    @Override
    public final void onDestroy() {
        // The decoder is notified only when a surface was recorded. The field is then cleared and
        // the callback removed before the platform teardown runs.
        Surface surface2 = surface;
        if (surface2 != null) {
            ((VideoDecoder) decoder.getValue()).notifySurfaceEvent(surface2, "surfaceDestroyed");
        }
        surface = null;
        projectionView.surfaceCallbacks.remove(this);
        super.onDestroy();
    }
}
