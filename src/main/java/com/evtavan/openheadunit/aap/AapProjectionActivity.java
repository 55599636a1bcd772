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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.KeyEvent;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import com.evtavan.openheadunit.aap.protocol.proto.Input;
import java.lang.ref.WeakReference;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.FlowCollector;
import unnamed.AapTransport;
import unnamed.AppLog;
import unnamed.AppSettings;
import unnamed.RendererType;
import unnamed.DeviceAdminHelper;
import unnamed.KeyframeRecoveryState;
import unnamed.Orientation;
import unnamed.Pointer;
import unnamed.PointerEvent;
import unnamed.PointerEventType;
import unnamed.PointerPhase;
import unnamed.ProjectionActionTask;
import unnamed.PointerEventRecord;
import unnamed.PointerTracker;
import unnamed.ProjectionChannel;
import unnamed.RaiseState;
import unnamed.TouchSession;
import unnamed.OverlayViews;
import unnamed.VideoFocusState;
import unnamed.GestureAction;
import unnamed.GestureActionKt;
import unnamed.KeyCodeKey;
import unnamed.LaunchAppAction;
import unnamed.LocalAction;
import unnamed.DisconnectedState;
import unnamed.Connected;
import unnamed.ReadyState;
import unnamed.ProjectionSession;
import unnamed.ServiceContainer;
import unnamed.ConnectionState5;
import unnamed.SurfaceCallback;
import unnamed.VideoRenderer;
import unnamed.VideoSurfaceKind;

public class AapProjectionActivity extends unnamed.BaseActivity implements SurfaceCallback {
    /** The live projection screen, if any (an empty reference when none); read by receivers, back handling and the service. */
    public static volatile WeakReference<AapProjectionActivity> instanceRef = new WeakReference<>(null);
    public static volatile WeakReference<AapProjectionActivity> activeInstance = instanceRef;
    public static volatile WeakReference<AapProjectionActivity> currentInstance = instanceRef;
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
    /** A renderer chosen for this screen only, ahead of the one in the settings; the renderer switch clears it. */
    public RendererType rendererOverride;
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
    /** A native wireless connection being made or up, from this screen's offer; null when none. */
    public Object pendingConnection;
    public Object activeConnection;
    /** The bars mode this screen asks for; null uses the saved setting. */
    public unnamed.ScreenMode screenMode;
    /** The keyframe-recovery task (a ProjectionActionTask) posted on the main handler. */
    public Runnable keyframeRecoveryTask;
    /** A wired CarPlay channel (WiredCarPlayChannel) waiting to retake video focus; null when none. */
    public Object pendingFocusRetake;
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

