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
import unnamed.ProjectionSession;
import unnamed.ServiceContainer;
import unnamed.ConnectionState5;
import unnamed.SurfaceCallback;
import unnamed.VideoRenderer;
import unnamed.VideoSurfaceKind;

public class AapProjectionActivity extends AppCompatActivity implements SurfaceCallback {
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

    /** The screen's reaction to a state of the session: it closes when the session ends with a reason. */
    public void handleState(ProjectionSession session, Object state) {
        if (state instanceof DisconnectedState && ((DisconnectedState) state).reason != null) {
            finish();
        }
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
                    new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setPositiveButton(com.welt.openheadunit.R.string.exit_dialog_stop, (d, w) -> {
                                getSession().stop(true);
                                exitProjection();
                            })
                            .setNegativeButton(com.welt.openheadunit.R.string.exit_dialog_background, (d, w) -> moveTaskToBack(true))
                            .show();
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

    /** A pick in the exit list (ExitOption rows): stop the session and leave, or keep it running behind. */
    public static void onExitOptionChosen(java.util.ArrayList options, AapProjectionActivity activity, int which) {
        int choice = ((unnamed.ExitOption) options.get(which)).titleResId;
        if (choice == com.welt.openheadunit.R.string.exit_dialog_stop) {
            activity.getSession().stop(true);
            activity.exitProjection();
        } else if (choice == com.welt.openheadunit.R.string.exit_dialog_background) {
            activity.moveTaskToBack(true);
        }
    }

    /**
     * Shows or hides the dimmer (SessionFlowCollector kind 0); its alpha comes from the dimmer
     * setting, kept within 10..90 %, and a shown dimmer whose alpha changed is shaded again.
     */
    public void showDimmer(boolean visible) {
        int alpha = Math.round(Math.max(10, Math.min(90, GestureActionKt.dimOpacityPercent(getSettings()))) * 255.0f / 100.0f);
        boolean showing = dimmer.getVisibility() == View.VISIBLE;
        if (visible != showing || (visible && dimmer.shownAlpha != alpha)) {
            if (visible) {
                dimmer.shownAlpha = alpha;
                dimmer.setBackgroundColor(android.graphics.Color.argb(alpha, 0, 0, 0));
                dimmer.setVisibility(View.VISIBLE);
                AppLog.info("AapProjectionActivity: dimmer on, alpha=" + alpha);
            } else {
                dimmer.setVisibility(View.GONE);
                AppLog.info("AapProjectionActivity: dimmer off");
            }
        }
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
    public Runnable longPressTask;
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
        if (this.longPressTask != null) {
            this.mainHandler.removeCallbacks(this.longPressTask);
        }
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
