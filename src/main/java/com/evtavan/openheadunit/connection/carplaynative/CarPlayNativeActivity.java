/*
 * Shows the fullscreen projection for a CarPlay session and serves two sources: the native session
 * manager and the wireless box manager, both reached through the service singleton. onCreate picks
 * one as the active role and stores it in `wireless`; later surface, key and dialog code all
 * branch on that flag. Surfaces go to the lazily built decoder, and each new surface triggers a
 * keyframe request to the active AirPlay server. Hardware keys become small HID reports sent
 * through that server. A state receiver is registered only while the activity is resumed, and the
 * foreground tracker is updated in step with it.
 */
package com.evtavan.openheadunit.connection.carplaynative;

import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import androidx.core.content.ContextCompat;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.decoder.video.VideoDecoder;
import com.evtavan.openheadunit.view.ProjectionView;
import com.welt.openheadunit.R;

import unnamed.AirPlayServer;
import unnamed.AppSettings;
import unnamed.BackPressHandler;
import unnamed.BaseActivity;
import unnamed.Diagnostics;
import unnamed.BufferPool;
import unnamed.CarPlayNativeLauncher;
import unnamed.ActivityProvider;
import unnamed.CarPlayNativeSession;
import unnamed.CarPlaySessionManager;
import unnamed.CarPlayWirelessManager;
import unnamed.CarProtocolUtils;
import unnamed.CoroutineUtil;
import androidx.appcompat.app.AlertDialog;
import unnamed.DialogClickHandler;
import unnamed.DisplayType;
import unnamed.EventDispatchReceiver;
import unnamed.ExitOption;
import unnamed.ExitItemAdapter;
import unnamed.FadeEndAction;
import unnamed.ForegroundTracker;
import unnamed.ImmersiveHelper;
import unnamed.InputMode;
import java.util.List;
import unnamed.KeyClassifier;
import unnamed.LayoutChangeListener;
import unnamed.Log4;
import kotlinx.coroutines.flow.MutableStateFlow;
import unnamed.MultiRoleAdapter;
import unnamed.ClosableTask;
import unnamed.Report;
import unnamed.ServiceContainer;
import unnamed.SessionCoroutine;
import unnamed.SessionInfo;
import unnamed.SessionLinkCoroutine;
import unnamed.SizeReportRunnable;
import unnamed.SurfaceCallback;
import kotlin.Lazy;
import androidx.appcompat.view.ContextThemeWrapper;
import unnamed.TouchHandler;
import unnamed.VideoSurfaceKind;
import unnamed.ViewClickRouter;

/**
 * Fullscreen projection surface for CarPlay Native Mode.
 * Reads from the AapService-owned [CarPlaySessionManager]; closes itself if no
 * live native session is available.
 */
public final class CarPlayNativeActivity extends BaseActivity implements SurfaceCallback, LayoutChangeListener.SizeReceiver {

    /** Read by helpers before they touch the activity, so the class is loaded first; no meaning. */
    public static final int UNUSED_FLAG = 0;

    /**
     * The factory index picks what each lazy builds: 0 gives the settings and 1 gives the decoder.
     * The decoder is first built when a surface arrives or in onDestroy.
     */
    public final Lazy settings =
            LazyKt.lazy(new ActivityProvider(this, 0));
    public final Lazy decoder =
            LazyKt.lazy(new ActivityProvider(this, 1));

    public FrameLayout container;
    public ProjectionView projectionView;
    /**
     * The loading overlay is shown while no session info is available yet. hideLoadingOverlay
     * fades it out later.
     */
    public View loadingOverlay;
    public Surface surface;

    public final BufferPool keyState = new BufferPool(2);

    /**
     * Keeps onPause and onResume from registering or unregistering stateReceiver twice.
     */
    public boolean receiverRegistered;
    /**
     * Fixed once in onCreate: true means the wireless box manager drives this screen, false means
     * the native session manager does. Every later routing decision reads this flag.
     */
    public boolean wireless;

    public final EventDispatchReceiver stateReceiver = new EventDispatchReceiver(this, 2);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation 4 is the sensor-driven orientation, requested for the AUTO display type.
        // Flag 128 on the next line keeps the screen on.
        setRequestedOrientation(getSettings().getDisplayType() == DisplayType.AUTO ? 4 : getSettings().getDisplayType().orientationValue);
        getWindow().addFlags(128);
        setContentView(R.layout.activity_carplay_box);