    /** The renderer's view, which the phone's video is drawn on; touches on it go to the phone. */
    public View surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeakReference<AapProjectionActivity> ref = new WeakReference<>(this);
        instanceRef = ref;
        activeInstance = ref;
        currentInstance = ref;
        // An app that claims the embedded window finishes this screen (MessageHandler kind 2).
        EmbeddedProjectionHostService.observers.add(this);
        setContentView(com.welt.openheadunit.R.layout.activity_aap_projection);
        this.connectionState = ConnectionState5.STARTING;
        // Back leaves the screen, the session running behind; on a locked unit it asks for the lock.
        getOnBackPressedDispatcher().addCallback(this, new unnamed.BackPressHandler(this, 0));
        createProjectionView();
        showLoadingScreen();
        // The screen closes when the session ends.
        FlowCollector<Object> onState = (state, continuation) -> {
            handleState(getSession(), state);
            return kotlin.Unit.INSTANCE;
        };
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> getSession().state.collect(onState,
                        (kotlin.coroutines.Continuation<? super kotlin.Unit>) continuation));
        // The night overlay stays in the tree, hidden until its gesture shows it, and shows the
        // phone's navigation and track as the session publishes them.
        unnamed.NightOverlayView overlay = new unnamed.NightOverlayView(this);
        this.nightOverlay = overlay;
        addContentView(overlay, new android.view.ViewGroup.LayoutParams(-1, -1));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> unnamed.ProjectionStartTaskKt.observeConnectionUpdates(this, overlay,
                        (kotlin.coroutines.Continuation<? super kotlin.Unit>) continuation));
        // The dimmer lies over the video, hidden until its action shows it; a changed level is reapplied while it shows.
        this.dimmer = new unnamed.ProjectionOverlayView(this);
        addContentView(this.dimmer, new android.view.ViewGroup.LayoutParams(-1, -1));
        getSettings().getPreferences().registerOnSharedPreferenceChangeListener(this.dimmerLevelListener);
        this.performanceMonitor = unnamed.PerformanceMonitor.show(this);
    }

    /**
     * Puts a new renderer at the back of the container (at start and when the renderer is rebuilt
     * after a settings change): GLES20 draws through a GlProjectionView, TextureView on a
     * ProjectionTextureView, SurfaceView on a ProjectionView; its surface goes to the video decoder
     * and touches on it go to the phone.
     */
    public void createProjectionView() {
        android.view.ViewGroup container = findViewById(com.welt.openheadunit.R.id.container);
        if (this.surfaceView != null) {
            container.removeView(this.surfaceView);
        }
        RendererType type = this.rendererOverride != null ? this.rendererOverride : getSettings().getRenderer();
        VideoRenderer renderer = type == RendererType.GLES ? new unnamed.GlProjectionView(this)
                : type == RendererType.TEXTURE ? new unnamed.ProjectionTextureView(this) : new com.evtavan.openheadunit.view.ProjectionView(this, null);
        this.projectionView = renderer;
        this.surfaceView = (View) renderer;
        this.surfaceView.setKeepScreenOn(true);
        this.surfaceView.setOnTouchListener((view, event) -> sendTouch(event, view.getWidth(), view.getHeight()));
        container.addView(this.surfaceView, 0, new android.view.ViewGroup.LayoutParams(-1, -1));
        renderer.addListener(this);
        refreshState();
    }

    /** Sets up the screen's back control: it goes back, and it takes the focus once hints close. */
    public void initView(View back) {
        if (back != null) {
            back.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
            this.focusView = back;
        }
    }

    /** Applies the settings that the screen shows: the picture mirrored or not. */
    public void refreshState() {
        if (this.surfaceView != null) {
            this.surfaceView.setScaleX(getSettings().isMirrored() ? -1.0f : 1.0f);
        }
    }

    /** The overlays over the video: the status line. */
    public OverlayViews getOverlayViews() {
        return new OverlayViews(findViewById(com.welt.openheadunit.R.id.projection_status));
    }

    /** Hands the surface this screen owns to the video decoder again, with this screen as its owner. */
    public void reattachDecoder() {
        com.evtavan.openheadunit.decoder.video.VideoDecoder decoder = getVideoDecoder();
        decoder.owner = this;
        Surface surface = this.ownedSurface != null ? this.ownedSurface : this.currentSurface;
        if (surface != null) {
            decoder.attachSurface(surface, VideoSurfaceKind.DIRECT_DISPLAY);
        }
    }

    /**
     * Settings > Loading screen: while the phone's first frame is on its way the overlay plays the
     * chosen video, muted and fitted (VideoPreparedListener kind 0); the overlay goes when the
     * decoder has rendered a frame.
     */
    public void showLoadingScreen() {
        android.content.SharedPreferences prefs = getSettings().getPreferences();
        String path = prefs.getString("loading-screen-video", null);
        if (!prefs.getBoolean("loading-screen-enabled", false) || path == null || !new java.io.File(path).isFile()) {
            return;
        }
        View overlay = findViewById(com.welt.openheadunit.R.id.loading_overlay);
        android.widget.VideoView video = findViewById(com.welt.openheadunit.R.id.loading_video);
        overlay.setVisibility(View.VISIBLE);
        video.setVisibility(View.VISIBLE);
        video.setOnPreparedListener(new unnamed.VideoPreparedListener(this, overlay, video, true, 1.0f, 0));
        video.setOnErrorListener(new unnamed.VideoErrorListener(this));
        video.setOnCompletionListener(player -> onLoadingVideoDone());
        video.setVideoPath(path);
        // The decoder is shared between sessions, so only frames rendered from now on count.
        long framesBefore = getVideoDecoder().renderedFrames;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (overlay.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (getVideoDecoder().renderedFrames > framesBefore) {
                    onLoadingVideoDone();
                    hideLoading(AapProjectionActivity.this, "first frame rendered");
                } else {
                    handler.postDelayed(this, 250L);
                }
            }
        }, 250L);
    }

    /** The loading video ended, failed or gave way to the phone's picture: it stops and leaves the overlay. */
    public void onLoadingVideoDone() {
        android.widget.VideoView video = findViewById(com.welt.openheadunit.R.id.loading_video);
        video.stopPlayback();
        video.setVisibility(View.GONE);
    }

    /** Hides the loading overlay once the video shows. */
    public static void hideLoading(AapProjectionActivity activity, String reason) {
        View overlay = activity.findViewById(com.welt.openheadunit.R.id.loading_overlay);
        if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
            AppLog.info("AapProjectionActivity: loading overlay hidden (" + reason + ")");
            overlay.setVisibility(View.GONE);
        }
    }

    public AppSettings getSettings() {
        return ServiceContainer.from(this).settings;
    }

    public ProjectionSession getSession() {
        return ServiceContainer.from(this).session;
    }

    /** What the screen reads the session through: the app's object graph (its session is its connection). */
    public ServiceContainer getViewModel() {
        return ServiceContainer.from(this);
    }

    /**
     * The screen's reaction to a state of the session. Once the link is up, the watchdog's
     * first-frame check (kind 3) runs a second later and its link and stall monitor (kind 2) every
     * 2 s; projecting hides the status. The screen closes when the session ends with a reason,
     * unless the monitor had already found the link lost and the user did not end it: then it
     * waits out the reconnect grace (kind 0), shown as reconnecting.
     */
    public void handleState(ProjectionSession session, Object state) {
        if (state instanceof ReadyState || state instanceof Connected) {
            this.handler.removeCallbacks(this.reconnectCheck);
            this.handler.removeCallbacks(this.readyRunnable);
            this.handler.postDelayed(this.readyRunnable, 1000L);
            this.handler.removeCallbacks(this.linkMonitor);
            this.handler.postDelayed(this.linkMonitor, 2000L);
            if (state instanceof Connected && this.connectionState != ConnectionState5.HIDDEN) {
                clearStatus(this, "projecting");
            }
        } else if (state instanceof DisconnectedState && ((DisconnectedState) state).reason != null) {
            boolean linkLost = this.connectionState == ConnectionState5.RECONNECTING || this.connectionState == ConnectionState5.USB_IDLE;
            if (!linkLost || ((DisconnectedState) state).userExit) {
                finish();
                return;
            }
            AppLog.info("AapProjectionActivity: the lost link ended; waiting at least " + (this.usbReconnect ? 8 : 20) + "s for it to come back");
            this.usbReconnect = this.connectionState == ConnectionState5.USB_IDLE;
            this.reconnectStartedAt = SystemClock.elapsedRealtime();
            this.lastProgressAt = 0L;
            setConnectionState(ConnectionState5.RECONNECTING);
            this.handler.removeCallbacks(this.reconnectCheck);
            this.handler.postDelayed(this.reconnectCheck, 2000L);
        }
    }

    /**
     * The projection watchdog's checks (ProjectionWatchdog2): the reconnect timeout (kind 0), the
     * FYT call-screen repeat (1), the link and stall monitor (2) and the first-frame check (3).
     */
    public final Runnable reconnectCheck = new unnamed.ProjectionWatchdog2(this, 0);
    public final Runnable callScreenCheck = new unnamed.ProjectionWatchdog2(this, 1);
    public final Runnable linkMonitor = new unnamed.ProjectionWatchdog2(this, 2);
    public final Runnable readyRunnable = new unnamed.ProjectionWatchdog2(this, 3);

    /** The session under the name that the watchdog reads it by. */
    public ProjectionSession getConnectionController() {
        return getSession();
    }

    /** The session's state as the watchdog reads it: a link that ended reads as the session's record of that end (a Disconnected). */
    public Object getProjectionState() {
        Object state = getSession().state.getValue();
        unnamed.Disconnected ended = getSession().lastDisconnect.getValue();
        return state instanceof DisconnectedState && ended != null ? ended : state;
    }

    /** A reconnect moved on: the reconnect timeout measures staleness from now. */
    public void markReconnectProgress(String reason) {
        this.lastProgressAt = SystemClock.elapsedRealtime();
        AppLog.info("AapProjectionActivity: reconnect progress (" + reason + ")");
    }

    /** The connection status over the video (RECONNECTING and USB_IDLE show a line, STARTING and HIDDEN none). */
    public void setConnectionState(ConnectionState5 state) {
        this.connectionState = state;
        updateUiState();
    }

    public static void clearStatus(AapProjectionActivity activity, String reason) {
        AppLog.info("AapProjectionActivity: status cleared (" + reason + ")");
        activity.setConnectionState(ConnectionState5.HIDDEN);
    }

    /** The status line follows the connection status. */
    public void updateUiState() {
        android.widget.TextView status = findViewById(com.welt.openheadunit.R.id.projection_status);
        int text = this.connectionState == ConnectionState5.RECONNECTING ? com.welt.openheadunit.R.string.projection_status_reconnecting
                : this.connectionState == ConnectionState5.USB_IDLE ? com.welt.openheadunit.R.string.projection_status_usb_idle : 0;
        if (text != 0) {
            status.setText(text);
        }
        status.setVisibility(text != 0 ? View.VISIBLE : View.GONE);
    }

    /** Asks the phone for video focus (the watchdog, while no frames come). */
    public void requestVideoFocus() {
        getSession().requestVideoFocus();
    }

    /** The decoder renders: the loading overlay goes. */
    public void hideOverlay(View overlay) {
        onLoadingVideoDone();
        overlay.setVisibility(View.GONE);
    }

    /** A call holds the audio: a phone call (mode 2) or an app's call (mode 3). */
    public boolean isCallActive() {
        int mode = getCallState();
        return mode == 2 || mode == 3;
    }

    /** Something covered the screen; during a call that is the call screen, which the FYT repeat (kind 1) asks the unit to keep off. */
    @Override
    protected void onPause() {
        super.onPause();
        if (isCallActive()) {
            this.handler.removeCallbacks(this.callScreenCheck);
            this.handler.post(this.callScreenCheck);
        }
    }

    /**
     * Hands the screen's touches to the phone through the pointer tracker (touchHold), scaled from
     * the view to the announced 800x480 video. A first finger is held back until it is known to be
     * a tap or a gesture: ProjectionActionTask kind 8 lets it go after the tap timeout, or on a
     * move or lift; a second finger drains the held ones as DOWN and POINTER_DOWN (kind 7), unless
     * a two-finger long press is bound, which waits for its timeout (kind 6) first. Fingers that
     * the long press took never reach the phone. Moves and lifts carry every finger down.
     */
    public boolean sendTouch(MotionEvent event, int viewWidth, int viewHeight) {
        ProjectionChannel channel = getTouchChannel();
        if (channel == null || viewWidth == 0 || viewHeight == 0) {
            return false;
        }
        java.util.List<Pointer> pointers = new java.util.ArrayList<>();
        for (int i = 0; i < event.getPointerCount(); i++) {
            pointers.add(new Pointer(event.getX(i) * 800f / viewWidth, event.getY(i) * 480f / viewHeight, event.getPointerId(i)));
        }
        Pointer acting = pointers.get(event.getActionIndex());
        PointerTracker hold = this.touchHold;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancelTouchTimers();
            hold.reset();
            hold.downPointers.put(acting.id, acting);
            hold.lastPointer = acting;
            hold.phase = PointerPhase.HOLDING;
            this.touchSession = new TouchSession();
            this.mainHandler.postDelayed(this.holdRelease, android.view.ViewConfiguration.getTapTimeout());
            return true;
        }
        if (hold.cancelled) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                hold.reset();
            }
            return true;
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            hold.downPointers.put(acting.id, acting);
            if (hold.phase != PointerPhase.HOLDING) {
                sendTouches(hold.drainEvents(), channel, SystemClock.elapsedRealtime());
            } else if (hold.downPointers.size() == 2 && !GestureActionKt.actionFor(getSettings(), unnamed.GestureType.LONG_PRESS).equals(unnamed.SpecialAction.DISABLED)) {
                this.mainHandler.removeCallbacks(this.holdRelease);
                this.touchSession.longPressPending = true;
                this.longPressEvent = MotionEvent.obtain(event);
                this.mainHandler.postDelayed(this.longPressTask, android.view.ViewConfiguration.getLongPressTimeout());
            } else {
                new ProjectionActionTask(this, 7).run();
            }
            return true;
        }
        if (hold.phase == PointerPhase.HOLDING) {
            if (action == MotionEvent.ACTION_CANCEL || (action == MotionEvent.ACTION_MOVE && !movedPastSlop(hold, pointers))) {
                if (action == MotionEvent.ACTION_CANCEL) {
                    cancelTouchTimers();
                    this.mainHandler.removeCallbacks(this.holdRelease);
                    hold.reset();
                }
                return true;
            }
            this.mainHandler.removeCallbacks(this.holdRelease);
            this.touchSession.longPressPending = false;
            new ProjectionActionTask(this, hold.downPointers.size() > 1 ? 7 : 8).run();
        }
        PointerTracker.updatePointers(hold.activePointers, pointers);
        java.util.List<Pointer> down = new java.util.ArrayList<>(hold.activePointers.values());
        PointerEventType type = action == MotionEvent.ACTION_MOVE ? PointerEventType.MOVE
                : action == MotionEvent.ACTION_POINTER_UP ? PointerEventType.POINTER_UP
                : action == MotionEvent.ACTION_UP ? PointerEventType.UP : PointerEventType.CANCEL;
        int index = Math.max(0, down.indexOf(hold.activePointers.get(acting.id)));
        sendTouches(java.util.Collections.singletonList(new PointerEvent(type, type == PointerEventType.MOVE ? 0 : index, down)),
                channel, SystemClock.elapsedRealtime());
        if (type == PointerEventType.POINTER_UP) {
            hold.activePointers.remove(acting.id);
        } else if (type != PointerEventType.MOVE) {
            hold.reset();
        }
        return true;
    }

    /** Whether a held finger moved farther than the touch slop from where it went down. */
    private boolean movedPastSlop(PointerTracker hold, java.util.List<Pointer> pointers) {
        float slop = android.view.ViewConfiguration.get(this).getScaledTouchSlop();
        for (Pointer now : pointers) {
            Pointer then = (Pointer) hold.downPointers.get(now.id);
            if (then != null && Math.hypot(now.x - then.x, now.y - then.y) > slop) {
                return true;
            }
        }
        return false;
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
            instanceRef = new WeakReference<>(null);
            activeInstance = instanceRef;
            currentInstance = instanceRef;
        }
        this.handler.removeCallbacksAndMessages(null);
        getSettings().getPreferences().unregisterOnSharedPreferenceChangeListener(this.dimmerLevelListener);
        if (this.performanceMonitor != null) {
            this.performanceMonitor.stop();
        }
        // A claim that finished this screen is answered (what 1) once all the screens it waits on are gone.
        EmbeddedProjectionHostService.observers.remove(this);
        for (java.util.Iterator<unnamed.FinishRequest> it = EmbeddedProjectionHostService.embeddedWindows.iterator(); it.hasNext(); ) {
            unnamed.FinishRequest claim = it.next();
            if (claim.activities.remove(this) && claim.activities.isEmpty()) {
                it.remove();
                try {
                    claim.replyTo.send(android.os.Message.obtain(null, 1, 0, 0));
                } catch (android.os.RemoteException ignored) {
                }
            }
        }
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
        this.ownedSurface = surface;
        this.surfaceReady = true;
        this.surfaceKeptAt = android.os.SystemClock.elapsedRealtime();
        reattachDecoder();
    }

    /** The screen tracks its own video surface: SurfaceSizeCheck asks it whether a surface is still the live one. */
    public AapProjectionActivity getSurfaceTracker() {
        return this;
    }

    public boolean isCurrent(Surface surface) {
        return surface != null && surface == this.currentSurface && this.surfaceReady;
    }

    /** The surface came out another size than the phone draws for: the session is made again at the new size. */
    public void onSurfaceMismatch() {
        ProjectionSession.restart(getSession(), false, false, null, unnamed.RestartReason.SETTINGS_RESTART, null, 101);
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        if (this.currentSurface == surface) {
            this.currentSurface = null;
            this.ownedSurface = null;
            this.surfaceReady = false;
        }
    }

    /** The night overlay (a NightOverlayView) and the dimmer, each shown while visible. */
    public View nightOverlay;
    public unnamed.ProjectionOverlayView dimmer;
    /** The performance overlay's lines over the projection, while Settings > Performance overlay has it on. */
    public unnamed.PerformanceMonitor performanceMonitor;
    private final android.content.SharedPreferences.OnSharedPreferenceChangeListener dimmerLevelListener =
            (prefs, key) -> showDimmer(dimmer.getVisibility() == View.VISIBLE);
    private boolean fullscreen;

    /**
     * Runs the action bound to a gesture or a car key (Settings > Gestures, Key mapping): a key code
     * is pressed and released on the phone, an app starts, and the local actions act on this screen.
     * Disabled and ignored actions do nothing.
     */
    public void performGestureAction(GestureAction action, MotionEvent event, String source) {
        AppLog.info("AapProjectionActivity: " + source + " runs " + GestureActionKt.encode(action));
        if (action instanceof KeyCodeKey) {
            int code = ((KeyCodeKey) action).keyCode;
            getSession().sendKeyEvent(code, true, null, source);
            getSession().sendKeyEvent(code, false, null, source);
        } else if (action instanceof LaunchAppAction) {
            com.evtavan.openheadunit.main.AppLauncher.INSTANCE.launch(this, ((LaunchAppAction) action).target);
        } else if (action instanceof LocalAction) {
            switch (((LocalAction) action).type) {
                case EXIT_DIALOG:
                    showExitDialog();
                    break;
                case TOGGLE_FULLSCREEN:
                    fullscreen = !fullscreen;
                    androidx.core.view.WindowInsetsControllerCompat bars = androidx.core.view.WindowCompat.getInsetsController(getWindow(), surfaceView);
                    if (fullscreen) bars.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars());
                    else bars.show(androidx.core.view.WindowInsetsCompat.Type.systemBars());
                    break;
                case NIGHT_OVERLAY:
                    nightOverlay.setBackgroundColor(GestureActionKt.nightBackground(getSettings()) == unnamed.GrayLevel.BLACK ? 0xFF000000 : 0xFF202020);
                    nightOverlay.setVisibility(nightOverlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    nightOverlay.bringToFront();
                    break;
                case DIM_SCREEN:
                    showDimmer(dimmer.getVisibility() != View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The exit list (the EXIT_DIALOG action), as ExitOption rows: stop, switch phone (native
     * wireless Android Auto with the switch option on) and keep running behind; DialogClickHandler
     * kind 1 hands the pick to onExitOptionChosen.
     */
    public void showExitDialog() {
        java.util.ArrayList<unnamed.ExitOption> options = new java.util.ArrayList<>();
        options.add(new unnamed.ExitOption(com.welt.openheadunit.R.string.exit_dialog_stop, com.welt.openheadunit.R.drawable.ic_stop, -65536));
        if (getSettings().getConnectionMode() == unnamed.ConnectionMode2.NATIVE && getSettings().isSwitchDriverEnabled()) {
            options.add(new unnamed.ExitOption(com.welt.openheadunit.R.string.switch_driver, com.welt.openheadunit.R.drawable.ic_phone, -3355444));
        }
        options.add(new unnamed.ExitOption(com.welt.openheadunit.R.string.exit_dialog_background, com.welt.openheadunit.R.drawable.ic_home, -3355444));
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, com.welt.openheadunit.R.style.DarkAlertDialog);
        builder.setAdapter(new unnamed.ExitItemAdapter(options, android.view.LayoutInflater.from(builder.getContext()), 0),
                new unnamed.DialogClickHandler(1, options, this));
        builder.setNegativeButton(com.welt.openheadunit.R.string.cancel, null);
        builder.show();
    }

    /**
     * A pick in the exit list: stop ends the session, and also the service when the Android Auto
     * exit action is set to shut down (ExitActionPolicy), else it disconnects as the screen's
     * disconnect button does (ProjectionClickListener kind 0); switch phone asks the service for
     * the driver selection; background keeps the session running behind.
     */
    public static void onExitOptionChosen(java.util.ArrayList options, AapProjectionActivity activity, int which) {
        int choice = ((unnamed.ExitOption) options.get(which)).titleResId;
        if (choice == com.welt.openheadunit.R.string.exit_dialog_stop) {
            if (com.evtavan.openheadunit.main.ExitActionPolicy.INSTANCE.dialogStop(activity.getSettings().getExitTarget() == unnamed.AaExitAction.SHUTDOWN)
                    == com.evtavan.openheadunit.main.ExitActionPolicy.Action.STOP_SERVICE) {
                androidx.core.content.ContextCompat.startForegroundService(activity,
                        new android.content.Intent(activity, AapService.class).setAction("com.example.openheadunit.aap.action.STOP_SERVICE"));
                activity.finish();
            } else {
                new unnamed.ProjectionClickListener(activity, 0).onClick(null);
            }
        } else if (choice == com.welt.openheadunit.R.string.switch_driver) {
            androidx.core.content.ContextCompat.startForegroundService(activity,
                    new android.content.Intent(activity, AapService.class).setAction("com.example.openheadunit.ACTION_NATIVE_AA_SWITCH_DEVICE"));
            activity.finish();
        } else if (choice == com.welt.openheadunit.R.string.exit_dialog_background) {
            activity.moveTaskToBack(true);
        }
    }

    /**
     * Shows or hides the dimmer through SessionFlowCollector kind 0: its alpha comes from the
     * dimmer setting, kept within 10..90 %, and a shown dimmer whose alpha changed is shaded again.
     */
    public void showDimmer(boolean visible) {
        unnamed.SessionFlowCollector handler = new unnamed.SessionFlowCollector(0, this, dimmer);
        // The handler does not suspend: started undispatched, it shades or lifts the dimmer at once.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                CoroutineStart.UNDISPATCHED, (scope, continuation) -> handler.emit(visible, continuation));
    }

    /** Whether the projection shows; DispatchLambda kind 1 switches it on from the phone's video state. */
    private boolean projectionActive;

    public boolean isProjectionActive() {
        return projectionActive;
    }

    public void setProjectionActive(boolean active) {
        projectionActive = active;
    }

    /** The session ended with this event (MessageTask kind 2): the screen closes, as it does for the session's own end state. */
    public static void handleEvent(AapProjectionActivity activity, Object event) {
        activity.exitProjection();
    }

    /** The phone's video changes size (DispatchRunnable2 kind 1); the renderer is resized right after. */
    public void onProjectionResize() {
        AppLog.info("AapProjectionActivity: the projection video changes size");
    }

    /** Leaves the projection screen for the home screen. */
    public void exitProjection() {
        finish();
    }

    /**
     * The Bluetooth auto-start offer was answered (its Yes or No, or the countdown ran out): the bar
     * goes, the phone's address counts as answered so it is not offered again, and a yes adds it to
     * the auto-start entries.
     */
    public static void completeAutoStartOffer(AapProjectionActivity activity, String address, String name, String how, boolean accepted) {
        AppLog.info("AapProjectionActivity: the auto-start offer for " + name + " (" + address + ") was answered " + how);
        if (activity.autoStartOfferTimer != null) {
            activity.autoStartOfferTimer.cancel();
            activity.autoStartOfferTimer = null;
        }
        View bar = activity.autoStartOfferBar;
        if (bar != null && bar.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) bar.getParent()).removeView(bar);
        }
        activity.autoStartOfferBar = null;
        activity.autoStartOfferSuppressed = true;
        AppSettings settings = activity.getSettings();
        java.util.Set<String> answered = new java.util.HashSet<>(settings.getPrefs().getStringSet("auto-start-offer-answered-macs", java.util.Collections.emptySet()));
        answered.add(address);
        android.content.SharedPreferences.Editor editor = settings.getPrefs().edit().putStringSet("auto-start-offer-answered-macs", answered);
        if (accepted) {
            java.util.Set<String> entries = new java.util.HashSet<>(settings.getAutoStartEntries());
            entries.add(address);
            editor.putStringSet("auto-start-devices", entries);
        }
        editor.apply();
    }

    /** The gesture in progress, the first touch held back until it is known to be a tap or a gesture, and the long press's timer. */
    public TouchSession touchSession;
    public final PointerTracker touchHold = new PointerTracker();
    /** Lets a held first finger go to the phone (kind 8); the long press (kind 6) takes the fingers it fires on. */
    public final Runnable holdRelease = new unnamed.ProjectionActionTask(this, 8);
    public final Runnable longPressTask = () -> {
        touchHold.cancelled = true;
        new unnamed.ProjectionActionTask(this, 6).run();
    };
    /** The call-raise loop's state while a call covers the projection, or null. */
    public RaiseState callRaiseState;
    /** The window orientation the session was last restarted for, so that a turn restarts it once. */
    public Orientation redrawnOrientation;
    public final KeyframeRecoveryState keyframeRecovery = new KeyframeRecoveryState();

    public com.evtavan.openheadunit.decoder.video.VideoDecoder getVideoDecoder() {
        return ServiceContainer.from(this).videoDecoder;
    }

    /** Locks the unit through the device admin; reason names who asked (an idle lock, for one). */
    public void lockUnit(String reason, boolean idle) {
        VideoFocusState.lockSources.add(reason);
        VideoFocusState.unitLocked = true;
        DeviceAdminHelper.requestLock(this, reason);
    }

    /** The audio mode: 2 while a phone call holds the audio, 3 while an app's call (VoIP) does. */
    public int getCallState() {
        android.media.AudioManager audio = (android.media.AudioManager) getSystemService(AUDIO_SERVICE);
        return audio == null ? 0 : audio.getMode();
    }

    public void cancelTouchTimers() {
        this.mainHandler.removeCallbacks(this.longPressTask);
    }

    /** The session's input channel, or null while no phone is connected. */
    public ProjectionChannel getTouchChannel() {
        return getSession().channel;
    }

    /** Sends pointer events to the phone, each pointer as (x, y, id), stamped with time. */
    public void sendTouches(java.util.List events, ProjectionChannel channel, long time) {
        for (Object item : events) {
            PointerEvent event = (PointerEvent) item;
            java.util.List<kotlin.Triple<Integer, Integer, Integer>> pointers = new java.util.ArrayList<>();
            for (Pointer pointer : event.pointers) {
                pointers.add(new kotlin.Triple<>(Math.round(pointer.x), Math.round(pointer.y), pointer.id));
            }
            channel.sendPointerEvent(new PointerEventRecord(time, event.type.action, event.actionIndex, pointers));
        }
    }

    public void requestKeyframe() {
        AapTransport transport = getSession().transport;
        if (transport != null) {
            transport.requestKeyframe(0L, "keyframe recovery");
        }
    }

    public static AapProjectionActivity current() {
        WeakReference<AapProjectionActivity> ref = instanceRef;
        return ref != null ? ref.get() : null;
    }
}
