/*
 * The projection screen: shows the phone's video full screen, hands touches and keys to the
 * phone, and holds the overlays (banner, toast, controls, night dimmer), the stall watchdog's
 * counters and the renderer state that its helper tasks read and write.
 */
package com.evtavan.openheadunit.aap;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import com.evtavan.openheadunit.main.AppLauncher;
import com.evtavan.openheadunit.aap.protocol.proto.Input;
import java.lang.ref.WeakReference;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.FlowCollector;
import unnamed.AapTransport;
import unnamed.AppSettings;
import unnamed.DisconnectedState;
import unnamed.GestureAction;
import unnamed.GestureActionKt;
import unnamed.KeyCodeKey;
import unnamed.LaunchAppAction;
import unnamed.LocalAction;
import unnamed.LocalActionType;
import unnamed.ProjectionSession;
import unnamed.ServiceContainer;
import unnamed.ConnectionState5;
import unnamed.SurfaceCallback;
import unnamed.VideoRenderer;
import unnamed.VideoSurfaceKind;

public class AapProjectionActivity extends AppCompatActivity implements SurfaceCallback {
    /** The live projection screen, if any; read by receivers, back handling and the service. */
    public static volatile WeakReference<AapProjectionActivity> instanceRef;
    public static volatile WeakReference<AapProjectionActivity> activeInstance;
    public static volatile WeakReference<AapProjectionActivity> currentInstance;
    /** Title that the main activity may take while the projection is away. */
    public static String mainActivityTitleClaim;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Handler mainHandler = this.handler;
    public final Handler idleHandler = this.handler;
    public Runnable idleLockReset;
    public Runnable dismissBanner;
    public Runnable toastOverlayTimeout;
    public Runnable callRaiseTask;

    public VideoRenderer projectionView;
    public VideoRenderer renderer;
    public ConnectionState5 connectionState;
    public Surface currentSurface;
    public Surface ownedSurface;
    public MotionEvent longPressEvent;
    public CountDownTimer autoStartOfferTimer;
    public View autoStartOfferBar;
    public View bannerOverlay;
    public View confirmBanner;
    public View controlsOverlay;
    public View toastOverlay;
    public View focusView;

    public boolean autoStartOfferSuppressed;
    public boolean bannerDismissed;
    public boolean hintDismissed;
    public boolean offerDismissed;
    public boolean rendererConfirmHandled;
    public boolean toastOverlayDismissed;
    public boolean focusRetakePending;
    public boolean idleLocking;
    public boolean surfaceReady;
    public boolean usbReconnect;
    public long bannerTimeoutMs = 8000L;
    public int frameCount;
    public long lastFrameTime;
    public long lastFocusRequestAt;
    public long lastIdleLogAt;
    public long idleLogInterval = 30000L;
    public long lastProgressAt;
    public long lastRaiseAt;
    public int raiseAttempts;
    public long lastRebuildAt;
    public long rebuildCooldown = 10000L;
    public int stallRebuilds;
    public int maxRebuilds = 3;
    public long stallResetDelay = 60000L;
    public long stallCheckWindow = 3000L;
    public long lastSampleAt;
    public long lastSlowFrameTotal;
    public final long[] slowFrameSamples = new long[10];
    public final long[] sampleTimes = new long[10];
    public int sampleIndex;
    public int slowFrameThreshold = 6;
    public long noDrawSince;
    public long reconnectStartedAt;
    public long recoveryArmedAt;
    public long surfaceKeptAt;