        View findViewById = findViewById(R.id.carplay_box_container);
        container = (FrameLayout) findViewById;

        View findViewById2 = findViewById(R.id.carplay_box_view);
        projectionView = (ProjectionView) findViewById2;
        loadingOverlay = findViewById(R.id.carplay_loading_overlay);
        View findViewById3 = findViewById(R.id.carplay_loading_cancel);
        // The cancel button is optional in the layout, so a click handler is attached only when
        // the view exists.
        if (findViewById3 != null) {
            findViewById3.setOnClickListener(new ViewClickRouter(this, 4));
        }

        // Keep the native view at the stream resolution, without the app-level projection scale.
        projectionView.setAppliesProjectionScale(false);

        // Immersive mode is applied here, again on resume and again on window focus gain, because
        // the system can bring the bars back in between.
        ImmersiveHelper.apply(getWindow(), container, getSettings().getImmersiveMode(), true, null);
        container.addOnLayoutChangeListener(new LayoutChangeListener(this, 0));

        // Resolve session and role up-front. The wireless (Box) session is used only
        // when no native session is active.
        CarPlaySessionManager sm = getNativeSession();
        CarPlayWirelessManager wm = getWirelessSession();
        // The wireless role is chosen only when no native session is active and the wireless
        // manager is starting. For example, a native manager with sessionActive false plus a
        // wireless manager with sessionStarting true gives wireless = true. If both are live,
        // native wins.
        wireless = (sm == null || !sm.sessionActive) && wm != null && wm.sessionStarting;
        final int serialAttempt;
        if (wireless) {
            MultiRoleAdapter counter = wm == null ? null : wm.counterBinder;
            // The attempt counter of the chosen role is captured now and passed to a
            // SessionCoroutine. A missing manager or counter gives 0.
            serialAttempt = counter == null ? 0 : ((Number) ((MutableStateFlow) counter.delegate).getValue()).intValue();
        } else {
            MutableStateFlow attempts = sm == null ? null : sm.attemptCount;
            serialAttempt = attempts == null ? 0 : ((Number) attempts.getValue()).intValue();
        }

        // This repeats the role test for the chosen side. If it fails, for example because there
        // is no service instance, the activity finishes before any callback or coroutine is
        // registered.
        final boolean running = wireless
                ? (wm != null && wm.sessionStarting)
                : (sm != null && sm.sessionActive);
        if (!running) {
            Log4.info("CarPlayNativeActivity: no live native session, closing");
            finish();
            return;
        }
        final SessionInfo initState;
        if (wireless) {
            MultiRoleAdapter device = wm == null ? null : wm.deviceBinder;
            // The current device or owner info decides whether the loading overlay starts visible.
            // Null means nothing is connected yet, so the overlay is set to VISIBLE (0); otherwise
            // it is set to GONE (8).
            initState = device == null ? null : (SessionInfo) ((MutableStateFlow) device.delegate).getValue();
        } else {
            MutableStateFlow owner = sm == null ? null : sm.currentOwner;
            initState = owner == null ? null : (SessionInfo) owner.getValue();
        }
        View overlay = loadingOverlay;
        if (overlay != null) {
            overlay.setVisibility(initState == null ? 0 : 8);
        }

        getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 2));

        container.setOnTouchListener(new TouchHandler(this, 1));

        projectionView.addListener(this);

        // Three lifecycle-scoped jobs are started for whichever manager is active, and they all
        // stop when the activity is destroyed. Only one branch runs, so the other manager is never
        // observed.
        if (wireless && wm != null) {
            // Box Mode: jobs that drive the wireless CarPlayWirelessManager.
            CoroutineUtil.launch(3, null, androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), new CarPlayNativeLauncher(wm, this, null, 0));
            CoroutineUtil.launch(3, null, androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), new SessionCoroutine(wm, serialAttempt, this, null, 0));
            CoroutineUtil.launch(3, null, androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), new CarPlayNativeLauncher(wm, this, null, 1));
        } else if (sm != null) {
            // Native Mode: jobs driven from AapService's live native CarPlaySessionManager.
            CoroutineUtil.launch(3, null, androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), new SessionLinkCoroutine(sm, this, null, 1));
            CoroutineUtil.launch(3, null, androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), new SessionCoroutine(sm, serialAttempt, this, null, 1));
            CoroutineUtil.launch(3, null, androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), new SessionLinkCoroutine(sm, this, null, 0));
        }
    }

    @Override
    public final void onSurfaceCreated(Surface s) {
    }

    @Override
    public final void onSurfaceChanged(Surface s, int width, int height, VideoSurfaceKind kind) {
        // The decoder gets the surface first, and then a keyframe is requested. Without a new
        // keyframe, the decoder would have to wait for the stream's next one before it could draw
        // on the new surface.
        VideoDecoder.setOutputSurface((VideoDecoder) decoder.getValue(), s);
        surface = s;
        // Ask the active session's server for a fresh keyframe for the new surface.
        if (wireless) {
            CarPlayWirelessManager wm = getWirelessSession();
            if (wm != null) {
                Log4.info("CarPlayWireless: surface ready " + width + "x" + height);
                AirPlayServer ap = wm.airPlayServer;
                if (ap != null) ap.requestKeyFrame("new surface");
            }
        } else {
            CarPlaySessionManager sm = getNativeSession();
            if (sm != null) {
                Log4.info("CarPlayNative: surface ready " + width + "x" + height);
                // In native mode the AirPlay server hangs off the pending session. If there is no
                // pending session or no server, no keyframe is requested.
                ClosableTask pending = sm.pendingSession;
                if (pending != null) {
                    AirPlayServer ap = pending.airPlayServer;
                    if (ap != null) ap.requestKeyFrame("new surface");
                }
            }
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
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key down (0) and key up (1) are handled. Any other action, or a key that
        // sendKeyEvent does not consume, goes to the default dispatch, so unmapped keys keep their
        // normal platform behaviour.
        if ((event.getAction() != 0 && event.getAction() != 1) || !sendKeyEvent(event.getKeyCode(), event.getAction() == 0)) {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // The decoder is notified only when a surface was recorded. projectionView is bound before
        // the early-finish return in onCreate, so it is set here even when the activity closed
        // itself.
        Surface surface2 = surface;
        if (surface2 != null) {
            ((VideoDecoder) decoder.getValue()).notifySurfaceEvent(surface2, "surfaceDestroyed");
        }
        surface = null;
        projectionView.surfaceCallbacks.remove(this);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The receiver was registered in onResume. An unregister failure is swallowed, and the
        // flag is always reset so the next resume registers it again.
        if (receiverRegistered) {
            try {
                unregisterReceiver(stateReceiver);
            } catch (Throwable unused) {
            }
            receiverRegistered = false;
        }
        // The shared foreground tracker is told this screen left the foreground, matching the mark
        // made in onResume.
        ForegroundTracker tracker = ServiceContainer.from(this).foregroundTracker;
        tracker.foreground = false;
        tracker.markBackground();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (container != null) {
            ImmersiveHelper.apply(getWindow(), container, getSettings().getImmersiveMode(), true, null);
        }
        // The receiver is registered at most once per resume cycle, guarded by the
        // receiverRegistered flag.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter("com.welt.openheadunit.ACTION_KEYPRESS");
            ContextCompat.registerReceiver(this, stateReceiver, filter, null, null, 2);
            receiverRegistered = true;
        }
        ForegroundTracker tracker = ServiceContainer.from(this).foregroundTracker;
        tracker.foreground = true;
        tracker.markForeground(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus || container == null) {
            return;
        }
        ImmersiveHelper.apply(getWindow(), container, getSettings().getImmersiveMode(), true, null);
    }

    /**
     * Turns an Android key code into an HID report and sends it to the active session's AirPlay
     * server. The result is true only when a report was built and sendHidReport accepted it; false
     * lets dispatchKeyEvent fall back to the default handling.
     */
    public final boolean sendKeyEvent(int keyCode, boolean down) {
        AapService svc = ServiceContainer.from(this).service;
        Boolean bK = svc == null || svc.mediaSession == null ? null : svc.mediaSession.isActive();
        InputMode inputMode = getSettings().getInputMode();
        boolean isMediaKey = KeyClassifier.isMediaKeyCode(keyCode);
        Report report = null;
        buildReport:
        {
            // For media keys, the input mode's ordinal decides what happens. Ordinal 0 forwards
            // the key. Ordinal 1 forwards it only when appCore.isActive() is not TRUE. Ordinal 2
            // stops without a report. Any other ordinal returns false at once.
            if (isMediaKey) {
                // The input mode decides whether media keys are forwarded.
                int ordinal = inputMode.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            break buildReport;
                        }
                        Diagnostics.unreachable();
                        return false;
                    }
                    if (Intrinsics.areEqual(bK, Boolean.TRUE)) {
                        break buildReport;
                    }
                }
            }

            // Media keys
            Integer mediaUsage;
            // The media keys (play/pause 85, next 87, previous 88, play 126, pause 127, and the
            // search and assist keys 84, 219 and 231) map to single-byte values under one report
            // id. For example, pressing key 87 sends {4}, and releasing it sends {0}.
            if (keyCode == 85) {
                mediaUsage = 3;
            } else if (keyCode == 87) {
                mediaUsage = 4;
            } else if (keyCode == 88) {
                mediaUsage = 5;
            } else if (keyCode == 126) {
                mediaUsage = 1;
            } else if (keyCode == 127) {
                mediaUsage = 2;
            } else if (keyCode == 84 || keyCode == 219 || keyCode == 231) {
                mediaUsage = 6;
            } else {
                mediaUsage = null;
            }
            if (mediaUsage != null) {
                byte[] bArr = {down ? (byte) mediaUsage.intValue() : (byte) 0};
                report = new Report(707406380L, bArr);
            } else {
                // Call keys
                Integer phoneUsage;
                // Call, headset hook, end call and mute each map to one byte under a second report
                // id; a key release always sends 0.
                if (keyCode == 5 || keyCode == 79) {
                    phoneUsage = 1;
                } else if (keyCode == 6) {
                    phoneUsage = 3;
                } else if (keyCode == 91) {
                    phoneUsage = 4;
                } else {
                    phoneUsage = null;
                }
                if (phoneUsage != null) {
                    byte[] bArr2 = {down ? (byte) phoneUsage.intValue() : (byte) 0};
                    report = new Report(707406381L, bArr2);
                } else {
                    // Home, enter, D-pad and navigate keys
                    byte[] bArr3 = null;
                    // Home, enter, the D-pad and the navigate keys build a four-byte report under
                    // a third report id. Enter and D-pad center set byte 0 to 1, and home sets it
                    // to 2. Left and right put -1 or 1 in byte 1, and up and down put them in byte
                    // 2. Navigate previous (260) and next (261) put -1 or 1 in byte 3. A release
                    // zeroes the byte. Any other key code builds no report.
                    if (keyCode != 3) {
                        if (keyCode != 66) {
                            if (keyCode != 260) {
                                if (keyCode != 261) {
                                    switch (keyCode) {
                                        case 19:
                                            bArr3 = new byte[]{0, 0, !down ? (byte) 0 : (byte) -1, 0};
                                            break;
                                        case 20:
                                            bArr3 = new byte[]{0, 0, down ? (byte) 1 : (byte) 0, 0};
                                            break;
                                        case 21:
                                            bArr3 = new byte[]{0, !down ? (byte) 0 : (byte) -1, 0, 0};
                                            break;
                                        case 22:
                                            bArr3 = new byte[]{0, down ? (byte) 1 : (byte) 0, 0, 0};
                                            break;
                                        case 23:
                                            bArr3 = new byte[]{down ? (byte) 1 : (byte) 0, 0, 0, 0};
                                            break;
                                    }
                                } else {
                                    bArr3 = new byte[]{0, 0, 0, down ? (byte) 1 : (byte) 0};
                                }
                            } else {
                                bArr3 = new byte[]{0, 0, 0, !down ? (byte) 0 : (byte) -1};
                            }
                        } else {
                            bArr3 = new byte[]{down ? (byte) 1 : (byte) 0, 0, 0, 0};
                        }
                    } else {
                        bArr3 = new byte[]{down ? (byte) 2 : (byte) 0, 0, 0, 0};
                    }
                    if (bArr3 != null) {
                        report = new Report(707406379L, bArr3);
                    }
                }
            }
        }

        // No report means the key was not mapped or was blocked by the input mode, so the key is
        // left to the default dispatch.
        if (report == null) return false;

        // The report goes to whichever server the role chosen in onCreate owns. A missing manager,
        // pending session or server makes the key unhandled.
        if (wireless) {
            CarPlayWirelessManager wm = getWirelessSession();
            if (wm == null) return false;
            long uid = report.uid;
            byte[] bytes = report.bytes;
            AirPlayServer ap = wm.airPlayServer;
            return ap != null && ap.sendHidReport(uid, bytes);
        }

        CarPlaySessionManager sm = getNativeSession();
        if (sm == null) return false;
        long uid = report.uid;
        byte[] bytes = report.bytes;
        ClosableTask pending = sm.pendingSession;
        if (pending == null) return false;
        AirPlayServer ap = pending.airPlayServer;
        return ap != null && ap.sendHidReport(uid, bytes);
    }

    /**
     * The size report is posted to the container so that it runs on the UI thread after the
     * current layout pass.
     */
    public final void reportSize(int width, int height) {
        FrameLayout frameLayout = container;
        frameLayout.post(new SizeReportRunnable(width, height, this, 1));
    }

    public final AppSettings getSettings() {
        return (AppSettings) settings.getValue();
    }

    public static final void hideLoadingOverlay(CarPlayNativeActivity carPlayNativeActivity) {
        View loadingOverlay = carPlayNativeActivity.loadingOverlay;
        // Nothing happens unless the overlay is currently VISIBLE (0), so repeated calls do not
        // restart the fade. FadeEndAction runs once the alpha animation has finished.
        if (loadingOverlay == null || loadingOverlay.getVisibility() != 0) {
            return;
        }
        // Fade the overlay out instead of hiding it at once.
        loadingOverlay.animate()
                .alpha(0f)
                .setDuration(200L)
                .withEndAction(new FadeEndAction(0, loadingOverlay))
                .start();
    }

    public static final void showExitDialog(CarPlayNativeActivity carPlayNativeActivity) {
        ContextWrapper themedCtx = carPlayNativeActivity;
        // A scale percent other than 100 builds a themed context whose density is multiplied by
        // the scale; for example, 80 percent on a 320 dpi screen gives 256 dpi. The dialog
        // therefore matches the app's scaled UI. On API levels below 17 the activity context is
        // used as it is.
        float f = carPlayNativeActivity.getSettings().getScalePercent() / 100.0f;
        if (f != 1.0f && Build.VERSION.SDK_INT >= 17) {
            ContextThemeWrapper scaledCtx = new ContextThemeWrapper(carPlayNativeActivity, carPlayNativeActivity.getTheme());
            themedCtx = scaledCtx;
            Configuration configuration = new Configuration(carPlayNativeActivity.getResources().getConfiguration());
            configuration.densityDpi = ((int) (carPlayNativeActivity.getResources().getDisplayMetrics().densityDpi * f));
            scaledCtx.applyOverrideConfiguration(configuration);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(themedCtx, R.style.DarkAlertDialog);
        LayoutInflater inflater = LayoutInflater.from(dialogBuilder.getContext());
        // Item order is stop, optional switch driver, then background. DialogClickHandler gets the
        // same finished list, so a tapped position maps back to the matching action.
        List listBuilderBuild = kotlin.collections.CollectionsKt.createListBuilder();
        listBuilderBuild.add(new ExitOption(R.string.exit_dialog_stop, R.drawable.ic_stop, -65536));

        // "Switch Driver" shows only for wireless (Box) connections when the option is on.
        if (carPlayNativeActivity.wireless && carPlayNativeActivity.getSettings().isSwitchDriverEnabled()) {
            listBuilderBuild.add(new ExitOption(R.string.switch_driver, R.drawable.ic_phone, -3355444));
        }

        listBuilderBuild.add(new ExitOption(R.string.exit_dialog_background, R.drawable.ic_home, -3355444));

        List listBuilderBuild2 = kotlin.collections.CollectionsKt.build(listBuilderBuild);

        ExitItemAdapter exitItemAdapter = new ExitItemAdapter((java.util.AbstractList) listBuilderBuild2, inflater, 1);
        dialogBuilder.setTitle(R.string.exit_dialog_title_carplay);
        dialogBuilder.setAdapter(exitItemAdapter, new DialogClickHandler(5, listBuilderBuild2, carPlayNativeActivity));
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.show();
    }

    /**
     * Returns null when the service singleton is not running; every caller checks for null before
     * use.
     */
    public static CarPlaySessionManager getNativeSession() {
        AapService service = AapService.instance;
        if (service != null) {
            return service.getSessionManager();
        }
        return null;
    }

    public static CarPlayWirelessManager getWirelessSession() {
        AapService service = AapService.instance;
        if (service != null) {
            return service.getWirelessManager();
        }
        return null;
    }
}