    public static int dpToPx(AapProjectionActivity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /** The surface the phone's video is drawn on; touches on it go to the phone. */
    public SurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeakReference<AapProjectionActivity> ref = new WeakReference<>(this);
        instanceRef = ref;
        activeInstance = ref;
        currentInstance = ref;
        this.surfaceView = new SurfaceView(this);
        this.surfaceView.setKeepScreenOn(true);
        this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                onSurfaceCreated(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                onSurfaceChanged(holder.getSurface(), width, height, null);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                onSurfaceDestroyed(holder.getSurface());
            }
        });
        this.surfaceView.setOnTouchListener((view, event) -> sendTouch(event, view.getWidth(), view.getHeight()));
        setContentView(this.surfaceView);
        // The screen closes when the session ends.
        FlowCollector<Object> onState = (state, continuation) -> {
            if (state instanceof DisconnectedState && ((DisconnectedState) state).reason != null) {
                finish();
            }
            return kotlin.Unit.INSTANCE;
        };
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> getSession().state.collect(onState,
                        (kotlin.coroutines.Continuation<? super kotlin.Unit>) continuation));
    }

    public AppSettings getSettings() {
        return ServiceContainer.from(this).settings;
    }

    public ProjectionSession getSession() {
        return ServiceContainer.from(this).session;
    }

    /**
     * Hands a touch to the phone, scaled from the view to the announced 800x480 video; the
     * pointer that went down or up is the action's pointer.
     */
    public boolean sendTouch(MotionEvent event, int viewWidth, int viewHeight) {
        AapTransport transport = getSession().transport;
        if (transport == null || viewWidth == 0 || viewHeight == 0) {
            return false;
        }
        Input.TouchEvent.PointerAction action;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                action = Input.TouchEvent.PointerAction.TOUCH_ACTION_DOWN;
                break;
            case MotionEvent.ACTION_UP:
                action = Input.TouchEvent.PointerAction.TOUCH_ACTION_UP;
                break;
            case MotionEvent.ACTION_MOVE:
                action = Input.TouchEvent.PointerAction.TOUCH_ACTION_MOVED;
                break;
            case MotionEvent.ACTION_CANCEL:
                action = Input.TouchEvent.PointerAction.TOUCH_ACTION_CANCEL;
                break;
            default:
                return true;
        }
        transport.sendTouch(action, Math.round(event.getX() * 800f / viewWidth), Math.round(event.getY() * 480f / viewHeight));
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AapTransport transport = getSession().transport;
        if (transport != null && event.getKeyCode() != KeyEvent.KEYCODE_BACK
                && (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP)) {
            transport.sendKey(event.getKeyCode(), event.getAction() == KeyEvent.ACTION_DOWN, event.getDownTime());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        WeakReference<AapProjectionActivity> ref = instanceRef;
        if (ref != null && ref.get() == this) {
            instanceRef = null;
            activeInstance = null;
            currentInstance = null;
        }
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** True while this screen is resumed and in front. */
    public boolean isProjectionInFront() {
        return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    @Override
    public void onSurfaceCreated(Surface surface) {
        this.currentSurface = surface;
    }

    @Override
    public void onSurfaceChanged(Surface surface, int width, int height, VideoSurfaceKind kind) {
        this.currentSurface = surface;
        this.surfaceReady = true;
        this.surfaceKeptAt = android.os.SystemClock.elapsedRealtime();
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        if (this.currentSurface == surface) {
            this.currentSurface = null;
            this.surfaceReady = false;
        }
    }

    /** Leaves the projection screen for the home screen. */
    public void exitProjection() {
        finish();
    }

    /** The dimmer that DIM_SCREEN and NIGHT_OVERLAY lay over the video; null while off. */
    public View dimOverlay;

    /**
     * Runs a gesture or key-map action: a key code goes to the phone as a press, an app target is
     * launched, and the local actions leave, toggle full screen or toggle the dimmer (the night
     * overlay is opaque, the dim screen takes the dim-opacity setting).
     */
    public void performGestureAction(GestureAction action, MotionEvent event, String source) {
        if (action instanceof KeyCodeKey) {
            getSession().sendKeyEvent(((KeyCodeKey) action).keyCode, true, null, source);
            getSession().sendKeyEvent(((KeyCodeKey) action).keyCode, false, null, source);
        } else if (action instanceof LaunchAppAction) {
            AppLauncher.INSTANCE.launch(this, ((LaunchAppAction) action).target);
        } else if (action instanceof LocalAction) {
            switch (((LocalAction) action).type) {
                case EXIT_DIALOG:
                    exitProjection();
                    break;
                case TOGGLE_FULLSCREEN:
                    WindowInsetsControllerCompat bars = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
                    androidx.core.view.WindowInsetsCompat insets = androidx.core.view.ViewCompat.getRootWindowInsets(getWindow().getDecorView());
                    if (insets == null || insets.isVisible(WindowInsetsCompat.Type.systemBars())) {
                        bars.hide(WindowInsetsCompat.Type.systemBars());
                    } else {
                        bars.show(WindowInsetsCompat.Type.systemBars());
                    }
                    break;
                default:
                    if (this.dimOverlay != null) {
                        ((android.view.ViewGroup) this.dimOverlay.getParent()).removeView(this.dimOverlay);
                        this.dimOverlay = null;
                    } else {
                        this.dimOverlay = new View(this);
                        this.dimOverlay.setBackgroundColor(android.graphics.Color.BLACK);
                        this.dimOverlay.setAlpha(((LocalAction) action).type == LocalActionType.DIM_SCREEN
                                ? GestureActionKt.dimOpacityPercent(getSettings()) / 100f : 1f);
                        addContentView(this.dimOverlay, new android.view.ViewGroup.LayoutParams(-1, -1));
                    }
            }
        }
    }

    public static AapProjectionActivity current() {
        WeakReference<AapProjectionActivity> ref = instanceRef;
        return ref != null ? ref.get() : null;
    }
}
